package br.com.talvotec.appmobilemotorista.callback;

import br.com.talvotec.appmobilemotorista.components.Global;

/**
 * Observer for call events. getAppApplication supplies the context TalvotecCallBroadcast registers
 * with.
 */
public interface TalvotecCallCallback {
    void updateUIScreenMap(boolean visibleFrameLayoutAcceptPromotion, boolean promotionActive);

    void newCallReceived();

    void callStatusChanged();

    void finishRun();

    void runPayed(double value, int deliveryMode);

    void runCanceled();

    Global getAppApplication();
}
