/*
 * Binds the registration screen's web view and progress bar into the activity's fields, and sets
 * both fields back to null on unbind. ButterKnife drives both methods through the ViewBinder
 * interface.
 */
package br.com.talvotec.appmobilemotorista.ui.cadastro;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import br.com.talvotec.appmobilemotorista.R;

import butterknife.ButterKnife;

public class RegisterDriverActivity$$ViewBinder<T extends RegisterDriverActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView throws, quoting the field name, when the layout has no view with this
        // id, so the inflated layout must contain both views.
        target.webViewRegister = (WebView) finder.castView((View) finder.findRequiredView(source, R.id.webView, "field 'webViewRegister'"), R.id.webView, "field 'webViewRegister'");
        target.progressBarWebView = (ProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.progressBarWebView, "field 'progressBarWebView'"), R.id.progressBarWebView, "field 'progressBarWebView'");
    }

    @Override
    public void unbind(T target) {
        target.webViewRegister = null;
        target.progressBarWebView = null;
    }
}
