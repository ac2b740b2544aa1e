/*
 * Screen that shows the insurance terms and sends the user's acceptance. afterViews sets the
 * title, fetches the terms through SecureAPIClient and renders the returned HTML in the WebView,
 * keeping the loading indicator up until the page finishes or fails. agree requires the checkbox
 * to be ticked before posting request via acceptSecure; on success it opens SecureDetailsActivity_
 * with showSuccess set and closes this screen. Drawer choices either restart at MainActivity_ on a
 * chosen section or open the card and account screens on top.
 */
package br.com.talvotec.appmobilemotorista.ui.secure;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import br.com.talvotec.appmobilemotorista.BaseMenuActivity;
import br.com.talvotec.appmobilemotorista.MainActivity_;
import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.models.WarrantyTerms;
import br.com.talvotec.appmobilemotorista.rest.SecureAPIClient;
import br.com.talvotec.appmobilemotorista.rest.models.interfaces.ResultCallback;
import br.com.talvotec.appmobilemotorista.rest.models.requests.AcceptSecureRequest;
import br.com.talvotec.appmobilemotorista.ui.card.ExtractCardActivity_;
import br.com.talvotec.appmobilemotorista.ui.card.RequestCardActivity_;
import br.com.talvotec.appmobilemotorista.ui.card.UnlockCardActivity_;
import br.com.talvotec.appmobilemotorista.ui.myaccount.MyAccountActivity_;

public class TermsActivity extends BaseMenuActivity {

    /**
     * Bound by TermsActivity_.onViewChanged; it must be set before loadWebView runs.
     */
    protected WebView webview;

    protected LinearLayout agree;

    /**
     * Filled from the request extra and sent as-is by agree.
     */
    protected AcceptSecureRequest request;

    /**
     * Looked up in loadCheckbox during afterViews, so agree depends on afterViews having already
     * run.
     */
    private CheckBox checkBox;

    @Override
    protected void selectNotifications() {
        closeDrawer();
        moveToMain(MenuItemSelection.NOTIFICATION);
    }

    @Override
    protected void selectEula() {
        closeDrawer();
        moveToMain(MenuItemSelection.EULA);
    }

    @Override
    protected void selectDeposits() {
        closeDrawer();
        moveToMain(MenuItemSelection.DEPOSIT);
    }

    @Override
    protected void selectExtract() {
        closeDrawer();
        moveToMain(MenuItemSelection.EXTRACT);
    }

    @Override
    protected void selectHome() {
        closeDrawer();
        moveToMain(MenuItemSelection.MAP);
    }

    @Override
    protected void selectHelp() {
        closeDrawer();
        moveToMain(MenuItemSelection.HELP);
    }

    @Override
    protected void selectMyAccount() {
        // A non-empty driver GUID leads to the account section of the main screen; otherwise
        // MyAccountActivity_ opens on top and the drawer stays as it is.
        if (!Global.getInstance().getCurrentUser().getDriverGuid().isEmpty()) {
            closeDrawer();
            moveToMain(MenuItemSelection.ACCOUNT);
        } else {
            MyAccountActivity_.intent(this).start();
        }
    }

    @Override
    protected void selectExtractCard() {
        ExtractCardActivity_.intent(this).start();
    }

    @Override
    protected void selectRequestCard() {
        RequestCardActivity_.intent(this).start();
    }

    @Override
    protected void selectUnlockCard() {
        UnlockCardActivity_.intent(this).start();
    }

    @Override
    protected void selectOptionsSecure() {
        // Secure options are the current section, so the drawer is only closed.
        closeDrawer();
    }

    @Override
    public Class<?> getService() {
        return null;
    }

    /**
     * NEW_TASK with CLEAR_TASK empties the task so MainActivity_ starts alone on the given
     * section; finish also ends this instance.
     */
    protected void moveToMain(MenuItemSelection type) {
        MainActivity_.intent(this).actualItem(type).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
        finish();
    }

    /**
     * Called from TermsActivity_.onViewChanged after baseAfterViews, so webview and agree are
     * bound by now.
     */
    void afterViews() {
        setActionBarTitle(getString(R.string.request_secure_title));
        loadTerms();
        // Runs right after loadTerms starts its request, without waiting for the terms to arrive.
        loadCheckbox();
    }

    private void loadTerms() {
        // The success path leaves loading on; the WebView client stops it once the page finishes
        // or fails.
        startLoading("Carregando...");
        SecureAPIClient.getInstance().getTerms(new ResultCallback<WarrantyTerms>() {
            @Override
            public void success(WarrantyTerms response) {
                loadWebView(response);
            }

            @Override
            public void error(RestError error) {
                stopLoading();
                endLoading();
                Toast.makeText(TermsActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The client is set before loading so finish and error callbacks reach this screen; the reload
     * button calls this method again with the same response, re-rendering the HTML without a new
     * request.
     */
    private void loadWebView(final WarrantyTerms response) {
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                stopLoading();
                endLoading();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                stopLoading();
                endLoading();
                AlertDialog.Builder builder = new AlertDialog.Builder(TermsActivity.this, R.style.AlertDialogTheme);
                builder.setTitle("Erro ao carregar dados.").setMessage(null);
                builder.setNegativeButton("VOLTAR", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int id) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("RECARREGAR", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int id) {
                        dialog.dismiss();
                        loadWebView(response);
                    }
                });
                builder.create().show();
            }
        });
        // Null base and history URLs; the terms string is loaded as UTF-8 HTML.
        webview.loadDataWithBaseURL(null, response.getTerms(), "text/html", "UTF-8", null);
    }

    private void loadCheckbox() {
        checkBox = ((CheckBox) findViewById(R.id.checkboxAgree));
    }

    void agree() {
        // With the box unticked only a dialog appears and nothing is sent.
        if (!checkBox.isChecked()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
            builder.setTitle("Você deve concordar com os termos.").setMessage(null);
            builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, final int id) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            startLoading("Carregando...");
            // Loading stays on through success because this screen finishes right after opening
            // the details screen.
            SecureAPIClient.getInstance().acceptSecure(request, new ResultCallback<Void>() {
                @Override
                public void success(Void response) {
                    SecureDetailsActivity_.intent(TermsActivity.this).showSuccess(true).start();
                    // Finishing removes the terms from the back stack, so back from the details
                    // screen does not return here.
                    finish();
                }

                @Override
                public void error(RestError error) {
                    stopLoading();
                    endLoading();
                    Toast.makeText(TermsActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
