/*
 * Stored through Sugar ORM and filled by Gson from a section of Metadata. It has two flags:
 * whether to show the menu option and whether to show a notification popup. Both are false when
 * their keys are absent.
 */
package br.com.talvotec.appmobilemotorista.models;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

public class SecureConfig extends SugarRecord {

    @SerializedName("ExibirMenuSulamerica")
    private boolean showSecureOption;

    @SerializedName("ExibirNotificacaoSulamerica")
    private boolean showPopup;

    public boolean isShowSecureOption() {
        return showSecureOption;
    }

    public void setShowSecureOption(boolean showSecureOption) {
        this.showSecureOption = showSecureOption;
    }

    public boolean isShowPopup() {
        return showPopup;
    }

    public void setShowPopup(boolean showPopup) {
        this.showPopup = showPopup;
    }
}
