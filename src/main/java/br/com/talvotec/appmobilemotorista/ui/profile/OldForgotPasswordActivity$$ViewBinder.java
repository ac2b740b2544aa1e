/*
 * Connects OldForgotPasswordActivity to its layout through ButterKnife. bind finds and casts six
 * required views into the activity's fields and makes the send button call changePassword, and
 * unbind nulls the same six fields. Every lookup is required, so the layout must contain all of
 * them, including both the CPF and the email inputs even though the activity shows only one.
 */
package br.com.talvotec.appmobilemotorista.ui.profile;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.components.TalvotecEditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class OldForgotPasswordActivity$$ViewBinder<T extends OldForgotPasswordActivity> implements
        ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The toolbar uses a literal numeric id, the same one the change-password binder uses. The
    // description string appears in the error if the view is missing.
    view = finder.findRequiredView(source, 2131296348, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, 2131296348, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.txtCPF, "field 'txtCPF'");
    target.txtCPF = finder.castView(view, R.id.txtCPF, "field 'txtCPF'");
    // The button's lookup message names both the field and the click method, since this one view
    // serves both.
    view = finder.findRequiredView(source, R.id.btnSend, "field 'btnSend' and method 'changePassword'");
    target.btnSend = finder.castView(view, R.id.btnSend, "field 'btnSend'");
    // DebouncingOnClickListener filters quick repeated taps before they reach changePassword.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.changePassword();
      }
    });
    // The remaining lookups come after the listener is set. view is only a temporary variable, so
    // reusing it does not affect the button.
    view = finder.findRequiredView(source, R.id.editTextEmail, "field 'mEditTextEmail'");
    target.mEditTextEmail = finder.castView(view, R.id.editTextEmail, "field 'mEditTextEmail'");
    view = finder.findRequiredView(source, R.id.textViewTitle, "field 'mTextViewTitle'");
    target.mTextViewTitle = finder.castView(view, R.id.textViewTitle, "field 'mTextViewTitle'");
    view = finder.findRequiredView(source, R.id.textViewSubtitle, "field 'mTextViewSubtitle'");
    target.mTextViewSubtitle = finder.castView(view, R.id.textViewSubtitle, "field 'mTextViewSubtitle'");
  }

  @Override
  public void unbind(T target) {
    // Releases each view reference. The click listener on the button is left in place.
    target.mToolbar = null;
    target.txtCPF = null;
    target.btnSend = null;
    target.mEditTextEmail = null;
    target.mTextViewTitle = null;
    target.mTextViewSubtitle = null;
  }
}
