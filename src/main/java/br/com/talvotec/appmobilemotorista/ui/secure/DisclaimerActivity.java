package br.com.talvotec.appmobilemotorista.ui.secure;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import br.com.talvotec.appmobilemotorista.BaseMenuActivity;
import br.com.talvotec.appmobilemotorista.MainActivity_;
import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.ui.card.ExtractCardActivity_;
import br.com.talvotec.appmobilemotorista.ui.card.RequestCardActivity_;
import br.com.talvotec.appmobilemotorista.ui.card.UnlockCardActivity_;
import br.com.talvotec.appmobilemotorista.ui.myaccount.MyAccountActivity_;

/**
 * Shows an info page. Agree opens the request screen, and menu picks either restart main or open
 * the card screens.
 */
public class DisclaimerActivity extends BaseMenuActivity {

    private static final String SULAMERICA_MORE_INFO_URL = "https://info.example/mais-informacoes/index.html";
    protected WebView webview;
    protected SecureType secureType;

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
        // With an empty driver guid, MyAccountActivity_ opens on top of this screen; otherwise the
        // app goes back through main with ACCOUNT. getCurrentUser() and its guid must be non-null here.
        if (Global.getInstance().getCurrentUser().getDriverGuid().isEmpty())
            MyAccountActivity_.intent(this).start();
        else {
            closeDrawer();
            moveToMain(MenuItemSelection.ACCOUNT);
        }
    }

    /**
     * The card screens open on top without closing the drawer or finishing this screen.
     */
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
        // This screen is already part of the secure flow, so only the drawer closes.
        closeDrawer();
    }

    protected void moveToMain(MenuItemSelection actualItem) {
        // NEW_TASK | CLEAR_TASK clears the existing task, so MainActivity_ starts as its only
        // activity with the chosen item.
        MainActivity_.intent(this)
                .actualItem(actualItem)
                .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .start();

        this.finish();
    }

    @Override
    public Class<?> getService() {
        return null;
    }

    /**
     * The WebViewClient is set before the first load so that both the completion and the error of
     * that load reach it.
     */
    void afterViews() {
        setActionBarTitle(getString(R.string.request_secure_title));
        setupWebview();
        loadWebview();
    }

    private void setupWebview() {
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                stopLoading();

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(DisclaimerActivity.this, R.style.AlertDialogTheme);
                alertDialog.setTitle("Erro ao carregar dados.")
                        .setMessage(null);
                alertDialog.setNegativeButton("VOLTAR", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                alertDialog.setPositiveButton("RECARREGAR", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Retrying goes through loadWebview, so the loading state shows again.
                        loadWebview();
                    }
                });

                alertDialog.create().show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                stopLoading();
            }
        });
    }

    private void loadWebview() {
        startLoading();
        // Every load or reload shows the loading state. onPageFinished or onReceivedError stops
        // it.
        webview.loadUrl(SULAMERICA_MORE_INFO_URL);
    }

    void agree(){
        // CLEAR_TOP reuses an existing RequestSecureActivity_ in the stack and clears what is
        // above it. secureType is forwarded as received and is null if the caller set none.
        RequestSecureActivity_.intent(this)
                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .secureType(secureType)
                .start();
    }
}
