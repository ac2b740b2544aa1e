/*
 * Binds LoginActivity's views to its fields and attaches click handlers. It looks up the login and
 * password inputs and four buttons by id and casts each one to its field type. The login, register
 * and help buttons are wired to the activity's login, goToRegister and goToAjuda methods. The
 * forgot-password button is only assigned here; its click listener is set by the activity itself.
 */
package br.com.talvotec.appmobilemotorista.ui.login;

import android.view.View;

import br.com.talvotec.appmobilemotorista.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class LoginActivity$$ViewBinder<T extends br.com.talvotec.appmobilemotorista.ui.login.LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView does not return null. It fails when the id is missing from the layout, and
    // the description string names the field in that error.
    view = finder.findRequiredView(source, R.id.talvotecEditTextLogin, "field 'mTalvotecEditTextLogin'");
    target.mTalvotecEditTextLogin = finder.castView(view, R.id.talvotecEditTextLogin, "field 'mTalvotecEditTextLogin'");
    view = finder.findRequiredView(source, R.id.talvotecEditTextPassword, "field 'mTalvotecEditTextPassword'");
    target.mTalvotecEditTextPassword = finder.castView(view, R.id.talvotecEditTextPassword, "field 'mTalvotecEditTextPassword'");
    view = finder.findRequiredView(source, R.id.buttonLogin, "field 'mButtonLogin' and method 'login'");
    target.mButtonLogin = finder.castView(view, R.id.buttonLogin, "field 'mButtonLogin'");
    // DebouncingOnClickListener drops clicks that arrive too close together, so a double tap does
    // not start two logins or open two screens.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View clickedView
        ) {
          target.login();
        }
      });
    view = finder.findRequiredView(source, R.id.buttonRegister, "field 'mButtonRegister' and method 'goToRegister'");
    target.mButtonRegister = finder.castView(view, R.id.buttonRegister, "field 'mButtonRegister'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View clickedView
        ) {
          target.goToRegister();
        }
      });
    // No click handler is attached here. LoginActivity.onCreate sets forgetOnClickListener on this
    // button after binding.
    view = finder.findRequiredView(source, R.id.buttonForget, "field 'mButtonForget'");
    target.mButtonForget = finder.castView(view, R.id.buttonForget, "field 'mButtonForget'");
    view = finder.findRequiredView(source, R.id.buttonAjuda, "field 'mButtonAjuda' and method 'goToAjuda'");
    target.mButtonAjuda = finder.castView(view, R.id.buttonAjuda, "field 'mButtonAjuda'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View clickedView
        ) {
          target.goToAjuda();
        }
      });
  }

  /**
   * Nulls every bound field. Afterwards only mTalvotecEditTextLogin is null-checked by the activity.
   */
  @Override
  public void unbind(T target) {
    target.mTalvotecEditTextLogin = null;
    target.mTalvotecEditTextPassword = null;
    target.mButtonLogin = null;
    target.mButtonRegister = null;
    target.mButtonForget = null;
    target.mButtonAjuda = null;
  }
}
