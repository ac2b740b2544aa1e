/*
 * Sets up the financial step of registration. init_ creates the preferences helper and registers
 * with this instance's notifier before the superclass onCreate runs. It then restores canEdit from
 * a retained holder, lets an intent extra override it, and calls baseAfterInject. Inflating
 * activity_register_financial triggers onViewChanged. That binds the bank, agency, account and
 * payment-method widgets, wires the next button to save(), and runs baseAfterViews then
 * afterViews. The holder round trip keeps canEdit across configuration changes, and IntentBuilder_
 * passes canEdit in when the screen is started.
 */
package br.com.talvotec.appmobilemotorista.ui.cadastro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.utils.Preferences_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegisterFinancialActivity_
    extends RegisterFinancialActivity
    implements HasViews, OnViewChangedListener
{

    public static final String CAN_EDIT_EXTRA = "canEdit";
    /**
     * Becomes the current notifier during init_, so this activity's listener registration is
     * recorded here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap is undone after super.onCreate, which leaves the static notifier as it was
        // found.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflated last, so prefs and canEdit are ready before onViewChanged binds the views and
        // calls the after-views hooks.
        setContentView(R.layout.activity_register_financial);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new Preferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Null on a first launch. After a rotation it holds the canEdit saved by
        // onRetainCustomNonConfigurationInstance.
        NonConfigurationInstancesHolder holder = ((NonConfigurationInstancesHolder) super.getLastCustomNonConfigurationInstance());
        if (holder!= null) {
            canEdit = holder.canEdit;
        }
        // Runs after the restore, so an intent extra wins over the retained value when both exist.
        injectExtras_();
        // Runs with prefs and canEdit already set but before any view is bound.
        baseAfterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The notify call after inflating is what binds the fields, and it binds them again on any
        // later setContentView.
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

    public static RegisterFinancialActivity_ .IntentBuilder_ intent(Context context) {
        return new RegisterFinancialActivity_ .IntentBuilder_(context);
    }

    public static RegisterFinancialActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new RegisterFinancialActivity_ .IntentBuilder_(fragment);
    }

    public static RegisterFinancialActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new RegisterFinancialActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null, with no check.
        appToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.appToolbar));
        bankSpinner = ((Spinner) hasViews.internalFindViewById(R.id.bank_spinner));
        accountTypeSpinner = ((Spinner) hasViews.internalFindViewById(R.id.account_type_spinner));
        agencyText = ((EditText) hasViews.internalFindViewById(R.id.agency_text));
        agencyDigitText = ((EditText) hasViews.internalFindViewById(R.id.agency_digit_text));
        accountText = ((EditText) hasViews.internalFindViewById(R.id.account_text));
        accountDigitText = ((EditText) hasViews.internalFindViewById(R.id.account_digit_text));
        button = ((TextView) hasViews.internalFindViewById(R.id.button));
        cardText = ((TextView) hasViews.internalFindViewById(R.id.card_text));
        checkDebit = ((CheckBox) hasViews.internalFindViewById(R.id.check_debit));
        checkCredit = ((CheckBox) hasViews.internalFindViewById(R.id.check_credit));
        checkMoney = ((CheckBox) hasViews.internalFindViewById(R.id.check_money));
        // The listener is attached only when next_button exists, and it delegates to save().
        View view_next_button = hasViews.internalFindViewById(R.id.next_button);
        if (view_next_button!= null) {
            view_next_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterFinancialActivity_.this.save();
                }

            });
        }
        // baseAfterViews runs before afterViews, and both run after all the widget fields are
        // assigned.
        baseAfterViews();
        afterViews();
    }

    /**
     * Unwraps the holder so callers get just the superclass's retained object, or null.
     */
    public Object getLastCustomNonConfigurationInstance() {
        NonConfigurationInstancesHolder holder = ((NonConfigurationInstancesHolder) super.getLastCustomNonConfigurationInstance());
        if (holder == null) {
            return null;
        }
        return holder.superNonConfigurationInstance;
    }

    /**
     * Saves the superclass's object along with canEdit. The next instance reads the holder back in
     * init_.
     */
    public NonConfigurationInstancesHolder onRetainCustomNonConfigurationInstance() {
        NonConfigurationInstancesHolder holder = new NonConfigurationInstancesHolder();
        holder.superNonConfigurationInstance = super.onRetainCustomNonConfigurationInstance();
        holder.canEdit = canEdit;
        return holder;
    }

    private void injectExtras_() {
        // Without extras, or without the key, canEdit keeps its restored or default value.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CAN_EDIT_EXTRA)) {
                canEdit = extras_.getBoolean(CAN_EDIT_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads canEdit whenever the activity's intent is replaced.
        super.setIntent(newIntent);
        injectExtras_();
    }

    private static class NonConfigurationInstancesHolder {

        public boolean canEdit;
        public Object superNonConfigurationInstance;

    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RegisterFinancialActivity_ .IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RegisterFinancialActivity_ .class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), RegisterFinancialActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), RegisterFinancialActivity_ .class);
            fragmentSupport_ = fragment;
        }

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
            // Returned so the caller can chain follow-up calls on the launching context.
            return new PostActivityStarter(context);
        }

        public RegisterFinancialActivity_ .IntentBuilder_ canEdit(boolean canEdit) {
            return super.extra(CAN_EDIT_EXTRA, canEdit);
        }

    }

}
