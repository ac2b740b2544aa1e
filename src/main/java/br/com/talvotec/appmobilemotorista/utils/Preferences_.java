/*
 * Gives typed access to one private SharedPreferences file named Preferences. Each reader method
 * binds a key to its type and default value, and edit() hands out an editor whose methods bind the
 * same keys for writing. The reader and the editor share only the underlying SharedPreferences
 * object. Each key is a string literal repeated in both halves, so a reader and its editor agree
 * only while the two literals match. No values are held in this class; every access goes through
 * the preference file obtained in the constructor.
 */
package br.com.talvotec.appmobilemotorista.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

/**
 * This is the reader half. Each accessor builds a field for one key and its default through the
 * SharedPreferencesHelper factory methods, and the stored value is fetched only when that field is
 * queried.
 */
public final class Preferences_
    extends SharedPreferencesHelper
{


    /**
     * MODE_PRIVATE limits the file to this app. Because the name is fixed, every instance built
     * from any Context of the app works on the same stored values.
     */
    public Preferences_(Context context) {
        super(context.getSharedPreferences("Preferences", Context.MODE_PRIVATE));
    }

    /**
     * Each call makes a fresh editor over the same SharedPreferences. Queued changes reach the
     * file only once that editor is applied, so setters for several keys can be chained on one
     * editor and written together.
     */
    public Preferences_.PreferencesEditor_ edit() {
        return new Preferences_.PreferencesEditor_(getSharedPreferences());
    }

    public StringPrefField metaData() {
        // An empty string is the default for this and most other text keys, so a key that was
        // never written reads as empty rather than null.
        return stringField("metaData", "");
    }

    public IntPrefField timeToken() {
        return intField("timeToken", 0);
    }

    public StringPrefField rideChannel() {
        return stringField("rideChannel", "");
    }

    public StringPrefField auctionWinner() {
        return stringField("auctionWinner", "");
    }

    public StringPrefField notificationPubNub() {
        // Unlike the plain text keys, this one defaults to an empty bracket pair, so a reader gets
        // that text when nothing was stored. documentsToSend and routePoints share this default.
        return stringField("notificationPubNub", "[]");
    }

    public StringPrefField password() {
        // The value is kept exactly as put; nothing in this class transforms it before storage.
        return stringField("password", "");
    }

    public StringPrefField login() {
        return stringField("login", "");
    }

    public IntPrefField countTutorial() {
        return intField("countTutorial", 0);
    }

    public StringPrefField actualRequestPhoto() {
        return stringField("actualRequestPhoto", "");
    }

    public StringPrefField documentsToSend() {
        return stringField("documentsToSend", "[]");
    }

    public StringPrefField actualRequestUri() {
        return stringField("actualRequestUri", "");
    }

    public StringPrefField driverData() {
        return stringField("driverData", "");
    }

    public StringPrefField lastLocation() {
        return stringField("lastLocation", "");
    }

    public IntPrefField circularRevealColor() {
        // The colour and the four coordinate keys below all default to 0, so an unset reveal reads
        // as colour 0 at the point (0, 0).
        return intField("circularRevealColor", 0);
    }

    public BooleanPrefField showPayed() {
        return booleanField("showPayed", false);
    }

    public BooleanPrefField successDialogShowed() {
        // Unlike the other boolean keys, this defaults to true, so until something writes false it
        // reads as the dialog having been shown. cancelDialogShowed has the same default.
        return booleanField("successDialogShowed", true);
    }

    public BooleanPrefField cancelDialogShowed() {
        return booleanField("cancelDialogShowed", true);
    }

    public IntPrefField circularRevealFirstCx() {
        return intField("circularRevealFirstCx", 0);
    }

    public IntPrefField circularRevealFirstCy() {
        return intField("circularRevealFirstCy", 0);
    }

    public IntPrefField circularRevealSecondCx() {
        return intField("circularRevealSecondCx", 0);
    }

    public IntPrefField circularRevealSecondCy() {
        return intField("circularRevealSecondCy", 0);
    }

    public StringPrefField routePoints() {
        return stringField("routePoints", "[]");
    }

    public StringPrefField paymentOffline() {
        return stringField("paymentOffline", "");
    }

    public LongPrefField timeShowedPopupUnlockCard() {
        // The long keys here default to 0, so a stored 0 and a missing value read the same.
        return longField("timeShowedPopupUnlockCard", 0);
    }

    public LongPrefField timeShowedPopupRequstCard() {
        // The key text keeps the spelling Requst. Renaming it here alone would stop this field
        // from reading values already saved under that key.
        return longField("timeShowedPopupRequstCard", 0);
    }

    public LongPrefField timeShowedPopupSecure() {
        return longField("timeShowedPopupSecure", 0);
    }

    public StringPrefField deviceId() {
        return stringField("deviceId", "");
    }

    public StringPrefField imageBase64() {
        return stringField("imageBase64", "");
    }

    public StringPrefField pushToken() {
        return stringField("pushToken", "");
    }

    public BooleanPrefField appBackground() {
        return booleanField("appBackground", false);
    }

    public BooleanPrefField cleanCache() {
        return booleanField("cleanCache", false);
    }

    public BooleanPrefField showPopupHome() {
        return booleanField("showPopupHome", false);
    }

    public BooleanPrefField hasPopupNewRaceShowed() {
        return booleanField("hasPopupNewRaceShowed", false);
    }

    public BooleanPrefField hasCreatedAccount() {
        return booleanField("hasCreatedAccount", false);
    }

    public LongPrefField callId() {
        return longField("callId", 0);
    }

    public BooleanPrefField isDriverAvailable() {
        // Defaults to false, so availability must be written explicitly before it reads as true.
        return booleanField("isDriverAvailable", false);
    }

    /**
     * This is the writer half. Each method returns a field editor for one key, typed to return
     * this editor so that calls chain. No defaults appear here because defaults matter only when
     * reading.
     */
    public static final class PreferencesEditor_
        extends EditorHelper<Preferences_.PreferencesEditor_>
    {

        /**
         * Package-private, so code outside this package obtains editors only through edit().
         */
        PreferencesEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<Preferences_.PreferencesEditor_> metaData() {
            // The key literal must match the reader's metaData key exactly, and the same pairing
            // holds for every editor method below.
            return stringField("metaData");
        }

        public IntPrefEditorField<Preferences_.PreferencesEditor_> timeToken() {
            // Typed as int like the reader. Writing another type under this key would make reads
            // through the int field throw ClassCastException.
            return intField("timeToken");
        }

        public StringPrefEditorField<Preferences_.PreferencesEditor_> rideChannel() {
            return stringField("rideChannel");
        }

        public StringPrefEditorField<Preferences_.PreferencesEditor_> auctionWinner() {
            return stringField("auctionWinner");
        }

        public StringPrefEditorField<Preferences_.PreferencesEditor_> notificationPubNub() {
            // Writes plain text. The empty-bracket default that readers see applies only when this
            // key has never been written or has been removed.
            return stringField("notificationPubNub");
        }

        public StringPrefEditorField<Preferences_.PreferencesEditor_> password() {
            return stringField("password");
        }

        public StringPrefEditorField<Preferences_.PreferencesEditor_> login() {
            return stringField("login");
        }

        public IntPrefEditorField<Preferences_.PreferencesEditor_> countTutorial() {
            return intField("countTutorial");
        }

        public StringPrefEditorField<Preferences_.PreferencesEditor_> actualRequestPhoto() {
            return stringField("actualRequestPhoto");
        }

        public StringPrefEditorField<Preferences_.PreferencesEditor_> documentsToSend() {
            return stringField("documentsToSend");
        }

        public StringPrefEditorField<Preferences_.PreferencesEditor_> actualRequestUri() {
            return stringField("actualRequestUri");
        }

        public StringPrefEditorField<Preferences_.PreferencesEditor_> driverData() {
            return stringField("driverData");
        }

        public StringPrefEditorField<Preferences_.PreferencesEditor_> lastLocation() {
            return stringField("lastLocation");
        }

        public IntPrefEditorField<Preferences_.PreferencesEditor_> circularRevealColor() {
            return intField("circularRevealColor");
        }

        public BooleanPrefEditorField<Preferences_.PreferencesEditor_> showPayed() {
            return booleanField("showPayed");
        }

        public BooleanPrefEditorField<Preferences_.PreferencesEditor_> successDialogShowed() {
            // Writing false here is what makes readers see the dialog as not shown, since the
            // reader default is true.
            return booleanField("successDialogShowed");
        }

        public BooleanPrefEditorField<Preferences_.PreferencesEditor_> cancelDialogShowed() {
            return booleanField("cancelDialogShowed");
        }

        public IntPrefEditorField<Preferences_.PreferencesEditor_> circularRevealFirstCx() {
            return intField("circularRevealFirstCx");
        }

        public IntPrefEditorField<Preferences_.PreferencesEditor_> circularRevealFirstCy() {
            return intField("circularRevealFirstCy");
        }

        public IntPrefEditorField<Preferences_.PreferencesEditor_> circularRevealSecondCx() {
            return intField("circularRevealSecondCx");
        }

        public IntPrefEditorField<Preferences_.PreferencesEditor_> circularRevealSecondCy() {
            return intField("circularRevealSecondCy");
        }

        public StringPrefEditorField<Preferences_.PreferencesEditor_> routePoints() {
            return stringField("routePoints");
        }

        public StringPrefEditorField<Preferences_.PreferencesEditor_> paymentOffline() {
            return stringField("paymentOffline");
        }

        public LongPrefEditorField<Preferences_.PreferencesEditor_> timeShowedPopupUnlockCard() {
            return longField("timeShowedPopupUnlockCard");
        }

        public LongPrefEditorField<Preferences_.PreferencesEditor_> timeShowedPopupRequstCard() {
            // Uses the same Requst spelling as the reader key, which keeps the pair in step.
            return longField("timeShowedPopupRequstCard");
        }

        public LongPrefEditorField<Preferences_.PreferencesEditor_> timeShowedPopupSecure() {
            return longField("timeShowedPopupSecure");
        }

        public StringPrefEditorField<Preferences_.PreferencesEditor_> deviceId() {
            return stringField("deviceId");
        }

        public StringPrefEditorField<Preferences_.PreferencesEditor_> imageBase64() {
            return stringField("imageBase64");
        }

        public StringPrefEditorField<Preferences_.PreferencesEditor_> pushToken() {
            return stringField("pushToken");
        }

        public BooleanPrefEditorField<Preferences_.PreferencesEditor_> appBackground() {
            return booleanField("appBackground");
        }

        public BooleanPrefEditorField<Preferences_.PreferencesEditor_> cleanCache() {
            return booleanField("cleanCache");
        }

        public BooleanPrefEditorField<Preferences_.PreferencesEditor_> showPopupHome() {
            return booleanField("showPopupHome");
        }

        public BooleanPrefEditorField<Preferences_.PreferencesEditor_> hasPopupNewRaceShowed() {
            return booleanField("hasPopupNewRaceShowed");
        }

        public BooleanPrefEditorField<Preferences_.PreferencesEditor_> hasCreatedAccount() {
            return booleanField("hasCreatedAccount");
        }

        public LongPrefEditorField<Preferences_.PreferencesEditor_> callId() {
            // Stored as a long to match the reader, so ids beyond the int range fit.
            return longField("callId");
        }

        public BooleanPrefEditorField<Preferences_.PreferencesEditor_> isDriverAvailable() {
            // As with the other editor accessors, nothing is written until the editor is applied.
            return booleanField("isDriverAvailable");
        }

    }

}
