/*
 * Connects TalvotecMap to its inflated views. bind looks up each id in the source through the
 * Finder and stores the view in the matching target field, casting where the field has a narrower
 * type. For nine of the views it also attaches a debounced click listener that calls a method on
 * the target. bind works top to bottom and stops at the first id the Finder cannot find, leaving
 * the earlier fields set. unbind sets all 27 fields back to null, so the target must not use them
 * afterwards.
 */
package br.com.talvotec.appmobilemotorista.ui.map;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Fills the view fields of TalvotecMap from fragment_map and attaches its click handlers, in the
 * id-to-handler wiring of TalvotecMapFragment$$ViewBinder. Every id here is required.
 */
public class TalvotecMap$$ViewBinder<T extends br.com.talvotec.appmobilemotorista.ui.map.TalvotecMap> implements ButterKnife.ViewBinder<T> {
  /**
   * The Finder decides how ids are looked up in source; target is the object whose fields are
   * filled and whose methods the listeners call.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup and overwritten before each use, so the listeners below
    // capture target, never this variable.
    View view;
    // The quoted text names the field and method the id feeds; the Finder puts it in the exception
    // message when the id is absent from the layout.
    view = finder.findRequiredView(source, br.com.talvotec.appmobilemotorista.R.id.prgGPS, "field 'prgGPS'");
    // prgGPS and the next fields up to mCurrentCallOptions are assigned with no cast, so they hold
    // plain View references.
    target.prgGPS = view;
    view = finder.findRequiredView(source, br.com.talvotec.appmobilemotorista.R.id.map_status, "field 'mMapStatus'");
    target.mMapStatus = view;
    // The floating button both fills mOpenCall and triggers openCall, the only handler here that
    // receives the clicked view.
    view = finder.findRequiredView(source, br.com.talvotec.appmobilemotorista.R.id.fab, "field 'mOpenCall' and method 'openCall'");
    target.mOpenCall = view;
    // A debounced listener ignores a further tap that arrives before the previous click has been
    // dispatched, so a quick double tap runs the handler once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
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
    // The busy/free toggle runs changeDriverStatus on tap; the clicked view is dropped and the
    // handler gets no arguments.
    view = finder.findRequiredView(source, br.com.talvotec.appmobilemotorista.R.id.map_busy_free, "field 'mChangeBusyFree' and method 'changeDriverStatus'");
    // castView checks the view against the field's declared type; a layout element of another type
    // fails here, with the field named in the message.
    target.mChangeBusyFree = finder.castView(view, br.com.talvotec.appmobilemotorista.R.id.map_busy_free, "field 'mChangeBusyFree'");
    // The listener goes on the found view, the same object that was just cast into
    // mChangeBusyFree.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.changeDriverStatus();
        }
      });
    // mCallRoute stays an uncast View; each tap runs goToRouteApp.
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
    // The call status button is cast into mChangeStatus, and each tap runs changeCallStatusBtn.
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
    // btnStatus is bound as a field only; no listener is attached to it here.
    view = finder.findRequiredView(source, br.com.talvotec.appmobilemotorista.R.id.btnStatus, "field 'mBtnStatus'");
    target.mBtnStatus = finder.castView(view, br.com.talvotec.appmobilemotorista.R.id.btnStatus, "field 'mBtnStatus'");
    // btnSetFree both fills a field and runs setFreeStatus on tap.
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
    // The time text, message label and message phone layout are fields only, with no listeners.
    view = finder.findRequiredView(source, br.com.talvotec.appmobilemotorista.R.id.txtTime, "field 'mBusyTxtTime'");
    target.mBusyTxtTime = finder.castView(view, br.com.talvotec.appmobilemotorista.R.id.txtTime, "field 'mBusyTxtTime'");
    view = finder.findRequiredView(source, br.com.talvotec.appmobilemotorista.R.id.message_label, "field 'mTextMessageLabel'");
    target.mTextMessageLabel = finder.castView(view, br.com.talvotec.appmobilemotorista.R.id.message_label, "field 'mTextMessageLabel'");
    view = finder.findRequiredView(source, br.com.talvotec.appmobilemotorista.R.id.message_phone_layout, "field 'mMessagePhoneLayout'");
    target.mMessagePhoneLayout = finder.castView(view, br.com.talvotec.appmobilemotorista.R.id.message_phone_layout, "field 'mMessagePhoneLayout'");
    // The view is cast before its listener is set, so a type mismatch stops bind before
    // sendMessage is wired.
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
    view = finder.findRequiredView(source, br.com.talvotec.appmobilemotorista.R.id.imgPhone, "field 'mImgPhone'");
    target.mImgPhone = finder.castView(view, br.com.talvotec.appmobilemotorista.R.id.imgPhone, "field 'mImgPhone'");
    // The call_colab view fills mPhoneLayout and runs callColab on tap.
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
    // The destination and in-call address texts, the reference text and the slide control are
    // fields only.
    view = finder.findRequiredView(source, br.com.talvotec.appmobilemotorista.R.id.text_destination_address, "field 'mDestinationAddress'");
    target.mDestinationAddress = finder.castView(view, br.com.talvotec.appmobilemotorista.R.id.text_destination_address, "field 'mDestinationAddress'");
    view = finder.findRequiredView(source, br.com.talvotec.appmobilemotorista.R.id.destination, "field 'mDestination'");
    target.mDestination = finder.castView(view, br.com.talvotec.appmobilemotorista.R.id.destination, "field 'mDestination'");
    view = finder.findRequiredView(source, br.com.talvotec.appmobilemotorista.R.id.status_in_call_address, "field 'mInCallAddress'");
    target.mInCallAddress = finder.castView(view, br.com.talvotec.appmobilemotorista.R.id.status_in_call_address, "field 'mInCallAddress'");
    view = finder.findRequiredView(source, br.com.talvotec.appmobilemotorista.R.id.status_in_call_reference, "field 'mInCallReference'");
    target.mInCallReference = finder.castView(view, br.com.talvotec.appmobilemotorista.R.id.status_in_call_reference, "field 'mInCallReference'");
    view = finder.findRequiredView(source, br.com.talvotec.appmobilemotorista.R.id.slide_to_finish, "field 'mSlideToFinish'");
    target.mSlideToFinish = finder.castView(view, br.com.talvotec.appmobilemotorista.R.id.slide_to_finish, "field 'mSlideToFinish'");
    // btnCenter fills the field bthCenter and runs moveToMyLocation on tap.
    view = finder.findRequiredView(source, br.com.talvotec.appmobilemotorista.R.id.btnCenter, "field 'bthCenter' and method 'moveToMyLocation'");
    target.bthCenter = finder.castView(view, br.com.talvotec.appmobilemotorista.R.id.btnCenter, "field 'bthCenter'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.moveToMyLocation();
        }
      });
    // bannerLayout is looked up before bannerImageView; if either is missing, the lookup throws
    // and the banner click is never wired.
    view = finder.findRequiredView(source, br.com.talvotec.appmobilemotorista.R.id.bannerLayout, "field 'bannerLayout'");
    target.bannerLayout = finder.castView(view, br.com.talvotec.appmobilemotorista.R.id.bannerLayout, "field 'bannerLayout'");
    view = finder.findRequiredView(source, br.com.talvotec.appmobilemotorista.R.id.bannerImageView, "field 'bannerImageView' and method 'bannerImageViewClick'");
    target.bannerImageView = finder.castView(view, br.com.talvotec.appmobilemotorista.R.id.bannerImageView, "field 'bannerImageView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.bannerImageViewClick();
        }
      });
  }

  /**
   * Only the fields are cleared, in the order bind set them; the views and the listeners on them
   * are left as they are.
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
    target.mImgPhone = null;
    target.mPhoneLayout = null;
    target.mDestinationAddress = null;
    target.mDestination = null;
    target.mInCallAddress = null;
    target.mInCallReference = null;
    target.mSlideToFinish = null;
    target.bthCenter = null;
    target.bannerLayout = null;
    target.bannerImageView = null;
  }
}
