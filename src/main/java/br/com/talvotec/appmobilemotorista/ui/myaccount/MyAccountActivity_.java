/*
 * Completes MyAccountActivity at runtime. onCreate creates prefs and runs baseAfterInject before
 * the parent's onCreate, and setting the layout then fires the view-changed notification. Its
 * handler looks up the toolbar, drawer, navigation view, version label, reveal view and item list,
 * then runs baseAfterViews and afterViews in that order. Because afterViews starts the driver data
 * load, those fields are bound before it runs. The nested builder makes the launch intent from a
 * context, a framework fragment or a support fragment, and startForResult routes through whichever
 * was given.
 */
package br.com.talvotec.appmobilemotorista.ui.myaccount;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.utils.Preferences_;

import com.google.android.material.navigation.NavigationView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds prefs, the drawer views and the item list into MyAccountActivity. Start this
 * class, not MyAccountActivity.
 */
public final class MyAccountActivity_
        extends MyAccountActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier. It collects the listener registered during init_, and the
     * setContentView overloads fire it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is static, so this instance's notifier is swapped in for injection
        // and the parent's onCreate, then the previous one is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // prefs exist and baseAfterInject has run before super.onCreate, so the parent's onCreate
        // can already use them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate; this call fires onViewChanged, which binds the
        // views and starts the data load.
        setContentView(R.layout.activity_my_account);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new Preferences_(this);
        // Registers with the notifier that onCreate swapped in, which is this instance's own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        baseAfterInject();
    }

    /**
     * Every overload notifies after the content is set, so a second call rebinds the fields and
     * runs baseAfterViews and afterViews again.
     */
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

    /**
     * These builders launch this subclass; the fragment forms let the result come back to that
     * fragment.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    /**
     * Lookups go through findViewById, so an id missing from the layout leaves its field null
     * instead of throwing.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        mDrawer = ((DrawerLayout) hasViews.internalFindViewById(R.id.drawer_layout));
        mNavigationView = ((NavigationView) hasViews.internalFindViewById(R.id.navigation));
        mAppVersion = ((TextView) hasViews.internalFindViewById(R.id.version));
        revealView = hasViews.internalFindViewById(R.id.reveal_view);
        items = ((LinearLayout) hasViews.internalFindViewById(R.id.items));
        // The parent's post-view step finishes before afterViews sets the title and loads the
        // driver data.
        baseAfterViews();
        afterViews();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<MyAccountActivity_.IntentBuilder_> {

        /**
         * At most one of these is set, by whichever constructor was used.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MyAccountActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MyAccountActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MyAccountActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The result goes to the launcher: the support fragment first, then the framework fragment
         * with options, then an activity context. For example,
         * intent(fragment).startForResult(9999) delivers to that fragment's onActivityResult.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an activity cannot receive a result, so the
                        // request code is dropped and the screen is only started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }
    }

}
