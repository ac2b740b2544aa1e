/*
 * Shows the user's current insurance: the policy, validity date, best day and contact section,
 * plus renew and cancel actions. afterViews fetches SecureDetails from SecureAPIClient and either
 * opens DialogSecure or a success message, or fills the screen through populateData, which toggles
 * the detail, waiting and pending-cancel panels. Renew and cancel each ask for confirmation before
 * calling the backend, then finish the screen after the user acknowledges success. Most drawer
 * selections restart MainActivity_ on a cleared task at the chosen menu item; the account and card
 * entries start their screens on top of this one. The showSuccess extra, which afterViews can also
 * set, decides whether the thank-you dialog appears.
 */
package br.com.talvotec.appmobilemotorista.ui.secure;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import br.com.talvotec.appmobilemotorista.BaseMenuActivity;
import br.com.talvotec.appmobilemotorista.MainActivity_;
import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.components.TalvotecDialog;
import br.com.talvotec.appmobilemotorista.models.SecureDetails;
import br.com.talvotec.appmobilemotorista.rest.SecureAPIClient;
import br.com.talvotec.appmobilemotorista.rest.models.interfaces.ResultCallback;
import br.com.talvotec.appmobilemotorista.ui.card.ExtractCardActivity_;
import br.com.talvotec.appmobilemotorista.ui.card.RequestCardActivity_;
import br.com.talvotec.appmobilemotorista.ui.card.UnlockCardActivity_;
import br.com.talvotec.appmobilemotorista.ui.myaccount.MyAccountActivity_;
import br.com.talvotec.appmobilemotorista.utils.DateUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

@EActivity(R.layout.activity_secure_details)
public class SecureDetailsActivity extends BaseMenuActivity {

    protected TextView renew;
    protected TextView cancel;

    protected TextView policy;
    protected TextView validity;
    protected TextView bestDay;
    protected RelativeLayout contactPhones;
    protected RelativeLayout layoutInsuranceDetails;
    protected RelativeLayout layoutWait;
    protected RelativeLayout cancelPending;

    /**
     * Read only by checkSuccessMessage. When false that method shows nothing, whatever the server
     * returned.
     */
    @Extra
    protected boolean showSuccess;

    /**
     * Holds the details last passed to populateData, whose later checks read cancelPending from
     * here.
     */
    private SecureDetails secure;

    @Override
    public Class<?> getService() {
        return null;
    }

    /**
     * Drawer entries that belong to the main screen close the drawer and go through moveToMain,
     * which also finishes this activity.
     */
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
    protected void selectHelp() {
        closeDrawer();
        moveToMain(MenuItemSelection.HELP);
    }

    /**
     * These entries start their screen on top without closing the drawer or finishing this
     * activity, so Back returns here.
     */
    @Override
    protected void selectMyAccount() {
        MyAccountActivity_.intent(this).start();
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
        // Only closes the drawer; this screen stays as it is.
        closeDrawer();
    }

    @Override
    protected void selectHome() {
        closeDrawer();
        moveToMain(MenuItemSelection.MAP);
    }

    protected void moveToMain(MenuItemSelection moveTo) {
        // NEW_TASK with CLEAR_TASK discards the existing task, so MainActivity_ becomes its only
        // activity and Back cannot return here.
        MainActivity_.intent(this).actualItem(moveTo).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
        finish();
    }

    @AfterViews
    void afterViews() {
        setActionBarTitle(getString(R.string.request_secure_title));
        startLoading(R.string.f_loading);
        SecureAPIClient.getInstance().getSecureDetails(new ResultCallback<SecureDetails>() {
            @Override
            public void success(SecureDetails result) {
                endLoading();
                stopLoading();
                // The dialog-or-message branch runs when nothing came back, when the request was
                // refused with no policy, or when the details are flagged totally.
                if(result == null || (result.getPolicy() == null && result.isNegate()) || result.isTotally()){
                    // isTotally is true only for a non-null result with a policy whose
                    // showRequestTotal is false. Example: totally true, a policy present, negate
                    // false and showRequestTotal false gives true.
                    boolean isTotally = result != null && result.getPolicy() != null && result.getShowRequestTotal() == false ? true : false;
                    // A null result makes !isTotally true, so the dereferences after it are
                    // skipped. In the example above every test is false, so the else path shows
                    // the success message with hideDialog true, and DialogSecure opens only after
                    // OK. Totally with showRequestTotal true gives isTotally false and opens
                    // DialogSecure straight away with hideTotally false.
                    if(!isTotally || result.getPolicy() == null || result.isNegate()){
                    try {
                        // Any exception from showing the dialog is logged and replaced by a
                        // generic error dialog, so the screen stays up.
                        DialogSecure_.builder().hideTotally(isTotally).build().show(getSupportFragmentManager(), "");
                    } catch (java.lang.IllegalArgumentException e) {
                        TalvotecDialog.openDialog(SecureDetailsActivity.this, getString(R.string.f_error), getString(R.string.f_unknown), getString(R.string.f_ok), 0);
                        Timber.e(e);
                    } catch (Exception e) {
                        TalvotecDialog.openDialog(SecureDetailsActivity.this, getString(R.string.f_error), getString(R.string.f_unknown), getString(R.string.f_ok), 0);
                        Timber.e(e);
                    }
                    } else {
                        showSuccess = true;
                        checkSuccessMessage(true);
                    }

                }else{
                    populateData(result);
                }

            }

            @Override
            public void error(RestError error) {
                endLoading();
                stopLoading();
                finish();
            }
        });
    }

    private void populateData(SecureDetails secureDetails) {
        // Three states. A policy with no pending cancellation shows the details and contact
        // phones. A pending cancellation shows only that panel over the wait panel. Otherwise the
        // wait panel shows. Renew also needs getCanRenew.
        secure = secureDetails;
        boolean isTotally = secureDetails.isTotally();
        checkSuccessMessage(isTotally);
        // Button labels always use the FOR_THIRDS name, not the secureType of the request screen.
        String secureName = SecureType.FOR_THIRDS.getSecureName();
        boolean hasPolicy = secureDetails.getPolicy() != null;
        if(hasPolicy && !secure.getCancelPending()){
            renew.setText(getString(R.string.renew_secure_button, secureName));
            cancel.setText(getString(R.string.cancel_secure_button, secureName));
            policy.setText(secureDetails.getPolicy());
            validity.setText(DateUtils.formatServerToUser(secureDetails.getValidityDate(), true));
            bestDay.setText(secureDetails.getBestDay());
            contactPhones.setVisibility(View.VISIBLE);
            layoutInsuranceDetails.setVisibility(View.VISIBLE);
            layoutWait.setVisibility(View.GONE);
            cancelPending.setVisibility(View.GONE);
        }else if(secure.getCancelPending()){
            cancelPending.setVisibility(View.VISIBLE);
            layoutWait.setVisibility(View.GONE);
        } else {
            contactPhones.setVisibility(View.GONE);
            cancelPending.setVisibility(View.GONE);
            layoutWait.setVisibility(View.VISIBLE);
        }
        renew.setVisibility(hasPolicy && !secure.getCancelPending() && secureDetails.getCanRenew() ? View.VISIBLE : View.GONE);
        cancel.setVisibility(hasPolicy && !secure.getCancelPending() ? View.VISIBLE : View.GONE);
    }

    private boolean needsRenew(SecureDetails secureDetails) {
        // Yields true when getDateDiff from now to the validity date returns 1 to 30 days.
        // Example: 10 gives true; 0 or 31 gives false. An unparseable date would need
        // parseCalendar to return non-null, or getTime fails.
        Calendar validityCalendar = DateUtils.parseCalendar(secureDetails.getValidityDate());
        Date validityDate = validityCalendar.getTime();
        long days = DateUtils.getDateDiff(new Date(), validityDate, TimeUnit.DAYS);

        return (days > 0 && days <= 30);
    }

    private void checkSuccessMessage(boolean hideDialog){
        // hideDialog picks the broker-contact text over the default text. After OK it opens
        // DialogSecure with hideTotally true. With hideDialog false, OK only dismisses.
        if(showSuccess){
            String msg = "Em breve, seu seguro de automóvel SulAmérica estará vigente.";
            if(hideDialog){
                msg = "Em breve, um corretor entrará em contato";
            }
            new AlertDialog.Builder(this, R.style.AlertDialogTheme).setTitle("Que bom ter você como cliente!")
                    .setMessage(msg).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    if (hideDialog) {
                        DialogSecure_.builder().hideTotally(hideDialog).build().show(getSupportFragmentManager(), "");
                    }
                }
            }).show();
        }
    }

    @Click(R.id.renew_secure_button)
    void renew(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setMessage("Deseja realmente renovar seu seguro?").setTitle(null);
        builder.setPositiveButton("Renovar seguro", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                renewSecure();
            }
        });
        builder.setNegativeButton("Voltar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    void renewSecure(){
        // On success, the confirmation's OK finishes the screen. On error, loading stops and the
        // server message is toasted, leaving the screen open for another try.
        startLoading("Renovando . . .");
        SecureAPIClient.getInstance().renewSecure(new ResultCallback<Void>() {
            @Override
            public void success(Void result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SecureDetailsActivity.this, R.style.AlertDialogTheme);
                builder.setMessage("Renovação enviada com sucesso!").setTitle(null);
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public void error(RestError error) {
                stopLoading();
                endLoading();
                Toast.makeText(SecureDetailsActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Click(R.id.cancel_secure_button)
    void cancelSecure(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setMessage("Você realmente deseja solicitar o cancelamento do seu seguro?").setTitle(null);
        builder.setPositiveButton("Cancelar seguro", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                cancelSecureBackend();
            }
        });
        builder.setNegativeButton("Voltar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void cancelSecureBackend(){
        // On success, a notice explains where the cancellation request goes and how to ask about
        // it, and its OK finishes the screen. On error, loading stops and the error message is
        // toasted.
        startLoading("Cancelando . . .");
        SecureAPIClient.getInstance().cancelSecure(new ResultCallback<Void>() {
            @Override
            public void success(Void result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SecureDetailsActivity.this, R.style.AlertDialogTheme);
                builder.setMessage("A sua solicitação de cancelamento foi encaminhada para a SulAmerica Seguros para análise. Dúvidas?\n" +
                        "Entre em contato com (11) 3004-9725 ou 0800-7209725 e informe o código 7788.").setTitle(null);
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public void error(RestError error) {
                stopLoading();
                endLoading();
                Toast.makeText(SecureDetailsActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
