/*
 * Runs the shared driver login flow for login screens. doLogin sends the credentials together with
 * the app version code, the stored device UUID and the push token. On success it fetches metadata,
 * then moves on through getTerms, and registers the push token under the current driver's id. On
 * failure it stops the loading state and hands the error to the common REST error handler.
 */
package br.com.talvotec.appmobilemotorista.ui.login;

import android.widget.Spinner;

import br.com.talvotec.appmobilemotorista.bll.BLLUtil;
import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.components.TalvotecGCMActivity;
import br.com.talvotec.appmobilemotorista.models.Metadata;
import br.com.talvotec.appmobilemotorista.models.User;
import br.com.talvotec.appmobilemotorista.rest.DriverAPIClient;
import br.com.talvotec.appmobilemotorista.rest.LoginAPIClient;
import br.com.talvotec.appmobilemotorista.rest.RestUtils;
import br.com.talvotec.appmobilemotorista.rest.callbacks.RestCallback;
import br.com.talvotec.appmobilemotorista.rest.models.RestError;
import br.com.talvotec.appmobilemotorista.rest.models.interfaces.ResultCallback;
import br.com.talvotec.appmobilemotorista.util.PreferenceHelper;

import retrofit.client.Response;

public abstract class BaseLoginActivity extends TalvotecGCMActivity {

    public BaseLoginActivity(boolean forceVersionChecking) {
        super(forceVersionChecking);
    }

    /**
     * The caller must validate the input first. startLoading runs before the request, and the
     * failure branch undoes it with stopLoading.
     */
    protected void doLogin(String username, String password) {
        startLoading();

        LoginAPIClient.getInstance().login(username, password, String.valueOf(BLLUtil.getVersionCode(this)),
                PreferenceHelper.getUuid(Global.getInstance().getApplicationContext()),
                Global.getInstance().getGCMToken(), new RestCallback<Void>() {

                    @Override
                    public void failure(RestError error) {
                        stopLoading();
                        RestUtils.handleError(BaseLoginActivity.this, error);
                    }

                    @Override
                    public void successApi(Void response, Response res) {
                        // The redirect after getTerms reads the metadata stored by this fetch, so it waits for it.
                        DriverAPIClient.getInstance().getMetadata(new ResultCallback<Metadata>() {
                            @Override
                            public void success(Metadata metadata) {
                                // getTerms runs after both the success and the error callback, so
                                // a failed metadata fetch never blocks the login.
                                getTerms();
                            }

                            @Override
                            public void error(ResultCallback.RestError error) {
                                getTerms();
                            }
                        });
                        // This runs right after the metadata request is queued, without waiting
                        // for its answer. It assumes the login response has already set the
                        // current user.
                        final User user = Global.getInstance().getCurrentUser();
                        // The push token is sent only when the driver guid is non-empty. An empty
                        // guid skips registration and does not fail.
                        if (!user.getDriverGuid().isEmpty()) {
                            BaseLoginActivity.this.sendPushToken(user.getDriverGuid());
                        }
                    }
                });
    }

    /**
     * Compares each adapter item's toString with the value, ignoring case, and returns the first
     * matching index. When nothing matches it returns 0, so a miss looks the same as a match on
     * the first item. For example, "sp" matches the item "SP" at index 2 and returns 2, while "xx"
     * returns 0.
     */
    public int positionByValueInSpinner(String value, Spinner spinner) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).toString().equalsIgnoreCase(value)) {
                return i;
            }
        }
        return 0;
    }
}
