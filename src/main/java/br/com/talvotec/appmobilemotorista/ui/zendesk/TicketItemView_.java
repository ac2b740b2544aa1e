/*
 * The constructors register this view as a listener on its own notifier, and the first
 * onFinishInflate call both adds the layout and fires that notifier, which calls onViewChanged to
 * look up the two text fields through internalFindViewById. The order is fixed: registration in
 * the constructor, then inflation, then lookup. The alreadyInflated_ flag keeps later
 * onFinishInflate calls from adding the layout a second time.
 */
package br.com.talvotec.appmobilemotorista.ui.zendesk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import br.com.talvotec.appmobilemotorista.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * This class inflates item_ticket into itself and binds title and status. Create it through
 * build() so that inflation actually happens.
 */
public final class TicketItemView_ extends TicketItemView implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Lets onFinishInflate add the layout only once, even when both build() and the framework call
     * it.
     */
    private boolean alreadyInflated_ = false;

    public TicketItemView_(Context context) {
        super(context);
        init_();
    }

    public TicketItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static TicketItemView build(Context context) {
        TicketItemView_ instance = new TicketItemView_(context);
        // A view made with new gets no onFinishInflate call from the framework, so build makes
        // that call to inflate and bind.
        instance.onFinishInflate();
        return instance;
    }

    public static TicketItemView build(Context context, AttributeSet attrs) {
        TicketItemView_ instance = new TicketItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_ticket, this);
            // Must come after inflate, since onViewChanged looks up views that exist only once the
            // layout is inside this view.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The private notifier is swapped in only long enough to register this view, then the
        // previous one is restored, so other views being set up are left as they were.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        title = (TextView) hasViews.internalFindViewById(R.id.title);
        status = (TextView) hasViews.internalFindViewById(R.id.status);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

}
