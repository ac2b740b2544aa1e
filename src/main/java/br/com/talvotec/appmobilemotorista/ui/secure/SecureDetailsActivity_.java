/*
 * Subclass of SecureDetailsActivity that wires it up at runtime through AndroidAnnotations. In
 * onCreate it swaps in its own OnViewChangedNotifier, and init_ then builds the preferences,
 * registers this activity as a listener and reads the intent extras, all before super.onCreate.
 * The layout is set last. Each setContentView overload fires the notifier, and onViewChanged then
 * looks up the views, attaches the renew and cancel click handlers, and runs baseAfterViews and
 * afterViews. Extras are read again whenever setIntent replaces the intent, and the nested
 * IntentBuilder_ is how callers start this screen with its extras.
 */
package br.com.talvotec.appmobilemotorista.ui.secure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import br.com.talvotec.appmobilemotorista.BaseMenuActivity;
import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.utils.Preferences_;

import com.google.android.material.navigation.NavigationView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SecureDetailsActivity_
    extends SecureDetailsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by IntentBuilder_, which writes them, and injectExtras_, which reads them,
     * so a key changed in one place must match the other.
     */
    public final static String SHOW_SUCCESS_EXTRA = "showSuccess";
    public final static String ACTUAL_ITEM_EXTRA = "actualItem";
    /**
     * Owned by this instance; listeners registered while it is swapped in during onCreate are the
     * ones notified by the setContentView overloads.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier so registerOnViewChangedListener inside init_ targets
        // it; the previous notifier is put back after super.onCreate so later registrations don't
        // land here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so prefs, the injected extras and baseAfterInject are
        // already in place when the base class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after injection so the resulting onViewChanged sees a fully initialised activity.
        setContentView(R.layout.activity_secure_details);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Lets the notifier's listeners resolve views inside this activity's content.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new Preferences_(this);
        // Registers with whatever notifier is current, which at this point is
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        // Called after injectExtras_, so the base setup can already read actualItem.
        baseAfterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change re-runs onViewChanged, so view fields and click listeners are
        // rebound for the new layout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Starting point for opening this screen, for example intent(ctx).showSuccess(true).start() as
     * TermsActivity does after an accepted request.
     */
    public static SecureDetailsActivity_.IntentBuilder_ intent(Context context) {
        return new SecureDetailsActivity_.IntentBuilder_(context);
    }

    public static SecureDetailsActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new SecureDetailsActivity_.IntentBuilder_(fragment);
    }

    public static SecureDetailsActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new SecureDetailsActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id absent from the current layout leaves the field null; only renew and cancel are
        // null-checked below before use.
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        mDrawer = ((DrawerLayout) hasViews.internalFindViewById(R.id.drawer_layout));
        mNavigationView = ((NavigationView) hasViews.internalFindViewById(R.id.navigation));
        mAppVersion = ((TextView) hasViews.internalFindViewById(R.id.version));
        revealView = hasViews.internalFindViewById(R.id.reveal_view);
        renew = ((TextView) hasViews.internalFindViewById(R.id.renew));
        cancel = ((TextView) hasViews.internalFindViewById(R.id.cancel));
        policy = ((TextView) hasViews.internalFindViewById(R.id.policy));
        validity = ((TextView) hasViews.internalFindViewById(R.id.validity));
        bestDay = ((TextView) hasViews.internalFindViewById(R.id.best_day));
        layoutInsuranceDetails = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_insurance_details));
        layoutWait = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_wait));
        contactPhones = ((RelativeLayout) hasViews.internalFindViewById(R.id.contactPhones));
        cancelPending = ((RelativeLayout) hasViews.internalFindViewById(R.id.cancelPending));
        {
            // Taps on renew call renew() on this activity; a layout without that view simply gets
            // no listener.
            View creatorView = renew;
            if (creatorView!= null) {
                creatorView.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SecureDetailsActivity_.this.renew();
                    }

                }
                );
            }
        }
        {
            // Taps on cancel call cancelSecure(), with the same null guard as renew.
            View creatorView = cancel;
            if (creatorView!= null) {
                creatorView.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SecureDetailsActivity_.this.cancelSecure();
                    }

                }
                );
            }
        }
        // baseAfterViews runs before afterViews, so the base menu setup is finished before the
        // screen's own setup.
        baseAfterViews();
        afterViews();
    }

    private void injectExtras_() {
        // Extras are optional; a field whose key is absent keeps its current value, e.g. an intent
        // carrying only showSuccess=true leaves actualItem unchanged.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ACTUAL_ITEM_EXTRA)) {
                actualItem = ((BaseMenuActivity.MenuItemSelection) extras_.getSerializable(ACTUAL_ITEM_EXTRA));
            }
            if (extras_.containsKey(SHOW_SUCCESS_EXTRA)) {
                showSuccess = extras_.getBoolean(SHOW_SUCCESS_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading the extras keeps actualItem and showSuccess in step with the newest intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SecureDetailsActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, by whichever constructor ran; startForResult checks them to
         * decide who launches the activity.
         */
        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SecureDetailsActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // Fragment constructors take the fragment's activity as the context for the intent.
            super(fragment.getActivity(), SecureDetailsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SecureDetailsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment, then framework fragment, then an Activity context;
            // the support-fragment call is the one path that doesn't pass lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive results, so the
                        // activity is started plainly and requestCode goes unused.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Puts the selection under ACTUAL_ITEM_EXTRA, where injectExtras_ reads it back with
         * getSerializable.
         */
        public SecureDetailsActivity_.IntentBuilder_ actualItem(MenuItemSelection actualItem) {
            return super.extra(ACTUAL_ITEM_EXTRA, actualItem);
        }

        public SecureDetailsActivity_.IntentBuilder_ showSuccess(boolean showSuccess) {
            return super.extra(SHOW_SUCCESS_EXTRA, showSuccess);
        }

    }

}
