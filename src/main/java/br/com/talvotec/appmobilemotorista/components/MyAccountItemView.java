/*
 * Row view for one My Account menu entry. bind copies the item's icon, title, subtitle and
 * optional status icon into the child views, and clickInLayout hands clicks back to the item. The
 * child views are assigned by MyAccountItemView_ after inflation, so bind can work only once that
 * has happened.
 */
package br.com.talvotec.appmobilemotorista.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.talvotec.appmobilemotorista.enumerations.MyAccountMenuItem;
import br.com.talvotec.appmobilemotorista.ui.myaccount.MyAccountActivity;

public class MyAccountItemView extends LinearLayout {

	private MyAccountActivity activity;

	private MyAccountMenuItem item;

    protected ImageView icon;
	protected ImageView iconStatus;
	protected TextView title;
	protected TextView subtitle;
	public MyAccountItemView(Context context) {
		super(context);
		// The context must be a MyAccountActivity, since it is used for strings, driver data and
		// click handling; any other context throws ClassCastException in either constructor.
		this.activity = (MyAccountActivity) context;

	}

	public MyAccountItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.activity = (MyAccountActivity) context;

	}

	public MyAccountItemView bind(MyAccountMenuItem item){
		this.item = item;
        this.icon.setImageResource(item.getResourceIcon());
		this.title.setText(activity.getString(item.getResourceTitle()));
		this.subtitle.setText(activity.getString(item.getResourceSubtitle()));
		// The status resource is chosen from the activity's driver data. A value of -1 means no
		// status icon, in which case iconStatus keeps whatever image it already had. bind returns
		// this so calls can be chained.
		int itemStatus = item.getResourceItemStatus(activity.getDriverData());
		if (itemStatus != -1){
			iconStatus.setImageResource(itemStatus);
		}

		return this;
	}

    /**
     * Called when the main layout is clicked.
     */
	void clickInLayout(){
		// item is null until bind has run, so a click before binding fails here.
		item.click(activity);
	}
}
