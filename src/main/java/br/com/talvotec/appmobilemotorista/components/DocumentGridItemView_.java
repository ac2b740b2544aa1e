/*
 * Completes DocumentGridItemView with layout inflation and view binding through the
 * AndroidAnnotations notifier. Whether a tile is built in code through build or inflated from XML,
 * onFinishInflate inflates document_item once. The notifier then calls onViewChanged, which looks
 * up the card, text and icon views and routes clicks on the main layout to click. bind on the base
 * class works only after this step.
 */
package br.com.talvotec.appmobilemotorista.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import br.com.talvotec.appmobilemotorista.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DocumentGridItemView_ extends DocumentGridItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice when onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DocumentGridItemView_(Context context) {
        super(context);
        init_();
    }

    public DocumentGridItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static DocumentGridItemView build(Context context) {
        DocumentGridItemView_ instance = new DocumentGridItemView_(context);
        // Views created in code do not get onFinishInflate from the framework, so it is called
        // here to inflate and bind before returning.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.document_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping in this view's own notifier for the registration, then restoring the previous
        // one, attaches this listener only to its own notifier and leaves any outer registration
        // in progress untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked"
    })
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static DocumentGridItemView build(Context context, AttributeSet attrs) {
        DocumentGridItemView_ instance = new DocumentGridItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        card = ((CardView) hasViews.internalFindViewById(R.id.card));
        text = ((TextView) hasViews.internalFindViewById(R.id.text));
        icon = ((ImageView) hasViews.internalFindViewById(R.id.icon));
        View view_main_layout = hasViews.internalFindViewById(R.id.main_layout);
        // Without a main layout view, clicks are not wired.
        if (view_main_layout != null) {
            view_main_layout.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    DocumentGridItemView_.this.click();
                }

            });
        }
    }

}
