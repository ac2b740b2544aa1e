/*
 * Thin pass-through to PasswordService for password recovery and password change: each method
 * hands the caller's RestCallback straight to the service, so results arrive unwrapped and nothing
 * is stored locally.
 */
package br.com.talvotec.appmobilemotorista.rest;

import br.com.talvotec.appmobilemotorista.rest.callbacks.RestCallback;
import br.com.talvotec.appmobilemotorista.rest.services.PasswordService;

public class PasswordAPIClient extends BaseMobileAPIClient {

    private static final PasswordAPIClient sInstance = new PasswordAPIClient();
    private final PasswordService mService = mRestAdapter.create(PasswordService.class);

    public static PasswordAPIClient getInstance() {
        return sInstance;
    }

    private PasswordAPIClient() {
        super();
    }

    public void forgetPassword(String user, RestCallback<Void> callback) {
        mService.forgetPassword(user, callback);
    }

    public void forgetPasswordPT(String email, RestCallback<Void> callback) {
        mService.forgetPasswordPT(email, callback);
    }

    public void setPassword(String email, String newPassword, RestCallback<Void> callback) {
        // The first service argument is always null, so only the email and the new password come
        // from the caller.
        mService.setPassword(null, email, newPassword, callback);
    }
}
