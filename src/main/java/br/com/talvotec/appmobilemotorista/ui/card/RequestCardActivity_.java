/*
 * Subclass of RequestCardActivity that fills its injected fields, binds its views and offers a
 * builder to start it. During onCreate, init_ runs with onViewChangedNotifier_ as the current
 * notifier, so this activity registers itself as its own view listener; init_ then creates prefs,
 * reads the actualItem extra and calls baseAfterInject. Once super.onCreate returns, the layout is
 * set, and the setContentView overrides call onViewChanged to look up the drawer, pager and card
 * views before baseAfterViews and afterViews run.
 */
package br.com.talvotec.appmobilemotorista.ui.card;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import br.com.talvotec.appmobilemotorista.BaseMenuActivity;
import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.utils.Preferences_;

import com.google.android.material.navigation.NavigationView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RequestCardActivity_
        extends RequestCardActivity
        implements HasViews, OnViewChangedListener {

    public final static String ACTUAL_ITEM_EXTRA = "actualItem";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate, so only registrations made
        // inside this window go to onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, so views are looked up and the after-views hooks
        // run only after injection has finished.
        setContentView(R.layout.activity_request_card);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new Preferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        // Only baseAfterInject is called here; no afterInject step runs for this screen.
        baseAfterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies, so changing the layout later redoes every lookup
        // and sets fields missing from it to null.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups give null for ids absent from the layout, and nothing here checks for that, so
        // baseAfterViews and afterViews receive the fields as found.
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        mDrawer = ((DrawerLayout) hasViews.internalFindViewById(R.id.drawer_layout));
        mNavigationView = ((NavigationView) hasViews.internalFindViewById(R.id.navigation));
        mAppVersion = ((TextView) hasViews.internalFindViewById(R.id.version));
        revealView = hasViews.internalFindViewById(R.id.reveal_view);
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.view_pager));
        mainCardLayout = ((ViewGroup) hasViews.internalFindViewById(R.id.main_card_layout));
        baseAfterViews();
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Missing extras or a missing key leave actualItem unchanged rather than cleared.
        if (extras_!= null) {
            if (extras_.containsKey(ACTUAL_ITEM_EXTRA)) {
                actualItem = ((br.com.talvotec.appmobilemotorista.BaseMenuActivity.MenuItemSelection) extras_.getSerializable(ACTUAL_ITEM_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent updates actualItem but does not run the inject or view hooks again.
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<RequestCardActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RequestCardActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), RequestCardActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), RequestCardActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment takes priority, then the platform fragment, then an Activity
            // context; from any other context the screen starts without a result and requestCode
            // is lost.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public RequestCardActivity_.IntentBuilder_ actualItem(BaseMenuActivity.MenuItemSelection actualItem) {
            // Stores the item under ACTUAL_ITEM_EXTRA as a Serializable, matching what
            // injectExtras_ reads.
            return super.extra(RequestCardActivity_.ACTUAL_ITEM_EXTRA, actualItem);
        }
    }

}
