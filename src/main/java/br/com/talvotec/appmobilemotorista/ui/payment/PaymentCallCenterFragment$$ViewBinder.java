/*
 * Binds the payment fragment's widgets and click handlers from an inflated view, and clears them
 * again. bind looks up each view by resource id through the finder, casts it to the field's type
 * and stores it on the target fragment. Three buttons get click listeners that call the fragment's
 * payRun, sendValueToColab and payForRun. unbind nulls the same fields, so the fragment must not
 * touch them after unbind until bind runs again.
 */
package br.com.talvotec.appmobilemotorista.ui.payment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.components.CurrencyEditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.google.android.material.textfield.TextInputLayout;

public class PaymentCallCenterFragment$$ViewBinder<T extends PaymentCallCenterFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is not in the inflated layout; the description string
    // names the field for that failure message.
    view = (View) finder.findRequiredView(source, R.id.txtFnsName, "field 'txtFnsName'");
    target.txtFnsName = (TextView) finder.castView(view, R.id.txtFnsName, "field 'txtFnsName'");
    view = (View) finder.findRequiredView(source, R.id.txtFnsValue, "field 'txtFnsValue'");
    target.txtFnsValue = (CurrencyEditText) finder.castView(view, R.id.txtFnsValue, "field 'txtFnsValue'");
    view = (View) finder.findRequiredView(source, R.id.payment_password, "field 'mPassword'");
    target.mPassword = (TextInputLayout) finder.castView(view, R.id.payment_password, "field 'mPassword'");
    view = (View) finder.findRequiredView(source, R.id.txtPayPassword, "field 'mPasswordEditText'");
    target.mPasswordEditText = (EditText) finder.castView(view, R.id.txtPayPassword, "field 'mPasswordEditText'");
    view = (View) finder.findRequiredView(source, R.id.payment_send_buttons, "field 'mSendButtons'");
    target.mSendButtons = (LinearLayout) finder.castView(view, R.id.payment_send_buttons, "field 'mSendButtons'");
    view = (View) finder.findRequiredView(source, R.id.payment_pay_buttons, "field 'mPayButtons'");
    target.mPayButtons = (LinearLayout) finder.castView(view, R.id.payment_pay_buttons, "field 'mPayButtons'");
    // The one looked-up view becomes both the mBtnFnsPay field and the click source, so the
    // listener below goes on that same view instead of looking it up again.
    view = (View) finder.findRequiredView(source, R.id.btnFnsPay, "field 'mBtnFnsPay' and method 'payRun'");
    target.mBtnFnsPay = (Button) finder.castView(view, R.id.btnFnsPay, "field 'mBtnFnsPay'");
    // DebouncingOnClickListener ignores a tap that arrives before the previous tap has been reset,
    // so a quick double tap does not call payRun twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.payRun();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.cpfPasswordEditText, "field 'mCpfPasswordEditText'");
    target.mCpfPasswordEditText = (EditText) finder.castView(view, R.id.cpfPasswordEditText, "field 'mCpfPasswordEditText'");
    view = (View) finder.findRequiredView(source, R.id.textViewPaymentin24hours, "field 'mTextViewPaymentin24hours'");
    target.mTextViewPaymentin24hours = (TextView) finder.castView(view, R.id.textViewPaymentin24hours, "field 'mTextViewPaymentin24hours'");
    view = (View) finder.findRequiredView(source, R.id.passengerWithoutDataButton, "field 'mPassengerWithoutDataButton' and method 'sendValueToColab'");
    target.mPassengerWithoutDataButton = (Button) finder.castView(view, R.id.passengerWithoutDataButton, "field 'mPassengerWithoutDataButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendValueToColab();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.linearLayoutCallCenterLay, "field 'mLinearLayoutCallCenterLay'");
    target.mLinearLayoutCallCenterLay = (LinearLayout) finder.castView(view, R.id.linearLayoutCallCenterLay, "field 'mLinearLayoutCallCenterLay'");
    // btnPayPay is bound only to a click handler and has no field, so unbind has nothing to clear
    // for it.
    view = (View) finder.findRequiredView(source, R.id.btnPayPay, "method 'payForRun'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.payForRun();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulls every field set in bind; the click listeners stay attached to the views themselves.
    target.txtFnsName = null;
    target.txtFnsValue = null;
    target.mPassword = null;
    target.mPasswordEditText = null;
    target.mSendButtons = null;
    target.mPayButtons = null;
    target.mBtnFnsPay = null;
    target.mCpfPasswordEditText = null;
    target.mTextViewPaymentin24hours = null;
    target.mPassengerWithoutDataButton = null;
    target.mLinearLayoutCallCenterLay = null;
  }
}
