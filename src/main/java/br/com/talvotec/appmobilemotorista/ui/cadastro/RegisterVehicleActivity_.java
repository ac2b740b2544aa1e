/*
 * Wires RegisterVehicleActivity's views, click handlers, prefs and canEdit flag through the
 * AndroidAnnotations view notifier. onCreate makes this activity's notifier current and runs
 * init_. init_ sets prefs, registers for view callbacks, restores canEdit from a holder retained
 * across a configuration change, applies the launch extra and calls baseAfterInject. After
 * super.onCreate, the previous notifier is put back and the layout is set, which fires
 * onViewChanged to bind the form views, attach save and addDriver, and run baseAfterViews and
 * afterViews. onRetainCustomNonConfigurationInstance packs canEdit together with the base's
 * retained object, and getLastCustomNonConfigurationInstance unpacks it, so base code never sees
 * the holder.
 */
package br.com.talvotec.appmobilemotorista.ui.cadastro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.utils.Preferences_;

import com.google.android.material.textfield.TextInputLayout;
import com.vicmikhailau.maskededittext.MaskedEditText;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds views, preferences and the canEdit extra into RegisterVehicleActivity, and keeps canEdit across configuration changes.
 */
public final class RegisterVehicleActivity_
    extends RegisterVehicleActivity
    implements HasViews, OnViewChangedListener
{
    /**
     * The builder's canEdit method and injectExtras_ both use this key, which keeps the launch
     * flag readable.
     */
    public static final String CAN_EDIT_EXTRA = "canEdit";
    /**
     * Collects the listener registered in init_. Every setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so canEdit and prefs are final for this launch when
        // the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The form views and button handlers are bound by this call through onViewChanged.
        setContentView(R.layout.activity_register_vehicle);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. A missing id gives null, and a mismatched view type throws
        // ClassCastException at the assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new Preferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // This calls the super method because this class's override returns the unwrapped parent
        // object, not the holder.
        NonConfigurationInstancesHolder holder = ((NonConfigurationInstancesHolder) super.getLastCustomNonConfigurationInstance());
        // The holder is null on a fresh start, and canEdit then keeps its default until the extras
        // are read.
        if (holder!= null) {
            canEdit = holder.canEdit;
        }
        // The extra is applied after the retained value, so it wins. The activity keeps its
        // launching intent across recreation, so if that intent has canEdit=false, the flag is
        // false again after rotation even if it was set to true at runtime.
        injectExtras_();
        // Runs with prefs and canEdit settled, before any layout exists.
        baseAfterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after super has set the layout, so the lookups in onViewChanged see the new
        // views.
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

    /**
     * Started as RegisterVehicleActivity_.intent(context).canEdit(true).start(). The fragment
     * overloads route a result to that fragment.
     */
    public static RegisterVehicleActivity_ .IntentBuilder_ intent(Context context) {
        return new RegisterVehicleActivity_ .IntentBuilder_(context);
    }

    public static RegisterVehicleActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new RegisterVehicleActivity_ .IntentBuilder_(fragment);
    }

    public static RegisterVehicleActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new RegisterVehicleActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        appToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.appToolbar));
        yearSpinner = ((Spinner) hasViews.internalFindViewById(R.id.yearSpinner));
        manufacturerSpinner = ((Spinner) hasViews.internalFindViewById(R.id.manufacturerSpinner));
        modelSpinner = ((Spinner) hasViews.internalFindViewById(R.id.modelSpinner));
        ufPlaceSpinner = ((Spinner) hasViews.internalFindViewById(R.id.ufPlaceSpinner));
        fuelSpinner = ((Spinner) hasViews.internalFindViewById(R.id.fuelSpinner));
        partPlaceSpinner = ((Spinner) hasViews.internalFindViewById(R.id.partPlaceSpinner));
        spinnerColorVehicle = ((Spinner) hasViews.internalFindViewById(R.id.spinnerColorVehicle));
        permissionText = ((EditText) hasViews.internalFindViewById(R.id.permissionText));
        charterText = ((EditText) hasViews.internalFindViewById(R.id.charterText));
        chassisText = ((EditText) hasViews.internalFindViewById(R.id.chassisText));
        placeText = ((MaskedEditText) hasViews.internalFindViewById(R.id.placeText));
        textInputLayoutAlvara = ((TextInputLayout) hasViews.internalFindViewById(R.id.textInputLayoutAlvara));
        textInputLayoutPermission = ((TextInputLayout) hasViews.internalFindViewById(R.id.textInputLayoutPermission));
        autoCompleteTextViewCrlv = ((AutoCompleteTextView) hasViews.internalFindViewById(R.id.autoCompleteTextViewCrlv));
        autoCompleteTextViewRenavam = ((AutoCompleteTextView) hasViews.internalFindViewById(R.id.autoCompleteTextViewRenavam));
        layoutDataDriverPrivate = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutDataDriverPrivate));
        linearLayoutAddDrivers = ((LinearLayout) hasViews.internalFindViewById(R.id.linearLayoutAddDrivers));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        button = ((TextView) hasViews.internalFindViewById(R.id.button));
        View view_next_button = hasViews.internalFindViewById(R.id.next_button);
        // A layout without next_button gets no save handler. The check avoids a
        // NullPointerException.
        if (view_next_button!= null) {
            view_next_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterVehicleActivity_.this.save();
                }

            });
        }
        View view_addDriver = hasViews.internalFindViewById(R.id.addDriver);
        // The same guard applies to addDriver: a missing view means addDriver is never wired.
        if (view_addDriver!= null) {
            view_addDriver.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterVehicleActivity_.this.addDriver();
                }

            });
        }
        // The base hook runs first, then afterViews, once every field above is assigned.
        baseAfterViews();
        afterViews();
    }

    public Object getLastCustomNonConfigurationInstance() {
        // The framework stores the holder built by onRetainCustomNonConfigurationInstance, so the
        // cast matches what this class retained.
        NonConfigurationInstancesHolder holder = ((NonConfigurationInstancesHolder) super.getLastCustomNonConfigurationInstance());
        if (holder == null) {
            return null;
        }
        // Hands back only the base's own retained object, so base code keeps its contract while
        // canEdit travels alongside it.
        return holder.superNonConfigurationInstance;
    }

    public NonConfigurationInstancesHolder onRetainCustomNonConfigurationInstance() {
        NonConfigurationInstancesHolder holder = new NonConfigurationInstancesHolder();
        // The base's retained object is wrapped, not replaced, so whatever it retains still
        // reaches it after recreation.
        holder.superNonConfigurationInstance = super.onRetainCustomNonConfigurationInstance();
        // Captures the current canEdit, including changes made at runtime, for init_ to restore.
        holder.canEdit = canEdit;
        return holder;
    }

    /**
     * Only a present key overwrites canEdit. Otherwise the restored or default value stays.
     */
    private void injectExtras_() {
        // With no extras, canEdit stays as restored from the holder or as the default.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CAN_EDIT_EXTRA)) {
                // getBoolean reads the flag that the builder's canEdit method stored under this
                // key.
                canEdit = extras_.getBoolean(CAN_EDIT_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // The extras of a replacement intent are applied, so a new canEdit value in it overrides
        // the current one.
        injectExtras_();
    }

    /**
     * Carries the retained state through a configuration change: canEdit plus the object the base
     * retains.
     */
    private static class NonConfigurationInstancesHolder {

        public boolean canEdit;
        public Object superNonConfigurationInstance;

    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RegisterVehicleActivity_ .IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RegisterVehicleActivity_ .class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), RegisterVehicleActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), RegisterVehicleActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment is tried first, and it is started without lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an activity cannot receive a result, so the screen
                        // starts normally and requestCode is lost.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public RegisterVehicleActivity_ .IntentBuilder_ canEdit(boolean canEdit) {
            // Writes the flag under CAN_EDIT_EXTRA, which injectExtras_ reads when the activity
            // starts or its intent is replaced.
            return super.extra(CAN_EDIT_EXTRA, canEdit);
        }

    }

}
