/*
 * Assigns the waiting dialog's loading image from its inflated layout, and clears that field again
 * when unbinding.
 */
package br.com.talvotec.appmobilemotorista.components;

import android.view.View;

import br.com.talvotec.appmobilemotorista.R;

import butterknife.ButterKnife;

public class WaitingDialogFragment$$ViewBinder<T extends br.com.talvotec.appmobilemotorista.components.WaitingDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Fails if the layout has no view with this id.
    view = finder.findRequiredView(source, R.id.imgWaiting, "field 'mLoadingImage'");
    target.mLoadingImage = finder.castView(view, R.id.imgWaiting, "field 'mLoadingImage'");
  }

  @Override
  public void unbind(T target) {
    target.mLoadingImage = null;
  }
}
