/*
 * Manages the session: signs in with a password grant, refreshes the token with a refresh-token
 * grant, signs out, and stores the notification channel value that comes with the user. Login and
 * refresh go through mTokenService on the inherited token adapter, and logout goes through
 * mService on the main adapter. A successful login or refresh stores the User and Token in Global
 * through saveToken, which also calls pubNubConfigurations. An empty notification value there
 * starts a background refreshToken, and mRefreshSucceeding stops that from looping while a refresh
 * response is being applied.
 */
package br.com.talvotec.appmobilemotorista.rest;

import android.database.sqlite.SQLiteException;

import br.com.talvotec.appmobilemotorista.bll.BLLUtil;
import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.models.Token;
import br.com.talvotec.appmobilemotorista.models.User;
import br.com.talvotec.appmobilemotorista.rest.callbacks.RestCallback;
import br.com.talvotec.appmobilemotorista.rest.models.interfaces.ResultCallback;
import br.com.talvotec.appmobilemotorista.rest.services.LoginService;
import br.com.talvotec.appmobilemotorista.util.PreferenceHelper;
import br.com.talvotec.appmobilemotorista.utils.DatabaseUtils;
import br.com.talvotec.appmobilemotorista.utils.EventLogger;

import java.util.HashMap;

import retrofit.client.Response;

public class LoginAPIClient extends BaseMobileAPIClient {

    private static final LoginAPIClient sInstance = new LoginAPIClient();
    private final LoginService mService = mRestAdapter.create(LoginService.class);
    private final LoginService mTokenService = mRestTokenAdapter.create(LoginService.class);
    /**
     * True only while a refresh response is being applied in refreshToken; pubNubConfigurations
     * reads it so it does not start another refresh from inside that one.
     */
    private boolean mRefreshSucceeding;

    public static LoginAPIClient getInstance() {
        return sInstance;
    }

    private LoginAPIClient() {
        super();

    }

    /**
     * Sends a password grant with the device uuid, app version and push token, and reports success
     * only after the returned user has been stored.
     */
    public void login(final String login, final String password, String appVersion, String uuid, String gcmToken, final RestCallback<Void> callback) {
        mTokenService.loginByToken("password", "<client_id>", "<client_secret>", login, password, uuid, appVersion, gcmToken,
                new RestCallback<User>() {
            @Override
            public void failure(br.com.talvotec.appmobilemotorista.rest.models.RestError error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }

            @Override
            public void successApi(User user, Response response) {
                try {
                    // A user without a notification value counts as a failed login with code -1
                    // and an empty message, and nothing is stored in Global.
                    if (user != null && user.getNotification() != null) {
                        Global global = Global.getInstance();
                        // Login and password are kept in Global alongside the user before
                        // saveToken stores the token.
                        global.setLogin(login);
                        global.setPassword(password);
                        global.setUser(user);

                        saveToken(user);
                        // With a null callback this line throws, and the NullPointerException
                        // branch below catches it and then drops the result through its own null
                        // check.
                        callback.successApi(null, response);
                    } else {
                        br.com.talvotec.appmobilemotorista.rest.models.RestError error = new br.com.talvotec.appmobilemotorista.rest.models.RestError("");
                        error.setCode(-1);
                        if (callback != null) {
                            callback.failure(error);
                        }
                    }
                } catch (SQLiteException ex) {
                    HashMap<String, String> errorParams = new HashMap<>();
                    errorParams.put("sugar_save_exception", ex.getMessage());
                    EventLogger.logEvent(Global.getInstance(), "app_exception", errorParams);
                    br.com.talvotec.appmobilemotorista.rest.models.RestError error = new br.com.talvotec.appmobilemotorista.rest.models.RestError(ex.getMessage());
                    error.setCode(38543);
                    if (callback != null) {
                        callback.failure(error);
                    }
                    DatabaseUtils.setException(true);
                } catch (NullPointerException ex) {
                    br.com.talvotec.appmobilemotorista.rest.models.RestError error = new br.com.talvotec.appmobilemotorista.rest.models.RestError(ex.getMessage());
                    // The code is the exception's identity hash, so it differs on every run and
                    // cannot be matched against a fixed value.
                    error.setCode(ex.hashCode());
                    if (callback != null) {
                        callback.failure(error);
                    }
                } catch (Exception ex) {
                    br.com.talvotec.appmobilemotorista.rest.models.RestError error = new br.com.talvotec.appmobilemotorista.rest.models.RestError(ex.getMessage());
                    error.setCode(ex.hashCode());
                    if (callback != null) {
                        callback.failure(error);
                    }
                }
            }
        });
    }

    /**
     * Stamps the token time and applies the notification value only when one is present, then
     * stores user.getToken() in Global and returns it. The (int) cast keeps only the low 32 bits
     * of the millisecond clock, so the stored time wraps and can be negative.
     */
    public Token saveToken(User user) {
        if (user != null && user.getNotification() != null) {
            Global.getInstance().setTimeToken((int) System.currentTimeMillis());
            pubNubConfigurations(user.getNotification());
        }
        Token token = user.getToken();

        Global.getInstance().setToken(token);
        return token;
    }

    /**
     * With no stored token the callback gets error(null) at once; otherwise it sends a
     * refresh-token grant with the stored refresh token, device uuid, version code and push token.
     * The callback must be non-null.
     */
    public void refreshToken(final ResultCallback<Void> callback) {
        Token token = Global.getInstance().getToken();
        if (token == null) {
            callback.error(null);
        } else {
            mTokenService.refreshToken("refresh_token", "<client_id>", "<client_secret>",
                    token.getRefreshToken(),
                    PreferenceHelper.getUuid(Global.getInstance().getApplicationContext()),
                    String.valueOf(BLLUtil.getVersionCode(Global.getInstance())),
                    Global.getInstance().getGCMToken(),
                    new RestCallback<User>() {
                        @Override
                        public void failure(br.com.talvotec.appmobilemotorista.rest.models.RestError error) {
                            // Any transport or server failure becomes a blank
                            // ResultCallback.RestError; the original error is not passed on.
                            callback.error(new ResultCallback.RestError());
                        }

                        @Override
                        public void successApi(User user, Response response) {
                            if (user == null) {
                                callback.error(new ResultCallback.RestError());
                                return;
                            }
                            Global.getInstance().setUser(user);
                            // Set before pubNubConfigurations and saveToken so that an empty
                            // notification here cannot start another refresh, and cleared in
                            // finally so a throw cannot leave later calls blocked.
                            mRefreshSucceeding = true;
                            try {
                                if (user.getNotification() != null) {
                                    // saveToken below repeats this call and the time stamp when
                                    // the notification is non-null; the flag covers both calls.
                                    pubNubConfigurations(user.getNotification());
                                }
                                Global.getInstance().setTimeToken((int) System.currentTimeMillis());
                                saveToken(user);
                            } finally {
                                mRefreshSucceeding = false;
                            }

                            callback.success(null);
                        }
                    });
        }
    }

    /**
     * Posts an empty object as the body, and Global.logout runs only after the server accepts the
     * request; on failure the local session is left as it was.
     */
    public void logout(final RestCallback<Void> callback) {
        mService.logout(new Object(), new RestCallback<Void>() {
            @Override
            public void failure(br.com.talvotec.appmobilemotorista.rest.models.RestError error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }

            @Override
            public void successApi(Void aVoid, Response response) {
                Global.getInstance().logout();
                if (callback != null) {
                    callback.successApi(aVoid, response);
                }
            }
        });
    }

    /**
     * Does nothing at all if Global.getInstance() returns null.
     */
    public void pubNubConfigurations(String notification) {
        Global global = Global.getInstance();
        if (global != null) {
            // A null or empty value starts a token refresh whose result is ignored, unless it
            // comes from a refresh response. Any other value is stored with setNotificationPubNub.
            if (notification == null || notification.isEmpty()) {
                if (mRefreshSucceeding) {
                    return;
                }
                getInstance().refreshToken(new ResultCallback<Void>() {
                    @Override
                    public void success(Void result) {

                    }

                    @Override
                    public void error(ResultCallback.RestError error) {

                    }
                });
            } else {
                global.setNotificationPubNub(notification);
            }
        }
    }
}
