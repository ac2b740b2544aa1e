/*
 * Connects the deposit detail screen's views to the fields of a DepositDetailActivity. bind looks
 * up each view by resource id in the given source and casts it to the field's type. unbind clears
 * the same fields so the activity no longer holds the views. bind must run after the layout is
 * set, because every lookup is required and the field label passed with it names the field in any
 * failure.
 */
package br.com.talvotec.appmobilemotorista.ui.deposit;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import br.com.talvotec.appmobilemotorista.R;

import butterknife.ButterKnife;

public class DepositDetailActivity$$ViewBinder<T extends DepositDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.action_bar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.action_bar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.txtWhen, "field 'txtWhen'");
    target.txtWhen = finder.castView(view, R.id.txtWhen, "field 'txtWhen'");
    view = finder.findRequiredView(source, R.id.txtId, "field 'txtId'");
    target.txtId = finder.castView(view, R.id.txtId, "field 'txtId'");
    view = finder.findRequiredView(source, R.id.txtName, "field 'txtName'");
    target.txtName = finder.castView(view, R.id.txtName, "field 'txtName'");
    view = finder.findRequiredView(source, R.id.txtValue, "field 'txtValue'");
    target.txtValue = finder.castView(view, R.id.txtValue, "field 'txtValue'");
    view = finder.findRequiredView(source, R.id.textViewTalvotecServiceValue, "field 'textViewTalvotecServiceValue'");
    target.textViewTalvotecServiceValue = finder.castView(view, R.id.textViewTalvotecServiceValue, "field 'textViewTalvotecServiceValue'");
    view = finder.findRequiredView(source, R.id.txtDeposit, "field 'txtDeposit'");
    target.txtDeposit = finder.castView(view, R.id.txtDeposit, "field 'txtDeposit'");
    view = finder.findRequiredView(source, R.id.txtRunStart, "field 'txtRunStart'");
    target.txtRunStart = finder.castView(view, R.id.txtRunStart, "field 'txtRunStart'");
    view = finder.findRequiredView(source, R.id.txtRunEnd, "field 'txtRunEnd'");
    target.txtRunEnd = finder.castView(view, R.id.txtRunEnd, "field 'txtRunEnd'");
    view = finder.findRequiredView(source, R.id.txtUnavailable, "field 'txtUnavailable'");
    target.txtUnavailable = finder.castView(view, R.id.txtUnavailable, "field 'txtUnavailable'");
    // btnCenter is assigned without a cast because the field is a plain View, so any view type
    // with this id is accepted.
    view = finder.findRequiredView(source, R.id.btnCenter, "field 'btnCenter'");
    target.btnCenter = view;
  }

  @Override
  public void unbind(T target) {
    target.mToolbar = null;
    target.txtWhen = null;
    target.txtId = null;
    target.txtName = null;
    target.txtValue = null;
    target.textViewTalvotecServiceValue = null;
    target.txtDeposit = null;
    target.txtRunStart = null;
    target.txtRunEnd = null;
    target.txtUnavailable = null;
    target.btnCenter = null;
  }
}
