/*
 * Callback contract: one method receives each changed Location, the other returns the Global
 * instance.
 */
package br.com.talvotec.appmobilemotorista.callback;

import android.location.Location;

import br.com.talvotec.appmobilemotorista.components.Global;

public interface TalvotecLocationCallback {

    void locationChanged(Location location);

    Global getAppApplication();
}
