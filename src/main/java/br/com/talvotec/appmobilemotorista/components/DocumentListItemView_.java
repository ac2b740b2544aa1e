/*
 * Adds layout inflation and view binding to DocumentListItemView through the AndroidAnnotations
 * notifier. onFinishInflate inflates document_list_item a single time and then fires the notifier,
 * whose onViewChanged callback fetches the icon, title and subtitle views and hooks the main
 * layout's clicks to click. Instances from build and from XML both pass through this step, and
 * bind must wait until it has run.
 */
package br.com.talvotec.appmobilemotorista.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.talvotec.appmobilemotorista.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DocumentListItemView_ extends DocumentListItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on first inflation so a repeated onFinishInflate call does not add the layout a second
     * time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DocumentListItemView_(Context context) {
        super(context);
        init_();
    }

    public DocumentListItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static DocumentListItemView build(Context context) {
        DocumentListItemView_ instance = new DocumentListItemView_(context);
        // The framework calls onFinishInflate only for XML inflation, so rows built in code
        // trigger it here.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.document_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily installing this view's notifier makes the registration land on it alone; the
        // prior notifier is put back afterwards.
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

    public static DocumentListItemView build(Context context, AttributeSet attrs) {
        DocumentListItemView_ instance = new DocumentListItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        icon = ((ImageView) hasViews.internalFindViewById(R.id.icon));
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        subtitle = ((TextView) hasViews.internalFindViewById(R.id.subtitle));
        View view_main_layout = hasViews.internalFindViewById(R.id.main_layout);
        // If the layout has no main_layout view, no click listener is attached.
        if (view_main_layout != null) {
            view_main_layout.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    DocumentListItemView_.this.click();
                }

            });
        }
    }

}
