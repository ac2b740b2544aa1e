/*
 * Connects OpenCallActivity's views and click handlers after its layout is set. bind looks up each
 * required view in the source, casts it into the activity's field, and wires debounced clicks on
 * the start and QR buttons to startNewRun and readQrCode. unbind clears the view fields again.
 */
package br.com.talvotec.appmobilemotorista.ui.call;

import android.view.View;

import br.com.talvotec.appmobilemotorista.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class OpenCallActivity$$ViewBinder<T extends br.com.talvotec.appmobilemotorista.ui.call.OpenCallActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.txtAreaAndPhoneNumber, "field 'txtAreaAndPhoneNumber'");
    target.txtAreaAndPhoneNumber = finder.castView(view, R.id.txtAreaAndPhoneNumber, "field 'txtAreaAndPhoneNumber'");
    view = finder.findRequiredView(source, R.id.txtPassword, "field 'txtPassword'");
    target.txtPassword = finder.castView(view, R.id.txtPassword, "field 'txtPassword'");
    // One lookup both fills btnStartRun and hooks startNewRun. A missing id makes findRequiredView
    // throw rather than leave the field null.
    view = finder.findRequiredView(source, R.id.btnStartRun, "field 'btnStartRun' and method 'startNewRun'");
    target.btnStartRun = finder.castView(view, R.id.btnStartRun, "field 'btnStartRun'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.startNewRun();
      }
    });
    // The QR button has no field, so only its click is wired and unbind never touches it.
    view = finder.findRequiredView(source, R.id.buttonQrcode, "method 'readQrCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.readQrCode();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.txtAreaAndPhoneNumber = null;
    target.txtPassword = null;
    target.btnStartRun = null;
  }
}
