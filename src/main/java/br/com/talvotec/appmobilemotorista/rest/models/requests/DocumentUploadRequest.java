/*
 * Describes one file to upload and groups several of them in a list subclass. The fields carry no
 * annotations, so Gson uses their Java names as keys, and a Gson instance set to require @Expose
 * would skip them all.
 */
package br.com.talvotec.appmobilemotorista.rest.models.requests;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DocumentUploadRequest implements Serializable {

    private String documentName;
    private int documentTypeId;
    private String pathFile;
    private int viewId;


    public String getDocumentName() {
        return documentName;
    }

    public void setDocumentName(final String documentName) {
        this.documentName = documentName;
    }

    public int getDocumentTypeId() {
        return documentTypeId;
    }

    public void setDocumentTypeId(final int documentTypeId) {
        this.documentTypeId = documentTypeId;
    }

    public String getPathFile() {
        return pathFile;
    }

    public void setPathFile(final String pathFile) {
        this.pathFile = pathFile;
    }

    public int getViewId() {
        return viewId;
    }

    public void setViewId(final int viewId) {
        this.viewId = viewId;
    }

    public static class DocumentUploadRequestHolder extends ArrayList<DocumentUploadRequest>{

        /**
         * Copies the references from the given list into a new holder: later changes to the source
         * list don't reach it, but the element objects are shared. A null list throws
         * NullPointerException from addAll.
         */
        public static DocumentUploadRequestHolder generateByList(final List<DocumentUploadRequest> requests) {

            final DocumentUploadRequestHolder requestHolder = new DocumentUploadRequestHolder();
            requestHolder.addAll(requests);

            return requestHolder;
        }

    }
}
