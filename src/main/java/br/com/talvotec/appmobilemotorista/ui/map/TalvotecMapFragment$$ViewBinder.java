/*
 * Connects TalvotecMapFragment to its layout through ButterKnife. bind takes each view from source
 * with a Finder and stores it in the matching fragment field, going through castView when the
 * field has a narrower type. It wraps every handled click in a DebouncingOnClickListener that
 * forwards to a fragment method. Several views carry both a field and a handler, while btnCenter
 * gets only a handler. bind must run before the fragment reads any of these fields, and unbind
 * later sets them back to null.
 */
package br.com.talvotec.appmobilemotorista.ui.map;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Fills the view fields of TalvotecMapFragment from source and attaches its click handlers; unbind
 * clears the same fields. Every id here is required, so a layout lacking any of them fails the
 * whole bind, not just that field.
 */
public class TalvotecMapFragment$$ViewBinder<T extends br.com.talvotec.appmobilemotorista.ui.map.TalvotecMapFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The single local view is reused for every lookup, so each listener goes on the view just
   * found, before the next lookup overwrites it. Lookups run in the order written, so if one
   * fails, the fields assigned earlier in this method stay set.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Assigned with no castView, so by Java's rules prgGPS must be declared as View or a
    // supertype; the same holds for the next few fields assigned this way.
    view = finder.findRequiredView(source, br.com.talvotec.appmobilemotorista.R.id.prgGPS, "field 'prgGPS'");
    target.prgGPS = view;
    view = finder.findRequiredView(source, br.com.talvotec.appmobilemotorista.R.id.map_status, "field 'mMapStatus'");
    target.mMapStatus = view;
    // The description names both a field and a method, so this one lookup serves the field
    // mOpenCall and the openCall click handler.
    view = finder.findRequiredView(source, br.com.talvotec.appmobilemotorista.R.id.fab, "field 'mOpenCall' and method 'openCall'");
    target.mOpenCall = view;
    // The debouncing wrapper drops a click that arrives while another click from any debouncing
    // listener is still being handled, so two quick taps, even on different buttons, run only one
    // handler.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          // openCall is the only handler here that receives the clicked view; the others take no
          // argument.
          target.openCall(p0);
        }
      });
    view = finder.findRequiredView(source, br.com.talvotec.appmobilemotorista.R.id.busy_layout, "field 'mBusyLayout'");
    target.mBusyLayout = view;
    view = finder.findRequiredView(source, br.com.talvotec.appmobilemotorista.R.id.layout_status_in_call, "field 'mLayoutStatusInCall'");
    target.mLayoutStatusInCall = view;
    view = finder.findRequiredView(source, br.com.talvotec.appmobilemotorista.R.id.layout_status_free, "field 'mLayoutStatusFree'");
    target.mLayoutStatusFree = view;
    view = finder.findRequiredView(source, br.com.talvotec.appmobilemotorista.R.id.current_call_options, "field 'mCurrentCallOptions'");
    target.mCurrentCallOptions = view;
    view = finder.findRequiredView(source, br.com.talvotec.appmobilemotorista.R.id.map_busy_free, "field 'mChangeBusyFree' and method 'changeDriverStatus'");
    // castView converts the view to the declared type of mChangeBusyFree and fails with the given
    // description if the view is of another class. The listener below goes on the uncast view,
    // which is the same object.
    target.mChangeBusyFree = finder.castView(view, br.com.talvotec.appmobilemotorista.R.id.map_busy_free, "field 'mChangeBusyFree'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.changeDriverStatus();
        }
      });
    view = finder.findRequiredView(source, br.com.talvotec.appmobilemotorista.R.id.current_call_route, "field 'mCallRoute' and method 'goToRouteApp'");
    target.mCallRoute = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.goToRouteApp();
        }
      });
    view = finder.findRequiredView(source, br.com.talvotec.appmobilemotorista.R.id.current_call_change_status, "field 'mChangeStatus' and method 'changeCallStatusBtn'");
    target.mChangeStatus = finder.castView(view, br.com.talvotec.appmobilemotorista.R.id.current_call_change_status, "field 'mChangeStatus'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.changeCallStatusBtn();
        }
      });
    view = finder.findRequiredView(source, br.com.talvotec.appmobilemotorista.R.id.btnStatus, "field 'mBtnStatus'");
    target.mBtnStatus = finder.castView(view, br.com.talvotec.appmobilemotorista.R.id.btnStatus, "field 'mBtnStatus'");
    view = finder.findRequiredView(source, br.com.talvotec.appmobilemotorista.R.id.btnSetFree, "field 'mBtnSetFree' and method 'setFreeStatus'");
    target.mBtnSetFree = finder.castView(view, br.com.talvotec.appmobilemotorista.R.id.btnSetFree, "field 'mBtnSetFree'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.setFreeStatus();
        }
      });
    // From here on every field goes through castView, so each declared type must match the widget
    // class the layout uses for that id.
    view = finder.findRequiredView(source, br.com.talvotec.appmobilemotorista.R.id.txtTime, "field 'mBusyTxtTime'");
    target.mBusyTxtTime = finder.castView(view, br.com.talvotec.appmobilemotorista.R.id.txtTime, "field 'mBusyTxtTime'");
    view = finder.findRequiredView(source, br.com.talvotec.appmobilemotorista.R.id.message_label, "field 'mTextMessageLabel'");
    target.mTextMessageLabel = finder.castView(view, br.com.talvotec.appmobilemotorista.R.id.message_label, "field 'mTextMessageLabel'");
    view = finder.findRequiredView(source, br.com.talvotec.appmobilemotorista.R.id.message_phone_layout, "field 'mMessagePhoneLayout'");
    target.mMessagePhoneLayout = finder.castView(view, br.com.talvotec.appmobilemotorista.R.id.message_phone_layout, "field 'mMessagePhoneLayout'");
    view = finder.findRequiredView(source, br.com.talvotec.appmobilemotorista.R.id.send_message, "field 'mSend_message' and method 'sendMessage'");
    target.mSend_message = finder.castView(view, br.com.talvotec.appmobilemotorista.R.id.send_message, "field 'mSend_message'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.sendMessage();
        }
      });
    view = finder.findRequiredView(source, br.com.talvotec.appmobilemotorista.R.id.txtPhone, "field 'mPhone'");
    target.mPhone = finder.castView(view, br.com.talvotec.appmobilemotorista.R.id.txtPhone, "field 'mPhone'");
    view = finder.findRequiredView(source, br.com.talvotec.appmobilemotorista.R.id.call_colab, "field 'mPhoneLayout' and method 'callColab'");
    target.mPhoneLayout = finder.castView(view, br.com.talvotec.appmobilemotorista.R.id.call_colab, "field 'mPhoneLayout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.callColab();
        }
      });
    view = finder.findRequiredView(source, br.com.talvotec.appmobilemotorista.R.id.text_destination_address, "field 'mDestinationAddress'");
    target.mDestinationAddress = finder.castView(view, br.com.talvotec.appmobilemotorista.R.id.text_destination_address, "field 'mDestinationAddress'");
    view = finder.findRequiredView(source, br.com.talvotec.appmobilemotorista.R.id.destination, "field 'mDestination'");
    target.mDestination = finder.castView(view, br.com.talvotec.appmobilemotorista.R.id.destination, "field 'mDestination'");
    view = finder.findRequiredView(source, br.com.talvotec.appmobilemotorista.R.id.status_in_call_address, "field 'mInCallAddress'");
    target.mInCallAddress = finder.castView(view, br.com.talvotec.appmobilemotorista.R.id.status_in_call_address, "field 'mInCallAddress'");
    view = finder.findRequiredView(source, br.com.talvotec.appmobilemotorista.R.id.status_in_call_reference, "field 'mInCallReference'");
    target.mInCallReference = finder.castView(view, br.com.talvotec.appmobilemotorista.R.id.status_in_call_reference, "field 'mInCallReference'");
    view = finder.findRequiredView(source, br.com.talvotec.appmobilemotorista.R.id.frameLayoutAccpetPromotion, "field 'mFrameLayoutAcceptPromotion' and method 'frameLayoutClick'");
    target.mFrameLayoutAcceptPromotion = finder.castView(view, br.com.talvotec.appmobilemotorista.R.id.frameLayoutAccpetPromotion, "field 'mFrameLayoutAcceptPromotion'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.frameLayoutClick();
        }
      });
    // The same CheckBox is both stored in mCheckboxActivePromotion and passed to activePromotion
    // on each click.
    view = finder.findRequiredView(source, br.com.talvotec.appmobilemotorista.R.id.checkboxActivePromotion, "field 'mCheckboxActivePromotion' and method 'activePromotion'");
    target.mCheckboxActivePromotion = finder.castView(view, br.com.talvotec.appmobilemotorista.R.id.checkboxActivePromotion, "field 'mCheckboxActivePromotion'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          // castParam casts the clicked view to CheckBox for activePromotion's first parameter;
          // the method names and indexes only describe the call in the error raised when the cast
          // fails.
          target.activePromotion(
            finder.<android.widget.CheckBox>castParam(p0, "doClick", 0, "activePromotion", 0)
          );
        }
      });
    view = finder.findRequiredView(source, br.com.talvotec.appmobilemotorista.R.id.textViewLabelPromo, "field 'mTextViewLabelPromo'");
    target.mTextViewLabelPromo = finder.castView(view, br.com.talvotec.appmobilemotorista.R.id.textViewLabelPromo, "field 'mTextViewLabelPromo'");
    // The description names only a method, so btnCenter is looked up just to attach the handler;
    // no field holds it and unbind has nothing to clear for it.
    view = finder.findRequiredView(source, br.com.talvotec.appmobilemotorista.R.id.btnCenter, "method 'moveToMyLocation'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.moveToMyLocation();
        }
      });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay on their views and keep a
   * reference to target for as long as those views live.
   */
  @Override
  public void unbind(T target) {
    target.prgGPS = null;
    target.mMapStatus = null;
    target.mOpenCall = null;
    target.mBusyLayout = null;
    target.mLayoutStatusInCall = null;
    target.mLayoutStatusFree = null;
    target.mCurrentCallOptions = null;
    target.mChangeBusyFree = null;
    target.mCallRoute = null;
    target.mChangeStatus = null;
    target.mBtnStatus = null;
    target.mBtnSetFree = null;
    target.mBusyTxtTime = null;
    target.mTextMessageLabel = null;
    target.mMessagePhoneLayout = null;
    target.mSend_message = null;
    target.mPhone = null;
    target.mPhoneLayout = null;
    target.mDestinationAddress = null;
    target.mDestination = null;
    target.mInCallAddress = null;
    target.mInCallReference = null;
    target.mFrameLayoutAcceptPromotion = null;
    target.mCheckboxActivePromotion = null;
    target.mTextViewLabelPromo = null;
  }
}
