/*
 * Subclass of MyAccountItemView that inflates the my_account_item layout into itself, assigns the
 * icon, status icon, title and subtitle fields, and puts a click listener on main_layout that
 * calls clickInLayout. The constructors register this view with its own OnViewChangedNotifier.
 * onFinishInflate inflates the layout and notifies that notifier, which runs onViewChanged to look
 * up the children. The build factories call onFinishInflate directly, so a view created in code is
 * ready for bind as soon as build returns.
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

public final class MyAccountItemView_ extends MyAccountItemView implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Makes onFinishInflate inflate and notify only on its first call; later calls go straight to
     * the superclass.
     */
    private boolean alreadyInflated_ = false;

    public MyAccountItemView_(Context context) {
        super(context);
        init_();
    }

    public MyAccountItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static MyAccountItemView build(Context context) {
        MyAccountItemView_ instance = new MyAccountItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static MyAccountItemView build(Context context, AttributeSet attrs) {
        MyAccountItemView_ instance = new MyAccountItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.my_account_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener adds to whichever notifier is current. This view's own
        // notifier is swapped in for that call and the previous one restored afterwards, so the
        // listener is attached only to this view's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        icon = (ImageView) hasViews.internalFindViewById(R.id.icon);
        iconStatus = (ImageView) hasViews.internalFindViewById(R.id.icon_status);
        title = (TextView) hasViews.internalFindViewById(R.id.title);
        subtitle = (TextView) hasViews.internalFindViewById(R.id.subtitle);
        // If the layout has no main_layout, no click listener is set and clickInLayout is never
        // reached.
        View view_main_layout = hasViews.internalFindViewById(R.id.main_layout);
        if (view_main_layout != null) {
            view_main_layout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    MyAccountItemView_.this.clickInLayout();
                }

            });
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the type the caller expects; a wrong type fails where the result is
        // assigned, not here.
        return (T) findViewById(id);
    }

}
