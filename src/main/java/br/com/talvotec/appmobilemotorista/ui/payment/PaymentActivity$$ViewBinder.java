/*
 * Binds the payment screen's views and click handlers onto a PaymentActivity and clears them
 * again. bind looks up each required view in the source, casts it and stores it in the target's
 * field. It wires the call button to callColab and the pay button to payOnCab, each through a
 * debouncing click listener. unbind nulls only the fields that bind assigned.
 */
package br.com.talvotec.appmobilemotorista.ui.payment;

import android.view.View;

import br.com.talvotec.appmobilemotorista.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class PaymentActivity$$ViewBinder<T extends PaymentActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The toolbar is looked up by a numeric literal instead of an R constant, and castView gets
    // the same literal. The quoted text names the field in the error that findRequiredView reports
    // when the view is missing.
    view = (View) finder.findRequiredView(source, 2131296348, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, 2131296348, "field 'mToolbar'");

    view = (View) finder.findRequiredView(source, R.id.waiting_payment, "field 'mWaitingPaymentLayout'");
    // The waiting overlay is stored as a plain View, so no cast is needed.
    target.mWaitingPaymentLayout = view;

    view = (View) finder.findRequiredView(source, R.id.imgWaiting, "field 'mImgWaiting'");
    target.mImgWaiting = finder.castView(view, R.id.imgWaiting, "field 'mImgWaiting'");

    view = (View) finder.findRequiredView(source, R.id.txtRemaining, "field 'mWaitingRemaining'");
    target.mWaitingRemaining = finder.castView(view, R.id.txtRemaining, "field 'mWaitingRemaining'");

    view = (View) finder.findRequiredView(source, R.id.txtPhoneWaiting, "field 'mPhoneWaiting'");
    target.mPhoneWaiting = finder.castView(view, R.id.txtPhoneWaiting, "field 'mPhoneWaiting'");

    view = (View) finder.findRequiredView(source, R.id.btnCallWaiting, "field 'mPhoneWaitingBtn' and method 'callColab'");
    target.mPhoneWaitingBtn = finder.castView(view, R.id.btnCallWaiting, "field 'mPhoneWaitingBtn'");

    // `view` still holds the call button here, so this listener goes on that button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callColab();
      }
    });

    // The pay button gets a click handler but no field.
    view = (View) finder.findRequiredView(source, R.id.btnPay, "method 'payOnCab'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.payOnCab();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mToolbar = null;
    target.mWaitingPaymentLayout = null;
    target.mImgWaiting = null;
    target.mWaitingRemaining = null;
    target.mPhoneWaiting = null;
    target.mPhoneWaitingBtn = null;
  }
}
