/*
 * Runtime wiring for TermsActivity through AndroidAnnotations. During onCreate it swaps in its own
 * notifier, then creates the preferences, registers itself, injects the actualItem and request
 * extras and runs baseAfterInject, all before super.onCreate. Setting activity_warranty_terms
 * afterwards fires onViewChanged. That call binds the toolbar, drawer, WebView and agree button,
 * routes taps on agree to agree(), and then calls baseAfterViews and afterViews. IntentBuilder_
 * lets callers pass the AcceptSecureRequest under the request extra.
 */
package br.com.talvotec.appmobilemotorista.ui.secure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import br.com.talvotec.appmobilemotorista.BaseMenuActivity;
import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.rest.models.requests.AcceptSecureRequest;
import br.com.talvotec.appmobilemotorista.utils.Preferences_;

import com.google.android.material.navigation.NavigationView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TermsActivity_
    extends TermsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys written by IntentBuilder_ and read by injectExtras_; both sides must use the same
     * string.
     */
    public final static String REQUEST_EXTRA = "request";
    public final static String ACTUAL_ITEM_EXTRA = "actualItem";
    /**
     * Instance notifier; only listeners registered while it is swapped in during onCreate are told
     * about content changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current so init_ registers with it, and restores the
        // previous one once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection precedes super.onCreate so prefs, request and baseAfterInject are ready for
        // the base class.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here is what triggers onViewChanged and thus afterViews, which loads
        // the terms.
        setContentView(R.layout.activity_warranty_terms);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new Preferences_(this);
        // Registers with the notifier swapped in above.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        baseAfterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change re-binds the views and reattaches the agree listener through
        // onViewChanged.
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

    public static TermsActivity_.IntentBuilder_ intent(Context context) {
        return new TermsActivity_.IntentBuilder_(context);
    }

    public static TermsActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new TermsActivity_.IntentBuilder_(fragment);
    }

    public static TermsActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new TermsActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        mDrawer = ((DrawerLayout) hasViews.internalFindViewById(R.id.drawer_layout));
        mNavigationView = ((NavigationView) hasViews.internalFindViewById(R.id.navigation));
        mAppVersion = ((TextView) hasViews.internalFindViewById(R.id.version));
        revealView = hasViews.internalFindViewById(R.id.reveal_view);
        // The WebView that loadWebView fills; null if the layout lacks R.id.webview.
        webview = ((WebView) hasViews.internalFindViewById(R.id.webview));
        agree = ((LinearLayout) hasViews.internalFindViewById(R.id.agree));
        {
            // A tap anywhere on the agree layout calls agree(); without that view no listener is
            // attached.
            View creatorView = agree;
            if (creatorView!= null) {
                creatorView.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TermsActivity_.this.agree();
                    }

                }
                );
            }
        }
        // Base setup first, then afterViews, which starts fetching the terms.
        baseAfterViews();
        afterViews();
    }

    private void injectExtras_() {
        // Extras are optional and each key is checked separately; e.g. an intent holding only
        // request leaves actualItem untouched.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ACTUAL_ITEM_EXTRA)) {
                actualItem = ((BaseMenuActivity.MenuItemSelection) extras_.getSerializable(ACTUAL_ITEM_EXTRA));
            }
            if (extras_.containsKey(REQUEST_EXTRA)) {
                // The request must come through this extra for agree to send a populated
                // AcceptSecureRequest.
                request = ((AcceptSecureRequest) extras_.getSerializable(REQUEST_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Keeps actualItem and request matching the latest intent given to this activity.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<TermsActivity_.IntentBuilder_>
    {

        /**
         * Only one of these is set, chosen by the constructor; startForResult routes the launch
         * through it.
         */
        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TermsActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's activity becomes the context the intent is built against.
            super(fragment.getActivity(), TermsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), TermsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment first, then the framework fragment, then an Activity
            // context, so results return to whichever started it.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // Without an Activity there is nobody to receive a result, so the screen
                        // is just started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public TermsActivity_.IntentBuilder_ actualItem(MenuItemSelection actualItem) {
            return super.extra(ACTUAL_ITEM_EXTRA, actualItem);
        }

        /**
         * Stores the AcceptSecureRequest under REQUEST_EXTRA, where injectExtras_ reads it back
         * with getSerializable.
         */
        public TermsActivity_.IntentBuilder_ request(AcceptSecureRequest request) {
            return super.extra(REQUEST_EXTRA, request);
        }

    }

}
