/*
 * Drawer menu handling shared by the card screens. Notifications, terms, deposits, statement,
 * help, home and, for drivers with a GUID, account close the drawer and reopen the main screen on
 * that item. The card, insurance and, for drivers without a GUID, account choices open their own
 * screen on top of this one.
 */
package br.com.talvotec.appmobilemotorista.ui.card;

import android.content.Intent;

import br.com.talvotec.appmobilemotorista.BaseMenuActivity;
import br.com.talvotec.appmobilemotorista.MainActivity_;
import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.ui.myaccount.MyAccountActivity_;
import br.com.talvotec.appmobilemotorista.ui.secure.SecureDetailsActivity_;

public class BaseCardActivity extends BaseMenuActivity {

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

    @Override
    protected void selectMyAccount() {

        // A non-empty driver GUID shows the account item inside the main screen. An empty GUID
        // opens the standalone account screen and keeps this screen open.
        if (!Global.getInstance().getCurrentUser().getDriverGuid().isEmpty()) {

            closeDrawer();
            moveToMain(MenuItemSelection.ACCOUNT);
        }
        else {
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

        SecureDetailsActivity_.intent(this).start();
    }

    @Override
    protected void selectHome() {

        closeDrawer();
        moveToMain(MenuItemSelection.MAP);
    }

    protected void moveToMain(MenuItemSelection selection) {

        // NEW_TASK together with CLEAR_TASK empties the task, so the main screen becomes its only
        // activity and Back cannot return to a card screen.
        MainActivity_
                .intent(this)
                .actualItem(selection)
                .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .start();

        // Also finishing this activity ends it at once, rather than leaving it to the task clear.
        finish();
    }

    @Override
    public Class<?> getService() {
        // Returns null, so card screens name no service class to the base menu activity.
        return null;
    }
}
