/*
 * Reports whether the app holds every location permission that the running Android version
 * requires before updates are requested.
 */
package br.com.talvotec.appmobilemotorista.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class TalvotecPermission {

    /**
     * The checks are combined with AND, so any single denied permission makes the result false.
     */
    public static boolean isLocationPermissionGranted(Context context) {
        boolean granted = false;

        // A null context counts as not granted.
        if (context == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int coarsePermissionCheck = context.checkSelfPermission(
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            int fineLocationCheck = context.checkSelfPermission(
                    Manifest.permission.ACCESS_FINE_LOCATION);
            // From Android Q, background location is also required. For example, fine and coarse
            // granted without background returns false on Q but true on P.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                int backgroundPermissionCheck = context.checkSelfPermission(
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                granted = (coarsePermissionCheck == PackageManager.PERMISSION_GRANTED &&
                        fineLocationCheck == PackageManager.PERMISSION_GRANTED &&
                        backgroundPermissionCheck == PackageManager.PERMISSION_GRANTED);
            } else {
                granted = (coarsePermissionCheck == PackageManager.PERMISSION_GRANTED &&
                        fineLocationCheck == PackageManager.PERMISSION_GRANTED);
            }
        } else {
            // Versões abaixo do M as permissões são adicionadas durante a instalação
            granted = true;
        }

        return granted;
    }
}
