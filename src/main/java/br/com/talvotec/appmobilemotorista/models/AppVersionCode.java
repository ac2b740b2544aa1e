/*
 * Holds two version strings, a minimum and a suggested one, as a plain bean with getters and
 * setters; nothing here compares, parses or validates them.
 */
package br.com.talvotec.appmobilemotorista.models;

public class AppVersionCode {

    private String minimumVersion;
    private String suggestedVersion;

    public String getMinimumVersion() {
        return minimumVersion;
    }

    public void setMinimumVersion(String minimumVersion) {
        this.minimumVersion = minimumVersion;
    }

    public String getSuggestedVersion() {
        return suggestedVersion;
    }

    public void setSuggestedVersion(String suggestedVersion) {
        this.suggestedVersion = suggestedVersion;
    }

}
