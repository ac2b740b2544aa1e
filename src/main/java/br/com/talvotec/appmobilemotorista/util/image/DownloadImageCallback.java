package br.com.talvotec.appmobilemotorista.util.image;

/**
 * Told whether DownloadImageTask put the image in its view.
 */
public interface DownloadImageCallback {
    void onFinish(boolean succeed);
}
