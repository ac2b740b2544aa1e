package br.com.talvotec.appmobilemotorista.util.firebase;

/**
 * The home banner held as JSON in Remote Config: {"src": image URL, "url": link opened on tap}.
 */
public class FirebaseBannerModel {

    private String src;
    private String url;

    public String getSrc() {
        return src;
    }

    public String getUrl() {
        return url;
    }
}
