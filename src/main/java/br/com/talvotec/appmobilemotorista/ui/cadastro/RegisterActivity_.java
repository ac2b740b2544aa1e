/*
 * Sets up the registration screen. onCreate makes this instance's view-change notifier the current
 * one. It loads the gender string array and reads the intent extras before the superclass onCreate
 * runs, then inflates activity_register. Every setContentView overload notifies listeners, so
 * onViewChanged binds the widget fields, points the next button at register() and then calls
 * afterViews(). The nested IntentBuilder_ starts the screen from a Context or from either fragment
 * type. It stores document, documentValue, phone and canEdit under the keys that injectExtras_
 * reads back, and setIntent reads them again when the intent is replaced.
 */
package br.com.talvotec.appmobilemotorista.ui.cadastro;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.rest.models.responses.UniqueDocument;

import com.google.android.material.textfield.TextInputLayout;
import com.vicmikhailau.maskededittext.MaskedEditText;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;

public final class RegisterActivity_
        extends br.com.talvotec.appmobilemotorista.ui.cadastro.RegisterActivity
        implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * These keys are read by injectExtras_. The builder setters write the same strings as
     * literals, so renaming a key here means renaming it there too.
     */
    public static final String DOCUMENT_EXTRA = "document";
    public static final String DOCUMENT_VALUE_EXTRA = "documentValue";
    public static final String PHONE_EXTRA = "phone";
    public static final String CAN_EDIT_EXTRA = "canEdit";
    /**
     * Owned by this activity. Listeners registered while it is the current notifier are notified
     * by every setContentView call.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ =
            new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the static current notifier, so registerOnViewChangedListener
        // inside init_ registers this activity with its own notifier. The old notifier is put back
        // right after super.onCreate, which leaves the static slot as it was.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier =
                org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so gender and the extra-backed fields are already set when
        // the superclass onCreate code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating last means the listener is registered and the extras are read before
        // onViewChanged binds the views and calls afterViews.
        setContentView(R.layout.activity_register);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The unchecked cast lets a caller assign to any View subtype. If the id is absent from
        // the layout, findViewById gives null.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        gender = resources_.getStringArray(R.array.gender);
        injectExtras_();
    }

    /**
     * Each overload inflates first and then notifies. The fields are bound whichever overload is
     * used, and they are bound again on any later call.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static RegisterActivity_.IntentBuilder_ intent(Context context) {
        return new RegisterActivity_.IntentBuilder_(context);
    }

    public static RegisterActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new RegisterActivity_.IntentBuilder_(fragment);
    }

    public static RegisterActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new RegisterActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the layout lacks that id. Only next_button is null-checked
        // below.
        appToolbar = (Toolbar) hasViews.internalFindViewById(R.id.appToolbar);
        nameText = (EditText) hasViews.internalFindViewById(R.id.name_text);
        emailText = (EditText) hasViews.internalFindViewById(R.id.email_text);
        confirmEmailText = (EditText) hasViews.internalFindViewById(R.id.confirm_email_text);
        passwordText = (EditText) hasViews.internalFindViewById(R.id.password_text);
        confirmPasswordText = (EditText) hasViews.internalFindViewById(R.id.confirm_password_text);
        documentText = (EditText) hasViews.internalFindViewById(R.id.document_text);
        motherNameText = (EditText) hasViews.internalFindViewById(R.id.mother_name_text);
        documentTypeSpinner = (Spinner) hasViews.internalFindViewById(R.id.document_type_spinner);
        stateSpinner = (Spinner) hasViews.internalFindViewById(R.id.state_spinner);
        genderSpinner = (Spinner) hasViews.internalFindViewById(R.id.gender_spinner);
        maritalStatusSpinner = (Spinner) hasViews.internalFindViewById(R.id.marital_status_spinner);
        birthdayText = (MaskedEditText) hasViews.internalFindViewById(R.id.birthday_text);
        expeditionText = (MaskedEditText) hasViews.internalFindViewById(R.id.expedition_text);
        button = (TextView) hasViews.internalFindViewById(R.id.button);
        radioGroupTypeVehicle = (RadioGroup) hasViews.internalFindViewById(R.id.radioGroupTypeVehicle);
        radioTaxista = (RadioButton) hasViews.internalFindViewById(R.id.radioTaxista);
        cnh = (EditText) hasViews.internalFindViewById(R.id.cnh);
        inputTextcnh = (TextInputLayout) hasViews.internalFindViewById(R.id.inputTextcnh);
        radioParticular = (RadioButton) hasViews.internalFindViewById(R.id.radioParticular);
        // The click handler is attached only if the button exists. Clicking it calls register() on
        // this instance.
        View view_next_button = hasViews.internalFindViewById(R.id.next_button);
        if (view_next_button != null) {
            view_next_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RegisterActivity_.this.register();
                }
            });
        }

        // Called only after every field above is assigned, so afterViews can use the bound
        // widgets.
        afterViews();
    }

    private void injectExtras_() {
        // getExtras returns null when the intent carries none. In that case, and for each absent
        // key, the field keeps its current value.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(DOCUMENT_EXTRA)) {
                // The cast throws ClassCastException if something other than a UniqueDocument was
                // stored under "document".
                document = ((UniqueDocument) extras_.getSerializable(DOCUMENT_EXTRA));
            }
            if (extras_.containsKey(DOCUMENT_VALUE_EXTRA)) {
                documentValue = extras_.getString(DOCUMENT_VALUE_EXTRA);
            }
            if (extras_.containsKey(PHONE_EXTRA)) {
                phone = extras_.getString(PHONE_EXTRA);
            }
            if (extras_.containsKey(CAN_EDIT_EXTRA)) {
                canEdit = extras_.getBoolean(CAN_EDIT_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reads the extras again from the new intent. Keys the new intent lacks leave the earlier
        // values in place.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<RegisterActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RegisterActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), RegisterActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), RegisterActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Starts through the first available starter: the support fragment, then the platform
         * fragment, then an Activity context via ActivityCompat. A non-Activity context falls back
         * to plain startActivity, so requestCode is unused and no result comes back. The
         * support-fragment path passes no options bundle.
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
            // Wraps the same context the launch used, for any follow-up calls after the launch.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter returns the builder for chaining. For example,
         * intent(ctx).phone(p).canEdit(true) puts both extras on one intent.
         */
        public RegisterActivity_.IntentBuilder_ document(UniqueDocument document) {
            return super.extra("document", document);
        }

        public RegisterActivity_.IntentBuilder_ documentValue(String documentValue) {
            return super.extra("documentValue", documentValue);
        }

        public RegisterActivity_.IntentBuilder_ phone(String phone) {
            return super.extra("phone", phone);
        }

        public RegisterActivity_.IntentBuilder_ canEdit(boolean canEdit) {
            return super.extra("canEdit", canEdit);
        }

    }

}
