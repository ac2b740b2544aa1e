/*
 * Wires DocumentStatusDetailsActivity's fields and click handlers through the AndroidAnnotations
 * view notifier. onCreate makes this activity's notifier current, then runs init_, which sets
 * prefs and the adapter, registers for view callbacks, reads the launch extras and calls
 * baseAfterInject. Next come super.onCreate, restoring the previous notifier and setting the
 * layout. Setting the layout fires onViewChanged, which binds six views, attaches the chooseFile
 * and goToForm clicks, and runs baseAfterViews and then afterViews. setIntent reads the extras
 * again. The nested IntentBuilder_ carries the DocumentType extra that callers pass.
 */
package br.com.talvotec.appmobilemotorista.ui.cadastro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.adapters.DocumentsAdapter_;
import br.com.talvotec.appmobilemotorista.enumerations.DocumentType;
import br.com.talvotec.appmobilemotorista.utils.Preferences_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds prefs, the documents adapter, the actualRequest extra and the detail views into DocumentStatusDetailsActivity. The extra is injected before baseAfterInject, which stores it in prefs.
 */
public final class DocumentStatusDetailsActivity_
    extends DocumentStatusDetailsActivity
    implements HasViews, OnViewChangedListener
{
    /**
     * This key is shared by the builder's actualRequest method and injectExtras_, so the writer
     * and the reader of the extra match.
     */
    public static final String ACTUAL_REQUEST_EXTRA = "actualRequest";
    /**
     * Holds the listener registered in init_. Every setContentView overload notifies it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Calling init_ before super.onCreate means that actualRequest, prefs and the adapter are
        // already set when super.onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the earlier notifier keeps later registrations on this thread away from this
        // activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, so the detail views and click handlers exist
        // only from this call on.
        setContentView(R.layout.activity_status_details);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null for an absent id. A view of the wrong type throws ClassCastException at the
        // assignment in onViewChanged.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new Preferences_(this);
        // The adapter reads the list type and the vehicle type from prefs, so it comes after them.
        adapter = DocumentsAdapter_.getInstance_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The extras are read before baseAfterInject so that the hook sees actualRequest as sent
        // by the caller.
        injectExtras_();
        baseAfterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after super has set the layout, so the lookups find the new views.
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
     * Starts as DocumentStatusDetailsActivity_.intent(context).actualRequest(type).start(). The
     * fragment overloads deliver the result to that fragment.
     */
    public static DocumentStatusDetailsActivity_ .IntentBuilder_ intent(Context context) {
        return new DocumentStatusDetailsActivity_ .IntentBuilder_(context);
    }

    public static DocumentStatusDetailsActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new DocumentStatusDetailsActivity_ .IntentBuilder_(fragment);
    }

    public static DocumentStatusDetailsActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new DocumentStatusDetailsActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        appToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.appToolbar));
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        subtitle = ((TextView) hasViews.internalFindViewById(R.id.subtitle));
        description = ((TextView) hasViews.internalFindViewById(R.id.description));
        icon = ((ImageView) hasViews.internalFindViewById(R.id.icon));
        digits = ((CardView) hasViews.internalFindViewById(R.id.digits));
        View view_chooseFile = hasViews.internalFindViewById(R.id.chooseFile);
        // A layout without this id simply gets no click handler, and no error is raised.
        if (view_chooseFile!= null) {
            view_chooseFile.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DocumentStatusDetailsActivity_.this.chooseFile();
                }

            });
        }
        View view_goToForm = hasViews.internalFindViewById(R.id.goToForm);
        if (view_goToForm!= null) {
            view_goToForm.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DocumentStatusDetailsActivity_.this.goToForm();
                }

            });
        }
        // baseAfterViews runs before afterViews, so the subclass hook sees whatever the base has
        // prepared.
        baseAfterViews();
        afterViews();
    }

    /**
     * Gallery (123) and camera (124) results go to the base handlers; other codes only reach super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Whatever the request code, super sees the result first, and only then do the base
        // handlers run for the two codes below.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case  123 :
                onGalleryChoose(resultCode, data);
                break;
            case  124 :
                onCameraChoose(resultCode, data);
                break;
        }
    }

    /**
     * Only a present key overwrites actualRequest.
     */
    private void injectExtras_() {
        // With no extras at all, actualRequest keeps its current value. On first creation that is
        // the field's default.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ACTUAL_REQUEST_EXTRA)) {
                // The cast assumes a DocumentType was stored under this key. Any other
                // Serializable throws ClassCastException here.
                actualRequest = ((DocumentType) extras_.getSerializable(ACTUAL_REQUEST_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent is read again, so a new actualRequest in it takes effect. An intent
        // without the key leaves the old value.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<DocumentStatusDetailsActivity_ .IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, DocumentStatusDetailsActivity_ .class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), DocumentStatusDetailsActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), DocumentStatusDetailsActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment is chosen before a platform fragment, and the support call
            // receives no lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-activity context cannot get a result back, so the screen is
                        // started plainly and requestCode is ignored.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public DocumentStatusDetailsActivity_ .IntentBuilder_ actualRequest(DocumentType actualRequest) {
            // Stores the value under ACTUAL_REQUEST_EXTRA, which injectExtras_ reads when the
            // activity starts.
            return super.extra(ACTUAL_REQUEST_EXTRA, actualRequest);
        }

    }

}
