/*
 * Connects the success dialog's fields to views found in its layout by id. bind must run after the
 * layout has been inflated. It assigns the address text, the loading counter text, the loading
 * image, the go button and the call-center text, and it wires the go button's clicks to goToColab.
 * unbind clears those same five fields.
 */
package br.com.talvotec.appmobilemotorista.components;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.talvotec.appmobilemotorista.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class SuccessDialogFragment$$ViewBinder<T extends br.com.talvotec.appmobilemotorista.components.SuccessDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the inflated layout. The description
    // string only names the field in that error message.
    view = finder.findRequiredView(source, R.id.txtSuccessAddress, "field 'address'");
    target.address = finder.castView(view, R.id.txtSuccessAddress, "field 'address'");
    view = finder.findRequiredView(source, R.id.txtSuccessLoading, "field 'mLoadingProgress'");
    target.mLoadingProgress = finder.castView(view, R.id.txtSuccessLoading, "field 'mLoadingProgress'");
    view = finder.findRequiredView(source, R.id.imgSuccessLoading, "field 'mLoading'");
    target.mLoading = finder.castView(view, R.id.imgSuccessLoading, "field 'mLoading'");
    view = finder.findRequiredView(source, R.id.btnGo, "field 'mBtnGo' and method 'goToColab'");
    target.mBtnGo = finder.castView(view, R.id.btnGo, "field 'mBtnGo'");
    // The debouncing listener filters out rapid repeat taps, so goToColab is not started several
    // times by one burst of clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToColab();
      }
    });
    view = finder.findRequiredView(source, R.id.txtCallCenter, "field 'mTxtCallCenter'");
    target.mTxtCallCenter = finder.castView(view, R.id.txtCallCenter, "field 'mTxtCallCenter'");
  }

  /**
   * Nulling the fields keeps the fragment from holding views once the layout is torn down.
   */
  @Override
  public void unbind(T target) {
    target.address = null;
    target.mLoadingProgress = null;
    target.mLoading = null;
    target.mBtnGo = null;
    target.mTxtCallCenter = null;
  }
}
