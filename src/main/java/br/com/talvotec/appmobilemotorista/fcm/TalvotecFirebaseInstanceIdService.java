/*
 * When the Firebase instance ID token is refreshed, reads the current token, saves it through
 * PreferenceHelper and writes it to the debug log.
 */
package br.com.talvotec.appmobilemotorista.fcm;

import br.com.talvotec.appmobilemotorista.util.PreferenceHelper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import timber.log.Timber;

public class TalvotecFirebaseInstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        //Get updated InstanceID token.
        String deviceToken = FirebaseInstanceId.getInstance().getToken();
        PreferenceHelper.savePushToken(this, deviceToken);
        Timber.d(deviceToken);
    }
}
