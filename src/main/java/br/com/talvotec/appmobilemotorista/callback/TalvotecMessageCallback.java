package br.com.talvotec.appmobilemotorista.callback;

import br.com.talvotec.appmobilemotorista.components.Global;

/**
 * type is one of TalvotecGeneralBroadcast's TYPE_ constants; getAppApplication supplies the
 * registration context.
 */
public interface TalvotecMessageCallback {

    void messageReceived(int type);

    Global getAppApplication();
}
