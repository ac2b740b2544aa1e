package br.com.talvotec.appmobilemotorista.ui.secure;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import br.com.talvotec.appmobilemotorista.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.vicmikhailau.maskededittext.MaskedEditText;

// Generated code from Butter Knife. Do not modify!
public class AddDriverActivity$$ViewBinder<T extends AddDriverActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is absent from the layout, so every field is non-null once
   * bind returns.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The toolbar is looked up by a numeric id rather than an R constant. It has to match the
    // toolbar id in the layout that is set.
    view = (View) finder.findRequiredView(source, 2131296348, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, 2131296348, "field 'mToolbar'");
    view = (View) finder.findRequiredView(source, R.id.textViewAdicionar, "field 'textViewAdicionar' and method 'addDriver'");
    target.textViewAdicionar = (TextView) finder.castView(view, R.id.textViewAdicionar, "field 'textViewAdicionar'");
    // A second click delivered before the debounce re-enables is dropped, which limits duplicate
    // addDriver calls from rapid taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addDriver();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.autoCompleteTextViewNomeCompleto, "field 'autoCompleteTextViewNomeCompleto'");
    target.autoCompleteTextViewNomeCompleto = (AutoCompleteTextView) finder.castView(view, R.id.autoCompleteTextViewNomeCompleto, "field 'autoCompleteTextViewNomeCompleto'");
    view = (View) finder.findRequiredView(source, R.id.autoCompleteTextViewDataNascimento, "field 'autoCompleteTextViewDataNascimento'");
    target.autoCompleteTextViewDataNascimento = (MaskedEditText) finder.castView(view, R.id.autoCompleteTextViewDataNascimento, "field 'autoCompleteTextViewDataNascimento'");
    view = (View) finder.findRequiredView(source, R.id.autoCompleteTextViewCpf, "field 'autoCompleteTextViewCpf'");
    target.autoCompleteTextViewCpf = (MaskedEditText) finder.castView(view, R.id.autoCompleteTextViewCpf, "field 'autoCompleteTextViewCpf'");
  }

  /**
   * After unbind every bound field is null, so the activity must not touch the views after this
   * point.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.textViewAdicionar = null;
    target.autoCompleteTextViewNomeCompleto = null;
    target.autoCompleteTextViewDataNascimento = null;
    target.autoCompleteTextViewCpf = null;
  }
}
