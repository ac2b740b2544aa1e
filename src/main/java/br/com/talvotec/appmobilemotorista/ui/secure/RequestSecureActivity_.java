/*
 * Shows the secure-request form screen with its views, click handlers, extras and an intent
 * builder layered on RequestSecureActivity using AndroidAnnotations helpers. onCreate installs a
 * view-change notifier, runs init_ (preferences, listener registration, extras injection) and then
 * calls setContentView. Each setContentView override fires onViewChanged, which binds the fields,
 * wires the two buttons and then calls baseAfterViews and afterViews in that order. Extras come
 * from the launching intent and are read again whenever setIntent replaces it. IntentBuilder_
 * builds launch intents under the same extra keys and starts the screen from a Context, a platform
 * Fragment or an AndroidX Fragment.
 */
package br.com.talvotec.appmobilemotorista.ui.secure;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.talvotec.appmobilemotorista.BaseMenuActivity;
import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.utils.Preferences_;

import com.google.android.material.navigation.NavigationView;
import com.vicmikhailau.maskededittext.MaskedEditText;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RequestSecureActivity_ extends RequestSecureActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra key names shared by injectExtras_ and the builder's actualItem and secureType setters,
     * which repeat the same strings as literals, so a rename must touch both places.
     */
    public static final String ACTUAL_ITEM_EXTRA = "actualItem";
    public static final String SECURE_TYPE_EXTRA = "secureType";
    /**
     * Notifier owned by this instance; it holds the listener registered in init_ and is fired by
     * every setContentView override.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Swapping in this instance's notifier before init_ makes the static
     * registerOnViewChangedListener call attach to it. The previous notifier is restored after
     * super.onCreate so later registrations elsewhere are not captured. setContentView runs last,
     * so onViewChanged and afterViews see injected extras and prefs.
     */
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activiy_request_secure);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookup used by onViewChanged; it returns null for an id missing from the current layout.
        return findViewById(id);
    }

    /**
     * Extras are injected before baseAfterInject so that hook can already read actualItem and
     * secureType.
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

    public static RequestSecureActivity_.IntentBuilder_ intent(Context context) {
        return new RequestSecureActivity_.IntentBuilder_(context);
    }

    public static RequestSecureActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new RequestSecureActivity_.IntentBuilder_(fragment);
    }

    public static RequestSecureActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new RequestSecureActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mToolbar = hasViews.internalFindViewById(R.id.toolbar);
        mDrawer = hasViews.internalFindViewById(R.id.drawer_layout);
        mNavigationView = hasViews.internalFindViewById(R.id.navigation);
        mAppVersion = hasViews.internalFindViewById(R.id.version);
        revealView = hasViews.internalFindViewById(R.id.reveal_view);
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        ownerCpf = hasViews.internalFindViewById(R.id.owner_cpf);
        maritalStatusSpinner = hasViews.internalFindViewById(R.id.marital_status_spinner);
        fuelSpinner = hasViews.internalFindViewById(R.id.fuel_spinner);
        ufPlaceSpinner = hasViews.internalFindViewById(R.id.uf_place_spinner);
        partPlaceSpinner = hasViews.internalFindViewById(R.id.part_place_spinner);
        stateSpinner = hasViews.internalFindViewById(R.id.state_spinner);
        bankSpinner = hasViews.internalFindViewById(R.id.bank_spinner);
        chassisText = hasViews.internalFindViewById(R.id.chassis_text);
        documentText = hasViews.internalFindViewById(R.id.document_text);
        expeditionText = hasViews.internalFindViewById(R.id.expedition_text);
        ownerName = hasViews.internalFindViewById(R.id.owner_name);
        agencyText = hasViews.internalFindViewById(R.id.agency_text);
        agencyDigitText = hasViews.internalFindViewById(R.id.agency_digit_text);
        accountText = hasViews.internalFindViewById(R.id.account_text);
        accountDigitText = hasViews.internalFindViewById(R.id.account_digit_text);
        layoutOwner = hasViews.internalFindViewById(R.id.layoutOwner);
        scrollView = hasViews.internalFindViewById(R.id.scrollView);
        View view_textViewAdicionarCondutor = hasViews.internalFindViewById(R.id.textViewAdicionarCondutor);
        View view_next_button = hasViews.internalFindViewById(R.id.next_button);
        if (view_textViewAdicionarCondutor!= null) {
            view_textViewAdicionarCondutor.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    addDriver();
                }

            });
        }
        if (view_next_button!= null) {
            view_next_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    requestSecure();
                }

            });
        }
        baseAfterViews();
        afterViews();
    }

    /**
     * A missing bundle or key leaves the field as it was, so an absent extra keeps the previous or
     * default value. A value of the wrong type fails the cast with ClassCastException.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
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
        injectExtras_();
    }

    /**
     * At most one of the two fragment fields is set, by the matching constructor. The Context
     * constructor leaves both null.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<RequestSecureActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RequestSecureActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), RequestSecureActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), RequestSecureActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ == null) {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                } else {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

        public RequestSecureActivity_.IntentBuilder_ actualItem(BaseMenuActivity.MenuItemSelection actualItem) {
            // Stores the value under the same key injectExtras_ reads through ACTUAL_ITEM_EXTRA.
            return super.extra("actualItem", actualItem);
        }

        public RequestSecureActivity_.IntentBuilder_ secureType(SecureType secureType) {
            return super.extra("secureType", secureType);
        }

    }

}
