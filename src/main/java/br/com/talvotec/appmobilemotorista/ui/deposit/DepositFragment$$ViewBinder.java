/*
 * Connects the deposit list screen's four views to a DepositFragment. bind finds each one by id in
 * the given source, which is the fragment's inflated view, and casts it to its field type. unbind
 * sets the same four fields back to null.
 */
package br.com.talvotec.appmobilemotorista.ui.deposit;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.talvotec.appmobilemotorista.R;

import butterknife.ButterKnife;

public class DepositFragment$$ViewBinder<T extends DepositFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lstPays, "field 'lstPays'");
    target.lstPays = finder.castView(view, R.id.lstPays, "field 'lstPays'");
    view = finder.findRequiredView(source, R.id.txtPays, "field 'txtPays'");
    target.txtPays = finder.castView(view, R.id.txtPays, "field 'txtPays'");
    view = finder.findRequiredView(source, R.id.txtLoadingPays, "field 'txtLoadingPays'");
    target.txtLoadingPays = finder.castView(view, R.id.txtLoadingPays, "field 'txtLoadingPays'");
    view = finder.findRequiredView(source, R.id.swiperefresh_deposits, "field 'mSwipeRefresh'");
    target.mSwipeRefresh = finder.castView(view, R.id.swiperefresh_deposits, "field 'mSwipeRefresh'");
  }

  @Override
  public void unbind(T target) {
    target.lstPays = null;
    target.txtPays = null;
    target.txtLoadingPays = null;
    target.mSwipeRefresh = null;
  }
}
