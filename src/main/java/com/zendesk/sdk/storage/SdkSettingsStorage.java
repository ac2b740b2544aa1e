package com.zendesk.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zendesk.logger.Logger;
import com.zendesk.sdk.model.settings.MobileSettings;
import com.zendesk.sdk.network.impl.ZendeskGsonProvider;

import java.util.concurrent.TimeUnit;

/**
 * This class is responsible for providing methods to store, retrieve and delete
 * {@link com.zendesk.sdk.model.settings.MobileSettings} from on device storage.
 */
public class SdkSettingsStorage {

    //region Private fields

    private static final String PREFERENCES_FILE = "ZendeskConfigStorage";

    private static final String LOG_TAG = "SdkSettingsStorage";
    private static final String MOBILE_SETTINGS_KEY = "mobileconfiguration";
    private static final String MOBILE_SETTINGS_TIMESTAMP_KEY = "mobileconfigurationtimestamp";

    private final SharedPreferences mSharedPreferences;
    //endregion

    //region Constructors

    SdkSettingsStorage(Context context) {
        mSharedPreferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
    }
    //endregion

    //region Public Interface

    /**
     * @return Whether there is any settings in storage
     */
    public boolean hasStoredSdkSettings() {
        return mSharedPreferences.contains(MOBILE_SETTINGS_KEY);
    }

    /**
     * Tests if the current settings are up-to-date
     * @param maxAge maximum age of the settings
     * @param maxAgeUnit unit of time for the maximum age
     * @return Whether the current settings are up-to-date
     */
    public boolean areSettingsUpToDate(long maxAge, TimeUnit maxAgeUnit) {
        // -1 is the default when no settings were ever saved or they were cleared, so the
        // comparison below is skipped.
        Long timestamp = mSharedPreferences.getLong(MOBILE_SETTINGS_TIMESTAMP_KEY, -1);
        if (timestamp == -1) {
            return false;
        }
        // Elapsed milliseconds are compared against maxAge converted to milliseconds. For example,
        // 1 HOURS is 3,600,000 ms, so settings saved 30 minutes ago (1,800,000 ms) are up to date.
        // A timestamp later than the current clock gives a negative difference and also counts as
        // up to date.
        return (System.currentTimeMillis() - timestamp) < TimeUnit.MILLISECONDS.convert(maxAge, maxAgeUnit);
    }

    /**
     * @return The stored {@link MobileSettings} or null if not found
     */
    public MobileSettings getStoredSettings() {
        MobileSettings result;
        String settings = mSharedPreferences.getString(MOBILE_SETTINGS_KEY, null);
        if (settings != null) {
            Logger.d(LOG_TAG, "Found stored settings");
            Gson gson = ZendeskGsonProvider.INSTANCE.getZendeskGson();
            try {
                result = gson.fromJson(settings, MobileSettings.class);
                Logger.d(LOG_TAG, "Successfully deserialised settings from storage");
            } catch (JsonSyntaxException jse) {
                Logger.e(LOG_TAG, "Error deserialising MobileSettings from storage, going to remove stored settings");
                // Removing the unreadable JSON also drops its timestamp, so hasStoredSdkSettings()
                // and areSettingsUpToDate() both report false afterwards.
                deleteStoredSettings();
                result = null;
            }
        } else {
            Logger.w(LOG_TAG, "No stored configuration was found, returning null settings");
            result = null;
        }
        return result;
    }

    /**
     * Stores the given {@link MobileSettings}
     * @param settings what to store
     */
    public void setStoredSettings(MobileSettings settings) {
        // Passing null leaves any previously stored settings in place.
        if (settings == null) {
            Logger.e(LOG_TAG, "Not going to save null MobileSettings, use deleteStoredSettings()");
        } else {
            Gson gson = ZendeskGsonProvider.INSTANCE.getZendeskGson();
            String settingsJson = gson.toJson(settings);

            // JSON and timestamp go in one edit, so they are applied together. apply() updates
            // memory at once and writes to disk in the background.
            mSharedPreferences.edit()
                    .putString(MOBILE_SETTINGS_KEY, settingsJson)
                    .putLong(MOBILE_SETTINGS_TIMESTAMP_KEY, System.currentTimeMillis())
                    .apply();

            Logger.d(LOG_TAG, "Successfully saved settings to storage");
        }
    }

    public void deleteStoredSettings() {
        Logger.d(LOG_TAG, "Deleting stored settings");
        // clear() removes every key in this preferences file, not only the settings and timestamp
        // keys.
        mSharedPreferences.edit().clear().apply();
    }
    //endregion

}
