package br.com.talvotec.appmobilemotorista.ui.secure;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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

/**
 * Start through intent(...) so the extras are in the intent before injectExtras_ reads them.
 */
public final class DisclaimerActivity_
    extends DisclaimerActivity
    implements HasViews, OnViewChangedListener
{

    public final static String ACTUAL_ITEM_EXTRA = "actualItem";
    public final static String SECURE_TYPE_EXTRA = "secureType";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so that prefs, extras and baseAfterInject are ready
        // when the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier is restored. The override below then fires
        // onViewChanged, so afterViews, and with it the first page load, runs only once the views
        // exist.
        setContentView(R.layout.activity_disclaimer);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new Preferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        baseAfterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static DisclaimerActivity_.IntentBuilder_ intent(Context context) {
        return new DisclaimerActivity_.IntentBuilder_(context);
    }

    public static DisclaimerActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new DisclaimerActivity_.IntentBuilder_(fragment);
    }

    public static DisclaimerActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new DisclaimerActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        mDrawer = ((DrawerLayout) hasViews.internalFindViewById(R.id.drawer_layout));
        mNavigationView = ((NavigationView) hasViews.internalFindViewById(R.id.navigation));
        mAppVersion = ((TextView) hasViews.internalFindViewById(R.id.version));
        revealView = hasViews.internalFindViewById(R.id.reveal_view);
        webview = ((WebView) hasViews.internalFindViewById(R.id.webview));
        // agree has no field; the view is only looked up to attach the click.
        View view_agree = hasViews.internalFindViewById(R.id.agree);
        if (view_agree!= null) {
            view_agree.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DisclaimerActivity_.this.agree();
                }
            });
        }
        // Base menu setup runs before this screen's afterViews, which relies on the toolbar set up
        // for the title.
        baseAfterViews();
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // An absent extra leaves that field at its current value: null on first creation, or the
        // previous intent's value after setIntent.
        if (extras_!= null) {
            if (extras_.containsKey(ACTUAL_ITEM_EXTRA)) {
                actualItem = ((BaseMenuActivity.MenuItemSelection) extras_.getSerializable(ACTUAL_ITEM_EXTRA));
            }
            if (extras_.containsKey(SECURE_TYPE_EXTRA)) {
                secureType = ((SecureType) extras_.getSerializable(SECURE_TYPE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading the extras lets a new intent update actualItem and secureType.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<DisclaimerActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, DisclaimerActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached: its activity is used as the context.
            super(fragment.getActivity(), DisclaimerActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), DisclaimerActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment is tried first, then the platform fragment, then an Activity
            // context. A plain Context cannot receive a result, so it falls back to startActivity
            // and requestCode is ignored.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public DisclaimerActivity_.IntentBuilder_ actualItem(BaseMenuActivity.MenuItemSelection actualItem) {
            return super.extra(ACTUAL_ITEM_EXTRA, actualItem);
        }

        public DisclaimerActivity_.IntentBuilder_ secureType(SecureType secureType) {
            // Stored as a Serializable and read back with getSerializable in injectExtras_.
            return super.extra(SECURE_TYPE_EXTRA, secureType);
        }

    }

}
