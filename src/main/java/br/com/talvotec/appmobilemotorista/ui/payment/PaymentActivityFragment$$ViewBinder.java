/*
 * Binds the payment fragment's widgets and click handlers to its inflated layout, and later drops
 * those field references. bind looks up each required view by id inside source through the
 * ButterKnife Finder, casts it to the field's type and stores it on the target. For six of the ids
 * it also attaches a DebouncingOnClickListener that calls a method on the target. unbind nulls the
 * twenty view fields that bind set; the click listeners stay on the views themselves. bind has to
 * run before the fragment reads any of these fields, which is why the fragment binds right after
 * inflating its layout.
 */
package br.com.talvotec.appmobilemotorista.ui.payment;

import android.view.View;

import br.com.talvotec.appmobilemotorista.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class PaymentActivityFragment$$ViewBinder<T extends br.com.talvotec.appmobilemotorista.ui.payment.PaymentActivityFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A single local is reused for every lookup, so each listener below must be attached before
    // the next lookup reassigns it.
    View view;
    view = finder.findRequiredView(source, R.id.imgPayMoney, "field 'mImgPayMoney'");
    target.mImgPayMoney = finder.castView(view, R.id.imgPayMoney, "field 'mImgPayMoney'");
    view = finder.findRequiredView(source, R.id.imgPayDebit, "field 'mImgPayDebit'");
    target.mImgPayDebit = finder.castView(view, R.id.imgPayDebit, "field 'mImgPayDebit'");
    view = finder.findRequiredView(source, R.id.imgPayCredit, "field 'mImgPayCredit'");
    target.mImgPayCredit = finder.castView(view, R.id.imgPayCredit, "field 'mImgPayCredit'");
    view = finder.findRequiredView(source, R.id.linearLayoutTypePaymentsPT, "field 'mLinearLayoutTypePaymentsPT'");
    target.mLinearLayoutTypePaymentsPT = finder.castView(view, R.id.linearLayoutTypePaymentsPT, "field 'mLinearLayoutTypePaymentsPT'");
    // This description lists both a field and a method because the same view is stored in
    // mBtnFnsPay and also given the payRun click handler.
    view = finder.findRequiredView(source, R.id.btnFnsPay, "field 'mBtnFnsPay' and method 'payRun'");
    target.mBtnFnsPay = finder.castView(view, R.id.btnFnsPay, "field 'mBtnFnsPay'");
    // The debouncing listener drops clicks that arrive before the main thread's next pass, so a
    // quick double tap triggers payRun only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.payRun();
      }
    });
    // Pressing btnPayPay runs payForRun, which leads to the confirmation, validation and payment
    // request in the fragment.
    view = finder.findRequiredView(source, R.id.btnPayPay, "field 'btnPayPay' and method 'payForRun'");
    target.btnPayPay = finder.castView(view, R.id.btnPayPay, "field 'btnPayPay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.payForRun();
      }
    });
    // Pressing mBtnFnsMoney runs payForRunPT, which opens the finish dialog handled by the
    // fragment's resultFinish.
    view = finder.findRequiredView(source, R.id.btnFnsMoney, "field 'mBtnFnsMoney' and method 'payForRunPT'");
    target.mBtnFnsMoney = finder.castView(view, R.id.btnFnsMoney, "field 'mBtnFnsMoney'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.payForRunPT();
      }
    });
    view = finder.findRequiredView(source, R.id.txtFnsName, "field 'txtFnsName'");
    target.txtFnsName = finder.castView(view, R.id.txtFnsName, "field 'txtFnsName'");
    view = finder.findRequiredView(source, R.id.txtFnsValue, "field 'txtFnsValue'");
    target.txtFnsValue = finder.castView(view, R.id.txtFnsValue, "field 'txtFnsValue'");
    view = finder.findRequiredView(source, R.id.txtFinishMessage, "field 'txtFinishMessage'");
    target.txtFinishMessage = finder.castView(view, R.id.txtFinishMessage, "field 'txtFinishMessage'");
    view = finder.findRequiredView(source, R.id.txtFnsLiquidValue, "field 'txtFnsLiquidValue'");
    target.txtFnsLiquidValue = finder.castView(view, R.id.txtFnsLiquidValue, "field 'txtFnsLiquidValue'");
    view = finder.findRequiredView(source, R.id.txtFnsLiquid, "field 'txtFnsLiquid'");
    target.txtFnsLiquid = finder.castView(view, R.id.txtFnsLiquid, "field 'txtFnsLiquid'");
    view = finder.findRequiredView(source, R.id.txtFnsDiscountValue, "field 'txtFnsDiscountValue'");
    target.txtFnsDiscountValue = finder.castView(view, R.id.txtFnsDiscountValue, "field 'txtFnsDiscountValue'");
    view = finder.findRequiredView(source, R.id.txtFnsDiscount, "field 'txtFnsDiscount'");
    target.txtFnsDiscount = finder.castView(view, R.id.txtFnsDiscount, "field 'txtFnsDiscount'");
    // mPassword is the wrapping input layout, while txtPayPassword is the edit field inside it
    // that takes the digits.
    view = finder.findRequiredView(source, R.id.payment_password, "field 'mPassword'");
    target.mPassword = finder.castView(view, R.id.payment_password, "field 'mPassword'");
    view = finder.findRequiredView(source, R.id.txtPayPassword, "field 'mPasswordEditText'");
    target.mPasswordEditText = finder.castView(view, R.id.txtPayPassword, "field 'mPasswordEditText'");
    view = finder.findRequiredView(source, R.id.payment_send_buttons, "field 'mSendButtons'");
    target.mSendButtons = finder.castView(view, R.id.payment_send_buttons, "field 'mSendButtons'");
    view = finder.findRequiredView(source, R.id.payment_pay_buttons, "field 'mPayButtons'");
    target.mPayButtons = finder.castView(view, R.id.payment_pay_buttons, "field 'mPayButtons'");
    view = finder.findRequiredView(source, R.id.linearLayoutCallCenterLay, "field 'mLinearLayoutCallCenterLay'");
    target.mLinearLayoutCallCenterLay = finder.castView(view, R.id.linearLayoutCallCenterLay, "field 'mLinearLayoutCallCenterLay'");
    view = finder.findRequiredView(source, R.id.txtFinishValueTitle, "field 'txtFinishValueTitle'");
    target.txtFinishValueTitle = finder.castView(view, R.id.txtFinishValueTitle, "field 'txtFinishValueTitle'");
    // The three payment-method buttons only get click handlers; no field keeps them, which is why
    // unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.btnPayMoney, "method 'money'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.money();
      }
    });
    view = finder.findRequiredView(source, R.id.btnPayDebit, "method 'debit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.debit();
      }
    });
    view = finder.findRequiredView(source, R.id.btnPayCredit, "method 'credit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.credit();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mImgPayMoney = null;
    target.mImgPayDebit = null;
    target.mImgPayCredit = null;
    target.mLinearLayoutTypePaymentsPT = null;
    target.mBtnFnsPay = null;
    target.btnPayPay = null;
    target.mBtnFnsMoney = null;
    target.txtFnsName = null;
    target.txtFnsValue = null;
    target.txtFinishMessage = null;
    target.txtFnsLiquidValue = null;
    target.txtFnsLiquid = null;
    target.txtFnsDiscountValue = null;
    target.txtFnsDiscount = null;
    target.mPassword = null;
    target.mPasswordEditText = null;
    target.mSendButtons = null;
    target.mPayButtons = null;
    target.mLinearLayoutCallCenterLay = null;
    target.txtFinishValueTitle = null;
  }
}
