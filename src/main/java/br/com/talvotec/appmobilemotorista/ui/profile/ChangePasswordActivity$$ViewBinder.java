/*
 * Connects ChangePasswordActivity to its layout through ButterKnife. bind looks up each required
 * view in the source, casts it into the matching activity field, and wires the change button to
 * changePassword. unbind clears the same five fields. Binding must run after the layout is set,
 * because every lookup is required.
 */
package br.com.talvotec.appmobilemotorista.ui.profile;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.components.TalvotecEditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ChangePasswordActivity$$ViewBinder<T extends ChangePasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The toolbar is found by a literal numeric id instead of an R.id constant. The string names
    // the field in the error raised when the view is absent.
    view = finder.findRequiredView(source, 2131296348, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, 2131296348, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.txtCurrent, "field 'txtCurrent'");
    target.txtCurrent = finder.castView(view, R.id.txtCurrent, "field 'txtCurrent'");
    view = finder.findRequiredView(source, R.id.txtNew, "field 'txtNew'");
    target.txtNew = finder.castView(view, R.id.txtNew, "field 'txtNew'");
    view = finder.findRequiredView(source, R.id.txtConfirmation, "field 'txtConfirmation'");
    target.txtConfirmation = finder.castView(view, R.id.txtConfirmation, "field 'txtConfirmation'");
    view = finder.findRequiredView(source, R.id.btnChange, "field 'btnChange' and method 'changePassword'");
    target.btnChange = finder.castView(view, R.id.btnChange, "field 'btnChange'");
    // DebouncingOnClickListener filters taps that arrive in quick succession, so a double tap does
    // not start two validation passes.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.changePassword();
      }
    });
  }

  /**
   * Nulls each bound field so the activity no longer holds the views. The click listener stays on
   * the button.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.txtCurrent = null;
    target.txtNew = null;
    target.txtConfirmation = null;
    target.btnChange = null;
  }
}
