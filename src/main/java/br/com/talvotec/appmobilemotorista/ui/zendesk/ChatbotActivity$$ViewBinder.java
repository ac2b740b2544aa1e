/*
 * Binds ChatbotActivity's toolbar and web view by id to its public fields. A missing required view
 * fails with the field name in the message. unbind clears both references so the activity no
 * longer holds the views.
 */
package br.com.talvotec.appmobilemotorista.ui.zendesk;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import br.com.talvotec.appmobilemotorista.R;

import butterknife.ButterKnife;

public class ChatbotActivity$$ViewBinder<T extends ChatbotActivity> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
		target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
		view = finder.findRequiredView(source, R.id.webview, "field 'webView'");
		target.webView = finder.castView(view, R.id.webview, "field 'webView'");
	}

	@Override public void unbind(T target) {
		target.mToolbar = null;
		target.webView = null;
	}
}
