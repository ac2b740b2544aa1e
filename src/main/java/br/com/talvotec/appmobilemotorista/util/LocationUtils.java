package br.com.talvotec.appmobilemotorista.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Location checks for devices before Android 4.3, where a fix carries no mock flag.
 */
public class LocationUtils {
    private static LocationUtils sInstance;

    private final Context mContext;

    private LocationUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    public static LocationUtils getsInstance(Context context) {
        if (sInstance == null)
            sInstance = new LocationUtils(context);

        return sInstance;
    }

    /**
     * True when "allow mock locations" is on in the developer settings.
     */
    @SuppressWarnings("deprecation")
    public boolean isMockLocationRunning() {
        return !"0".equals(Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION));
    }
}
