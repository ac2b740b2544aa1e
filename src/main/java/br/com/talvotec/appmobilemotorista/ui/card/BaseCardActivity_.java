/*
 * Subclass that wires preferences, intent extras and layout views into BaseCardActivity's fields,
 * then runs its after-inject and after-views hooks. It also supplies an intent builder that starts
 * this screen with a chosen menu item. In onCreate it creates the preferences, reads the extras
 * and registers itself for view changes. Each setContentView then binds the views by id, and
 * setIntent reads the extras again.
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

import br.com.talvotec.appmobilemotorista.BaseMenuActivity;
import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.utils.Preferences_;

import com.google.android.material.navigation.NavigationView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BaseCardActivity_
        extends BaseCardActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * Extra key that carries the menu item selection. The builder's actualItem writes it and
     * injectExtras_ reads it.
     */
    public final static String ACTUAL_ITEM_EXTRA = "actualItem";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is swapped in so that the registration in init_ lands on it,
        // and the previous one is restored afterwards. init_ runs before super.onCreate, so the
        // preferences, actualItem and the view listener are ready before the base class can set
        // its layout.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever type the caller assigns. A view of another type fails with
        // ClassCastException at the assignment.
        return (T) findViewById(id);
    }

    /**
     * Order matters. The preferences and actualItem are set before baseAfterInject runs, so that
     * hook can use them.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new Preferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        baseAfterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies after the layout is set, so onViewChanged binds
        // views from the new layout.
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

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null. baseAfterViews runs only after all
        // five fields are assigned.
        mToolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
        mDrawer = (DrawerLayout) hasViews.internalFindViewById(R.id.drawer_layout);
        mNavigationView = (NavigationView) hasViews.internalFindViewById(R.id.navigation);
        mAppVersion = (TextView) hasViews.internalFindViewById(R.id.version);
        revealView = hasViews.internalFindViewById(R.id.reveal_view);
        baseAfterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // An intent without extras, or without the key, leaves actualItem at its current value.
        if (extras_ != null) {
            if (extras_.containsKey(ACTUAL_ITEM_EXTRA)) {
                actualItem = (BaseMenuActivity.MenuItemSelection) extras_.getSerializable(ACTUAL_ITEM_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reading the extras again lets actualItem follow an intent that replaces the current one.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * Each constructor sets at most one of these two fields, and startForResult checks them in
         * order.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BaseCardActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), BaseCardActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), BaseCardActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starts from the support fragment first, then the platform fragment, then an Activity
            // context. Any other context falls back to a plain startActivity, which delivers no
            // result for requestCode.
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

        public IntentBuilder_ actualItem(BaseMenuActivity.MenuItemSelection actualItem) {
            // The enum travels as a Serializable extra. The method returns the builder, so calls
            // can be chained before start.
            return super.extra(ACTUAL_ITEM_EXTRA, actualItem);
        }

    }

}
