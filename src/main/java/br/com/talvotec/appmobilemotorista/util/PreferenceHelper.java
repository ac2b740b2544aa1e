/*
 * Static helpers that read and write app state in the Preferences_ store, building a fresh
 * Preferences_ from the given Context on each call. Plain values go straight through typed
 * accessors: reveal coordinates, dialog flags, device id, push token, image string, and the
 * account, background and cache flags. Route points, the last location and the offline payment
 * queue are written as JSON with Gson. The offline payment queue is one JSON list:
 * storePaymentOffline appends to it without duplicates, removePaymentOffline deletes from it,
 * storePaymentsOffline rebuilds it, and restorePaymentOffline and offlineScheduled read it. Most
 * methods return quietly, or with a fallback value, when the Context is null.
 */
package br.com.talvotec.appmobilemotorista.util;

import android.content.Context;
import android.location.Location;

import br.com.talvotec.appmobilemotorista.rest.models.requests.PaymentRequest;
import br.com.talvotec.appmobilemotorista.utils.Preferences_;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PreferenceHelper {

    /**
     * A null Context makes this a no-op, the same guard most setters below use.
     */
    public static void storeCircularRevealColor(Context context, int color) {
        if (context == null) {
            return;
        }
        Preferences_ preferences = new Preferences_(context);
        preferences.circularRevealColor().put(color);
    }

    public static void storeCircularRevealFirst(Context context, int cx, int cy) {
        if (context == null) {
            return;
        }
        Preferences_ preferences = new Preferences_(context);
        preferences.circularRevealFirstCx().put(cx);
        preferences.circularRevealFirstCy().put(cy);

    }

    public static void storeCircularRevealSecond(Context context, int cx, int cy) {
        if (context == null) {
            return;
        }
        Preferences_ preferences = new Preferences_(context);
        preferences.circularRevealSecondCx().put(cx);
        preferences.circularRevealSecondCy().put(cy);
    }

    /**
     * Index 0 is cx and index 1 is cy, the pair written by storeCircularRevealSecond.
     */
    public static int[] getCircularRevealSecond(Context context) {
        Preferences_ preferences = new Preferences_(context);
        return new int[]{preferences.circularRevealSecondCx().get(), preferences.circularRevealSecondCy().get()};
    }

    public static void storeShowPayed(Context context, boolean show) {
        if (context == null) {
            return;
        }
        Preferences_ preferences = new Preferences_(context);
        preferences.showPayed().put(show);
    }

    public static boolean showPayed(Context context) {
        if (context == null) {
            return false;
        }
        Preferences_ preferences = new Preferences_(context);
        return preferences.showPayed().get();
    }

    /**
     * Writes the same cancelDialogShowed flag as cancelShowed, so both setters and both of
     * isDriverCancelRun and isCanceledDialogShowed share one value.
     */
    public static void driverCancelRun(Context context, boolean status) {
        if (context == null) {
            return;
        }
        Preferences_ preferences = new Preferences_(context);
        preferences.cancelDialogShowed().put(status);
    }

    public static boolean isDriverCancelRun(Context context) {
        if (context == null) {
            return false;
        }
        Preferences_ preferences = new Preferences_(context);
        return preferences.cancelDialogShowed().get();
    }

    /**
     * Passing null deletes the key instead of storing an empty list.
     */
    public static void storeRoutePoints(Context context, ArrayList<LatLng> pathPoints) {
        if (context == null) {
            return;
        }
        Preferences_ preferences = new Preferences_(context);
        if (pathPoints != null) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic type List<LatLng>, so Gson writes
            // and reads LatLng elements rather than losing the element type to erasure.
            Type type = new TypeToken<List<LatLng>>() {
            }.getType();
            preferences.routePoints().put(gson.toJson(pathPoints, type));
        } else {
            preferences.routePoints().remove();
        }
    }

    /**
     * Gson builds an ArrayList for a declared List type, which is why the result fits the
     * ArrayList<LatLng> return type. A null Context gives null.
     */
    public static ArrayList<LatLng> restoreRoutePoints(Context context) {
        if (context == null) {
            return null;
        }
        Preferences_ preferences = new Preferences_(context);

        Gson gson = new Gson();
        Type listType = new TypeToken<List<LatLng>>() {
        }.getType();
        return gson.fromJson(preferences.routePoints().get(), listType);
    }

    /**
     * Keeps only the coordinates, as a JSON LatLng. Passing null deletes the key.
     */
    public static void storeLastLocation(Context context, Location location) {
        if (context == null) {
            return;
        }
        Preferences_ preferences = new Preferences_(context);
        if (location != null) {
            preferences.lastLocation().put(new Gson().toJson(new LatLng(location.getLatitude(), location.getLongitude())));
        } else {
            preferences.lastLocation().remove();
        }
    }

    /**
     * Null when nothing is stored. The returned fix has only latitude and longitude set.
     */
    public static Location getLastLocation(Context context) {
        if (context == null) {
            return null;
        }
        LatLng latLng = new Gson().fromJson(new Preferences_(context).lastLocation().get(), LatLng.class);
        if (latLng == null) {
            return null;
        }
        Location location = new Location("lastLocation");
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);
        return location;
    }

    public static void successDialogShowed(Context context, boolean status) {
        if (context == null) {
            return;
        }
        Preferences_ preferences = new Preferences_(context);
        preferences.successDialogShowed().put(status);
    }

    /**
     * A null Context yields true here, the opposite of the false fallback in showPayed and
     * isDriverCancelRun.
     */
    public static boolean isSuccessDialogShowed(Context context) {
        if (context == null) {
            return true;
        }
        Preferences_ preferences = new Preferences_(context);
        return preferences.successDialogShowed().get();
    }

    public static void cancelShowed(Context context, boolean status) {
        if (context == null) {
            return;
        }
        Preferences_ preferences = new Preferences_(context);
        preferences.cancelDialogShowed().put(status);
    }

    /**
     * Reads the flag that both cancelShowed and driverCancelRun write.
     */
    public static boolean isCanceledDialogShowed(Context context) {
        Preferences_ preferences = new Preferences_(context);
        return preferences.cancelDialogShowed().get();
    }

    /**
     * Read-modify-write of the whole queue: it parses the stored list, scans it with
     * PaymentRequest.equals, appends only when no match is found, and writes the full list back.
     * For example, with [A, B] stored, adding B again rewrites [A, B] and adding C writes [A, B,
     * C]. A null request clears the queue.
     */
    public static void storePaymentOffline(Context context, PaymentRequest paymentRequest) {
        if (context == null) {
            return;
        }
        Preferences_ preferences = new Preferences_(context);
        if (paymentRequest != null) {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<PaymentRequest>>() {
            }.getType();
            String json = preferences.paymentOffline().get();
            List<PaymentRequest> paymentRequestList;
            // An empty string is treated the same as nothing stored.
            if (json != null && !json.isEmpty()) {
                paymentRequestList = gson.fromJson(json, listType);
            } else {
                paymentRequestList = new ArrayList<>();
            }

            boolean alreadyAdded = false;
            for (PaymentRequest request : paymentRequestList) {
                if (request.equals(paymentRequest)) {
                    alreadyAdded = true;
                    break;
                }
            }

            if (!alreadyAdded) {
                paymentRequestList.add(paymentRequest);
            }

            String paymentRequestString = gson.toJson(paymentRequestList, listType);
            preferences.paymentOffline().put(paymentRequestString);
        } else {
            preferences.paymentOffline().remove();
        }
    }

    /**
     * List.remove drops the first element equal to paymentRequest. The list is then written back,
     * or the key is removed once the list is empty, so [A, B] minus A stores [B] and then minus B
     * deletes the key. A null request clears everything. Any exception, such as unparsable JSON,
     * is swallowed and the stored value is left as it was.
     */
    public static void removePaymentOffline(Context context, PaymentRequest paymentRequest) {
        if (context == null) {
            return;
        }

        Preferences_ preferences = new Preferences_(context);

        try {
            if (paymentRequest != null) {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<PaymentRequest>>() {
                }.getType();

                String json = preferences.paymentOffline().get();
                List<PaymentRequest> paymentRequestList;
                if (json != null) {
                    paymentRequestList = gson.fromJson(json, listType);
                } else {
                    paymentRequestList = new ArrayList<>();
                }

                paymentRequestList.remove(paymentRequest);

                if (paymentRequestList.size() > 0) {
                    String paymentRequestString = gson.toJson(paymentRequestList, listType);
                    preferences.paymentOffline().put(paymentRequestString);
                } else {
                    preferences.paymentOffline().remove();
                }
            } else {
                preferences.paymentOffline().remove();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Clears the queue first, then adds each request through storePaymentOffline. The result keeps
     * the given order with equal duplicates dropped, and each add re-reads and rewrites the whole
     * JSON. The list must not be null.
     */
    public static void storePaymentsOffline(Context context, List<PaymentRequest> paymentRequestList) {
        PreferenceHelper.storePaymentOffline(context, null);
        for (PaymentRequest paymentRequest : paymentRequestList) {
            PreferenceHelper.storePaymentOffline(context, paymentRequest);
        }
    }

    /**
     * Gives an empty list when the Context is null, when nothing or an empty string is stored, or
     * when parsing throws.
     */
    public static List<PaymentRequest> restorePaymentOffline(Context context) {
        if (context == null) {
            return new ArrayList<>();
        }
        try {
            Gson gson = new Gson();
            Preferences_ preferences = new Preferences_(context);
            Type listType = new TypeToken<List<PaymentRequest>>() {
            }.getType();

            String json = preferences.paymentOffline().get();
            List<PaymentRequest> paymentRequestList;
            if (json != null && !json.isEmpty()) {
                paymentRequestList = gson.fromJson(json, listType);
            } else {
                paymentRequestList = new ArrayList<>();
            }
            return paymentRequestList;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Linear scan of the queued payments for one whose run id matches. The null check on the list
     * covers a parse that yields null.
     */
    public static boolean offlineScheduled(Context context, long runId) {

        try {
            List<PaymentRequest> paymentRequestList = PreferenceHelper.restorePaymentOffline(context);

            if (paymentRequestList != null && paymentRequestList.size() > 0) {
                for (PaymentRequest paymentRequest : paymentRequestList) {
                    if (paymentRequest.getRunId() == runId) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public static void saveUuid(Context context, String uuid) {
        if (context == null) {
            return;
        }
        Preferences_ preferences = new Preferences_(context);
        preferences.deviceId().put(uuid);
    }

    /**
     * Strips braces and the words "false" and "true" from the stored id, so "{abc-123}" becomes
     * "abc-123".
     */
    public static String getUuid(Context context) {
        if (context == null) {
            return null;
        }
        Preferences_ preferences = new Preferences_(context);
        String uuid = preferences.deviceId().get();

        uuid = uuid.replace("{", "").replace("}", "").replace("false", "").replace("true", "");
        return uuid;
    }

    public static void saveImageBitmap(final Context context, String img) {
        if (context == null) {
            return;
        }
        new Preferences_(context).imageBase64().put(img);
    }

    public static String getImageBitmap(final Context context) {
        if (context == null) {
            return null;
        }
        return new Preferences_(context).imageBase64().get();
    }

    public static void savePushToken(Context context, String pushToken) {
        if (context == null) {
            return;
        }
        Preferences_ preferences = new Preferences_(context);
        preferences.pushToken().put(pushToken);
    }

    public static String getPushToken(Context context) {
        if (context == null) {
            return null;
        }
        Preferences_ preferences = new Preferences_(context);
        return preferences.pushToken().get();
    }

    /**
     * Boxed Boolean that is null for a null Context, so callers must check it before unboxing. The
     * same holds for getAppBackground and cacheWasClean.
     */
    public static Boolean hasCreatedAccount(final Context context) {
        if (context == null) {
            return null;
        }
        return new Preferences_(context).hasCreatedAccount().get();
    }

    public static void setCreatedAccount(final Context context, Boolean created) {
        if (context == null) {
            return;
        }
        new Preferences_(context).hasCreatedAccount().put(created);
    }

    public static Boolean getAppBackground(final Context context) {
        if (context == null) {
            return null;
        }
        return new Preferences_(context).appBackground().get();
    }

    public static void setAppBackground(final Context context, Boolean background) {
        if (context == null) {
            return;
        }
        new Preferences_(context).appBackground().put(background);
    }

    public static Boolean cacheWasClean(final Context context) {
        if (context == null) {
            return null;
        }
        return new Preferences_(context).cleanCache().get();
    }

    /**
     * The value passed as background is what cacheWasClean returns later.
     */
    public static void cleanCache(final Context context, Boolean background) {
        if (context == null) {
            return;
        }
        new Preferences_(context).cleanCache().put(background);
    }
}
