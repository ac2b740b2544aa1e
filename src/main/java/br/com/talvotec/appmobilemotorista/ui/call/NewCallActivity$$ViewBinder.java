/*
 * Butter Knife view binder for NewCallActivity. bind looks up each required view in the source by
 * resource id, casts it to the field's type and stores it on the target. It also wires the accept
 * and refuse buttons to acceptCall and cancelCall. unbind nulls every field that bind set. bind
 * must run after the layout is inflated, because every lookup is required and throws when its id
 * is absent.
 */
package br.com.talvotec.appmobilemotorista.ui.call;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.talvotec.appmobilemotorista.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

/**
 * T lets the same binder serve NewCallActivity or a subclass; every field it writes must be
 * non-private in the activity so this class can assign it.
 */
public class NewCallActivity$$ViewBinder<T extends br.com.talvotec.appmobilemotorista.ui.call.NewCallActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the activity itself when bound through ButterKnife.bind(this); each description
   * string names the field and appears in the error thrown when the view is missing or has another
   * type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.circularProgressBar = (CircularProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.circularProgressBar, "field 'circularProgressBar'"), R.id.circularProgressBar, "field 'circularProgressBar'");
    target.mCallOptions = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.new_call_options, "field 'mCallOptions'"), R.id.new_call_options, "field 'mCallOptions'");
    target.mNewCallAddress = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.new_call_address, "field 'mNewCallAddress'"), R.id.new_call_address, "field 'mNewCallAddress'");
    target.mRouteInfo = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.route_info, "field 'mRouteInfo'"), R.id.route_info, "field 'mRouteInfo'");
    target.mRouteInfoText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.route_info_text, "field 'mRouteInfoText'"), R.id.route_info_text, "field 'mRouteInfoText'");
    target.mMapNewCall = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.map_new_call, "field 'mMapNewCall'"), R.id.map_new_call, "field 'mMapNewCall'");
    target.mCallHeader = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.new_call_header, "field 'mCallHeader'"), R.id.new_call_header, "field 'mCallHeader'");
    target.mCallInfo = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.new_call_info, "field 'mCallInfo'"), R.id.new_call_info, "field 'mCallInfo'");
    target.mTextViewPaymentMethods = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.textViewPaymentMethods, "field 'mTextViewPaymentMethods'"), R.id.textViewPaymentMethods, "field 'mTextViewPaymentMethods'");
    target.mLinearLayoutCallPromo = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.linearLayoutCallPromo, "field 'mLinearLayoutCallPromo'"), R.id.linearLayoutCallPromo, "field 'mLinearLayoutCallPromo'");
    target.mLinearLayoutCallPerson = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.linearLayoutCallPerson, "field 'mLinearLayoutCallPerson'"), R.id.linearLayoutCallPerson, "field 'mLinearLayoutCallPerson'");
    // The two buttons are looked up once into this local because each needs both a field
    // assignment and a click listener.
    View view;
    view = (View) finder.findRequiredView(source, R.id.new_call_accept, "field 'newCallAccept' and method 'acceptCall'");
    target.newCallAccept = (Button) finder.castView(view, R.id.new_call_accept, "field 'newCallAccept'");
    // DebouncingOnClickListener drops taps made before its posted re-enable runs, so a fast double
    // tap calls acceptCall only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.acceptCall();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.new_call_cancel, "field 'newCallCancel' and method 'cancelCall'");
    target.newCallCancel = (Button) finder.castView(view, R.id.new_call_cancel, "field 'newCallCancel'");
    // Same debounced binding for the refuse button, routed to cancelCall.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cancelCall();
      }
    });
    target.textViewPromoDescr = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.textViewPromoDescr, "field 'textViewPromoDescr'"), R.id.textViewPromoDescr, "field 'textViewPromoDescr'");
    target.textViewEstimatedValue = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.textViewEstimatedValue, "field 'textViewEstimatedValue'"), R.id.textViewEstimatedValue, "field 'textViewEstimatedValue'");
    target.textViewPickUp = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.textViewPickUp, "field 'textViewPickUp'"), R.id.textViewPickUp, "field 'textViewPickUp'");
    target.textViewDropOf = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.textViewDropOf, "field 'textViewDropOf'"), R.id.textViewDropOf, "field 'textViewDropOf'");
  }

  /**
   * Sets each bound field back to null so the activity stops holding its views; the click
   * listeners remain on the views themselves.
   */
  @Override public void unbind(T target) {
    target.circularProgressBar = null;
    target.mCallOptions = null;
    target.mNewCallAddress = null;
    target.mRouteInfo = null;
    target.mRouteInfoText = null;
    target.mMapNewCall = null;
    target.mCallHeader = null;
    target.mCallInfo = null;
    target.mTextViewPaymentMethods = null;
    target.mLinearLayoutCallPromo = null;
    target.mLinearLayoutCallPerson = null;
    target.newCallAccept = null;
    target.newCallCancel = null;
    target.textViewPromoDescr = null;
    target.textViewEstimatedValue = null;
    target.textViewPickUp = null;
    target.textViewDropOf = null;
  }
}
