/*
 * Wires SendDocsActivity's fields through the AndroidAnnotations view notifier. onCreate makes
 * this activity's notifier current and runs init_, which creates prefs and the adapter, registers
 * for view callbacks and calls baseAfterInject. It then calls super.onCreate, restores the
 * previous notifier and sets the layout. Each setContentView overload fires the notifier, so
 * onViewChanged binds the toolbar and the grid and runs baseAfterViews. Request codes 123 and 124
 * are routed to onGalleryChoose and onCameraChoose, and the nested IntentBuilder_ launches the
 * screen.
 */
package br.com.talvotec.appmobilemotorista.ui.cadastro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.adapters.DocumentsAdapter_;
import br.com.talvotec.appmobilemotorista.utils.Preferences_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds prefs, the documents adapter, the toolbar and the grid into SendDocsActivity, and routes the gallery and camera results.
 */
public final class SendDocsActivity_
    extends SendDocsActivity
    implements HasViews, OnViewChangedListener
{
    /**
     * Holds this instance's view listener, registered in init_ and fired by every setContentView
     * overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier that was current is kept so that super.onCreate can finish before it is put
        // back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Running init_ before super.onCreate leaves prefs and the adapter set when the base
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restored before the layout is set, so later registrations on this thread go to the
        // earlier notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The toolbar and the grid are bound by this call, through onViewChanged.
        setContentView(R.layout.activity_send_docs);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Gives null for an absent id. The unchecked cast fails at the assignment if the view has
        // another type.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new Preferences_(this);
        // The adapter reads the list type and the vehicle type from prefs, so it comes after them.
        adapter = DocumentsAdapter_.getInstance_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before any layout is set by onCreate, with prefs and the adapter in place.
        baseAfterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after super installs the layout, so the lookups in onViewChanged find the new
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
     * Used as SendDocsActivity_.intent(context).start(). The fragment overloads return results to
     * that fragment.
     */
    public static SendDocsActivity_ .IntentBuilder_ intent(Context context) {
        return new SendDocsActivity_ .IntentBuilder_(context);
    }

    public static SendDocsActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new SendDocsActivity_ .IntentBuilder_(fragment);
    }

    public static SendDocsActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new SendDocsActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        appToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.appToolbar));
        items = ((GridView) hasViews.internalFindViewById(R.id.items));
        baseAfterViews();
    }

    /**
     * Gallery (123) and camera (124) results go to the base handlers; other codes only reach super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super always sees the result first, then codes 123 and 124 reach their base handlers.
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

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SendDocsActivity_ .IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SendDocsActivity_ .class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), SendDocsActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SendDocsActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment takes precedence over a platform fragment, and it is started
            // without lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A plain context cannot deliver a result, so the activity starts normally
                        // and requestCode is dropped.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
