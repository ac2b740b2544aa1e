/*
 * Wires the forgot-password screen's views into the activity's fields and attaches the send
 * button's click handler, then clears those fields on unbind. bind looks up each required view by
 * id through the finder, casts it into the matching target field, and wraps the send button's
 * click in a debouncing listener that calls changePassword. unbind nulls the same six fields so
 * the activity stops holding the views.
 */
package br.com.talvotec.appmobilemotorista.ui.profile;

import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.components.TalvotecEditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ForgotPasswordActivity$$ViewBinder<T extends ForgotPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.app_toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.app_toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.txtCPF, "field 'txtCPF'");
    target.txtCPF = finder.castView(view, R.id.txtCPF, "field 'txtCPF'");
    view = finder.findRequiredView(source, R.id.btnSend, "field 'btnSend' and method 'changePassword'");
    target.btnSend = finder.castView(view, R.id.btnSend, "field 'btnSend'");
    // The debouncing listener drops a second click that arrives right after the first, so a double
    // tap does not start changePassword twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.changePassword();
      }
    });
    view = finder.findRequiredView(source, R.id.editTextEmail, "field 'mEditTextEmail'");
    target.mEditTextEmail = finder.castView(view, R.id.editTextEmail, "field 'mEditTextEmail'");
    view = finder.findRequiredView(source, R.id.textViewTitle, "field 'mTextViewTitle'");
    target.mTextViewTitle = finder.castView(view, R.id.textViewTitle, "field 'mTextViewTitle'");
    view = finder.findRequiredView(source, R.id.textViewSubtitle, "field 'mTextViewSubtitle'");
    target.mTextViewSubtitle = finder.castView(view, R.id.textViewSubtitle, "field 'mTextViewSubtitle'");
  }

  /**
   * Clears exactly the six fields that bind assigned, and in the same order.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.txtCPF = null;
    target.btnSend = null;
    target.mEditTextEmail = null;
    target.mTextViewTitle = null;
    target.mTextViewSubtitle = null;
  }
}
