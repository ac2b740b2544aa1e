/*
 * Subclass of MainActivity that fills the fields MainActivity declares. In onCreate it creates
 * prefs, registers itself for view changes, copies intent extras into fields and runs
 * baseAfterInject, all before super.onCreate. Every setContentView override then fires this
 * instance's notifier, whose onViewChanged binds the toolbar, drawer, navigation, version and
 * reveal views and runs baseAfterViews. IntentBuilder_ puts the four extras under the keys
 * injectExtras_ reads and starts the activity from a context, a framework fragment or a support
 * fragment. setIntent re-reads the extras.
 */
package br.com.talvotec.appmobilemotorista;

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

import br.com.talvotec.appmobilemotorista.utils.Preferences_;

import com.google.android.material.navigation.NavigationView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_
        extends MainActivity
        implements HasViews, OnViewChangedListener {

    public final static String IS_FROM_LOGIN_EXTRA = "isFromLogin";
    public final static String SHOW_MESSAGES_EXTRA = "showMessages";
    public final static String CHAT_URI_EXTRA = "chatUri";
    public final static String ACTUAL_ITEM_EXTRA = "actualItem";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this instance's notifier the current one means the registerOnViewChangedListener
        // call inside init_ attaches to it; the previous notifier is put back once super.onCreate
        // returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Running init_ first means prefs, the extras and baseAfterInject are already set when
        // MainActivity.onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after the notifier is restored. The overridden setContentView still notifies
        // this instance's own notifier, which triggers onViewChanged and binds every field.
        // MainActivity.onCreate has already committed its first fragment to main_layout; the
        // fragment's view is created at onStart, once this layout is in place.
        setContentView(R.layout.content_main);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // onViewChanged reaches views only through this method, so an id missing from the current
        // layout yields null.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new Preferences_(this);
        // This attaches to whichever notifier is current, which onCreate has just made
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        // Called after injectExtras_, so it sees the extra values rather than the field defaults.
        baseAfterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super.setContentView means the new layout's views can already be found
        // when the fields are bound.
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
        // Each lookup replaces the field, so a later setContentView rebinds all five views to the
        // new layout.
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        mDrawer = ((DrawerLayout) hasViews.internalFindViewById(R.id.drawer_layout));
        mNavigationView = ((NavigationView) hasViews.internalFindViewById(R.id.navigation));
        mAppVersion = ((TextView) hasViews.internalFindViewById(R.id.version));
        revealView = hasViews.internalFindViewById(R.id.reveal_view);
        // MainActivity has no afterViews of its own; the base menu setup runs once the drawer views
        // are bound.
        baseAfterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Without extras or a key, the field keeps its current value.
        if (extras_!= null) {
            if (extras_.containsKey(IS_FROM_LOGIN_EXTRA)) {
                isFromLogin = extras_.getBoolean(IS_FROM_LOGIN_EXTRA);
            }
            // These set MainActivity's own showMessages and chatUri, the ones onNewIntent reads,
            // not the TalvotecActivity fields they hide.
            if (extras_.containsKey(SHOW_MESSAGES_EXTRA)) {
                showMessages = extras_.getBoolean(SHOW_MESSAGES_EXTRA);
            }
            if (extras_.containsKey(CHAT_URI_EXTRA)) {
                chatUri = extras_.getString(CHAT_URI_EXTRA);
            }
            if (extras_.containsKey(ACTUAL_ITEM_EXTRA)) {
                // getSerializable is cast to MenuItemSelection, so a different Serializable under
                // this key throws ClassCastException.
                actualItem = ((br.com.talvotec.appmobilemotorista.BaseMenuActivity.MenuItemSelection) extras_.getSerializable(ACTUAL_ITEM_EXTRA));
            }
        }
    }

    /**
     * Re-reading extras keeps the injected fields in step with any intent passed to setIntent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<MainActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the launching context, so the fragment must be
            // attached when the builder is made.
            super(fragment.getActivity(), MainActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MainActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Support fragment first, then framework fragment, then an Activity context; only the
            // support-fragment path passes no options bundle.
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
                        // A context that is not an Activity cannot get a result back, so
                        // requestCode is dropped and the activity is only started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter writes under the same key constant that injectExtras_ reads, so renaming a
         * key changes both sides at once.
         */
        public MainActivity_.IntentBuilder_ isFromLogin(boolean isFromLogin) {
            return super.extra(MainActivity_.IS_FROM_LOGIN_EXTRA, isFromLogin);
        }

        public MainActivity_.IntentBuilder_ showMessages(boolean showMessages) {
            return super.extra(MainActivity_.SHOW_MESSAGES_EXTRA, showMessages);
        }

        public MainActivity_.IntentBuilder_ chatUri(String chatUri) {
            return super.extra(MainActivity_.CHAT_URI_EXTRA, chatUri);
        }

        public MainActivity_.IntentBuilder_ actualItem(BaseMenuActivity.MenuItemSelection actualItem) {
            // The value goes in as a Serializable and comes back through getSerializable when
            // MainActivity_ starts.
            return super.extra(MainActivity_.ACTUAL_ITEM_EXTRA, actualItem);
        }
    }

}
