/*
 * Holds the reply to accepting a run: the "GanheiCorrida" flag and the run object read from
 * "Chamada".
 */
package br.com.talvotec.appmobilemotorista.rest.models.responses;

import br.com.talvotec.appmobilemotorista.models.DTORun;

import com.google.gson.annotations.SerializedName;

public class AcceptResponse {
    /**
     * A missing key leaves this false, the same as an explicit false.
     */
    @SerializedName("GanheiCorrida")
    boolean mine;
    @SerializedName("Chamada")
    DTORun run;

    public boolean isMine() {
        return mine;
    }

    public void setMine(boolean mine) {
        this.mine = mine;
    }

    public DTORun getRun() {
        return run;
    }

    public void setRun(DTORun run) {
        this.run = run;
    }
}
