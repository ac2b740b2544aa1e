/*
 * Sets up the address step of registration. onCreate creates the preferences helper and registers
 * with its own notifier. It then restores canEdit from the previous configuration's retained
 * holder and overrides that value from the intent when the extra is present. After that come
 * baseAfterInject and afterInject, and activity_register_address is inflated last. Inflation
 * triggers onViewChanged, which binds the address widgets, wires the next button to save(), and
 * runs baseAfterViews then afterViews. onRetainCustomNonConfigurationInstance and
 * getLastCustomNonConfigurationInstance wrap and unwrap the holder so canEdit survives
 * configuration changes.
 */
package br.com.talvotec.appmobilemotorista.ui.cadastro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.utils.Preferences_;

import com.vicmikhailau.maskededittext.MaskedEditText;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegisterAddressActivity_
    extends RegisterAddressActivity
    implements HasViews, OnViewChangedListener
{

    public static final String CAN_EDIT_EXTRA = "canEdit";
    /**
     * Receives listener registrations made during init_, because onCreate makes it the current
     * notifier around that call.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous static notifier is restored after super.onCreate, so the swap lasts only
        // while init_ and the superclass onCreate run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_register_address);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new Preferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Goes through super directly to get the raw holder, bypassing this class's unwrapping
        // override. The holder is null on a first launch, leaving canEdit at its default.
        NonConfigurationInstancesHolder holder = ((NonConfigurationInstancesHolder) super.getLastCustomNonConfigurationInstance());
        if (holder!= null) {
            canEdit = holder.canEdit;
        }
        // Runs after the retained value is restored, so an intent extra takes precedence. For
        // example, holder true and extra false yields false.
        injectExtras_();
        // Both hooks run once prefs and canEdit are set, but before any view exists.
        baseAfterInject();
        afterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static RegisterAddressActivity_ .IntentBuilder_ intent(Context context) {
        return new RegisterAddressActivity_ .IntentBuilder_(context);
    }

    public static RegisterAddressActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new RegisterAddressActivity_ .IntentBuilder_(fragment);
    }

    public static RegisterAddressActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new RegisterAddressActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        appToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.appToolbar));
        addressText = ((EditText) hasViews.internalFindViewById(R.id.address_text));
        complementText = ((EditText) hasViews.internalFindViewById(R.id.complement_text));
        neighborhoodText = ((EditText) hasViews.internalFindViewById(R.id.neighborhood_text));
        cepText = ((MaskedEditText) hasViews.internalFindViewById(R.id.cep_text));
        numberText = ((MaskedEditText) hasViews.internalFindViewById(R.id.number_text));
        button = ((TextView) hasViews.internalFindViewById(R.id.button));
        stateSpinner = ((Spinner) hasViews.internalFindViewById(R.id.state_spinner));
        citySpinner = ((AutoCompleteTextView) hasViews.internalFindViewById(R.id.city_spinner));
        // The click handler is attached only if the layout has next_button. It calls save() on
        // this instance.
        View view_next_button = hasViews.internalFindViewById(R.id.next_button);
        if (view_next_button!= null) {
            view_next_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterAddressActivity_.this.save();
                }

            });
        }
        // baseAfterViews runs before afterViews, and both run only after every field above is
        // assigned.
        baseAfterViews();
        afterViews();
    }

    /**
     * Returns only the object the superclass retained, hiding the holder. The result is null when
     * nothing was retained.
     */
    public Object getLastCustomNonConfigurationInstance() {
        NonConfigurationInstancesHolder holder = ((NonConfigurationInstancesHolder) super.getLastCustomNonConfigurationInstance());
        if (holder == null) {
            return null;
        }
        return holder.superNonConfigurationInstance;
    }

    /**
     * Packs the superclass's retained object together with the current canEdit, so the next
     * instance's init_ can restore both.
     */
    public NonConfigurationInstancesHolder onRetainCustomNonConfigurationInstance() {
        NonConfigurationInstancesHolder holder = new NonConfigurationInstancesHolder();
        holder.superNonConfigurationInstance = super.onRetainCustomNonConfigurationInstance();
        holder.canEdit = canEdit;
        return holder;
    }

    private void injectExtras_() {
        // getExtras may be null. canEdit changes only when the key is present.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CAN_EDIT_EXTRA)) {
                canEdit = extras_.getBoolean(CAN_EDIT_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reads canEdit again from the replacement intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Carries state across a configuration change. Its fields are written only by
     * onRetainCustomNonConfigurationInstance.
     */
    private static class NonConfigurationInstancesHolder {

        public boolean canEdit;
        public Object superNonConfigurationInstance;

    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RegisterAddressActivity_ .IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RegisterAddressActivity_ .class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), RegisterAddressActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), RegisterAddressActivity_ .class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tries the support fragment, then the platform fragment, then an Activity context. Only
         * the last case, a non-Activity context, starts without a result.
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
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public RegisterAddressActivity_ .IntentBuilder_ canEdit(boolean canEdit) {
            // Uses the same constant that injectExtras_ reads, so both stay in step.
            return super.extra(CAN_EDIT_EXTRA, canEdit);
        }

    }

}
