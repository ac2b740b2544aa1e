/*
 * Binds MessagesFragment's list, loading text and swipe-refresh layout from source, casting each
 * to its field type; every id is required, and unbind nulls the same three fields. It sets no
 * listeners.
 */
package br.com.talvotec.appmobilemotorista.ui.messages;

import android.view.View;

import butterknife.ButterKnife;

public class MessagesFragment$$ViewBinder<T extends br.com.talvotec.appmobilemotorista.ui.messages.MessagesFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Reached through ButterKnife.bind(this, layout) in MessagesFragment.onCreateView, so lstPays,
   * txtLoading and mSwipeRefresh are set before that method uses them.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, br.com.talvotec.appmobilemotorista.R.id.listView, "field 'lstPays'");
    target.lstPays = finder.castView(view, br.com.talvotec.appmobilemotorista.R.id.listView, "field 'lstPays'");
    view = finder.findRequiredView(source, br.com.talvotec.appmobilemotorista.R.id.txtLoading, "field 'txtLoading'");
    target.txtLoading = finder.castView(view, br.com.talvotec.appmobilemotorista.R.id.txtLoading, "field 'txtLoading'");
    view = finder.findRequiredView(source, br.com.talvotec.appmobilemotorista.R.id.swiperefresh, "field 'mSwipeRefresh'");
    target.mSwipeRefresh = finder.castView(view, br.com.talvotec.appmobilemotorista.R.id.swiperefresh, "field 'mSwipeRefresh'");
  }

  @Override
  public void unbind(T target) {
    target.lstPays = null;
    target.txtLoading = null;
    target.mSwipeRefresh = null;
  }
}
