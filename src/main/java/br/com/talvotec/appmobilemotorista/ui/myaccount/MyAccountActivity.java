package br.com.talvotec.appmobilemotorista.ui.myaccount;

import android.content.Intent;
import android.widget.LinearLayout;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.components.MyAccountItemView_;
import br.com.talvotec.appmobilemotorista.components.StatusDialog_;
import br.com.talvotec.appmobilemotorista.components.TalvotecDialog;
import br.com.talvotec.appmobilemotorista.enumerations.DriveRegisterStatus;
import br.com.talvotec.appmobilemotorista.enumerations.MyAccountMenuItem;
import br.com.talvotec.appmobilemotorista.rest.models.interfaces.ResultCallback;
import br.com.talvotec.appmobilemotorista.rest.models.responses.DriverData;
import br.com.talvotec.appmobilemotorista.ui.card.BaseCardActivity;

import com.google.gson.Gson;

/**
 * Account hub for drivers without a web account. It loads the driver's registration data, caches it
 * in prefs and lists one MyAccountItemView per MyAccountMenuItem allowed for the driver's status;
 * each row opens its form for result 9999, and a RESULT_OK reloads the list.
 */
public class MyAccountActivity extends BaseCardActivity {

    private static final int FORM_REQUEST = 9999;

    protected LinearLayout items;

    void afterViews() {
        setActionBarTitle(getString(R.string.my_account_title));
        loadDriverData();
    }

    private void loadDriverData() {
        // The status the app holds for the driver before the data comes (which updates it).
        final String heldStatus = Global.getInstance().getCurrentUser().getStatus();
        startLoading(getString(R.string.f_loading));
        getDocsDriver(new ResultCallback<DriverData>() {
            @Override
            public void success(DriverData result) {
                endLoading();
                prefs.driverData().put(new Gson().toJson(result));
                showItems();
                // Statuses with a dialog (approval, active, blocked...) tell the driver where the
                // registration stands; ACTIVE goes on to the main screen when it is closed, so it
                // shows only when the registration has just become active.
                DriveRegisterStatus status = DriveRegisterStatus.getStatus(result.getStatus());
                boolean activeAlready = status == DriveRegisterStatus.ACTIVE
                        && DriveRegisterStatus.getStatus(heldStatus) == DriveRegisterStatus.ACTIVE;
                if (status.hasDialog() && !activeAlready) {
                    StatusDialog_.builder().registerStatus(status).build().show(getSupportFragmentManager(), "StatusDialog");
                }
            }

            @Override
            public void error(RestError error) {
                endLoading();
                TalvotecDialog.openDialog(MyAccountActivity.this, R.string.f_ops, R.string.f_server_error, R.string.f_ok, 0);
            }
        });
    }

    private void showItems() {
        items.removeAllViews();
        DriveRegisterStatus status = DriveRegisterStatus.getStatus(Global.getInstance().getCurrentUser().getStatus());
        for (MyAccountMenuItem item : MyAccountMenuItem.itemsByStatus(status)) {
            items.addView(MyAccountItemView_.build(this).bind(item));
        }
    }

    public DriverData getDriverData() {
        return new Gson().fromJson(prefs.driverData().get(), DriverData.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FORM_REQUEST && resultCode == RESULT_OK) {
            loadDriverData();
        }
    }

    @Override
    protected void selectMyAccount() {
        closeDrawer();
    }
}
