/*
 * Declares, one method per stored setting, the name and value type of each preference: String,
 * int, long or boolean. Preferences_ offers reader and editor accessors with the same names and
 * value types over a private preference file.
 */
package br.com.talvotec.appmobilemotorista.utils;

/**
 * Classe de abstração das SharedPreferences do aplicativo.
 */
public interface Preferences {

    String metaData();

    int timeToken();

    String rideChannel();

    String auctionWinner();

    String notificationPubNub();

    String password();

    String login();

    int countTutorial();

    String actualRequestPhoto();

    String documentsToSend();

    String actualRequestUri();

    String driverData();

    String lastLocation();

    int circularRevealColor();

    boolean showPayed();

    boolean successDialogShowed();

    boolean cancelDialogShowed();

    int circularRevealFirstCx();

    int circularRevealFirstCy();

    int circularRevealSecondCx();

    int circularRevealSecondCy();

    String routePoints();

    String paymentOffline();

    long timeShowedPopupUnlockCard();

    /**
     * The name keeps the spelling Requst, and Preferences_ uses that same spelling for its key.
     */
    long timeShowedPopupRequstCard();

    long timeShowedPopupSecure();

    String deviceId();

    String imageBase64();

    String pushToken();

    boolean appBackground();

    boolean cleanCache();

    boolean showPopupHome();

    boolean hasPopupNewRaceShowed();

    boolean hasCreatedAccount();

    long callId();

    boolean isDriverAvailable();
}
