/*
 * Holds an error from the REST API, either filled by Gson from the annotated JSON keys or built
 * locally from a message string. Callers read text through getMessage and the nested "ModelState"
 * object through getResultsError.
 */
package br.com.talvotec.appmobilemotorista.rest.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RestError implements Serializable {

    /**
     * Negative codes can never clash with HTTP status codes, which are positive; 400, 401 and 500
     * below use the HTTP status values.
     */
    public static final int SERVER_ERROR = -1;
    public static final int NO_CONNECTION = -2;

    public static final int BAD_REQUEST = 400;
    public static final int INTERNAL_SERVER_ERROR = 500;
    public static final int UNAUTHORIZED = 401;

    @SerializedName("code")
    private Integer code;

    @SerializedName("error_description")
    private String description;

    @SerializedName("Message")
    private String strMessage;

    @SerializedName("ModelState")
    private ResultsError resultsError;


    public RestError(final String strMessage) {
        this.strMessage = strMessage;
    }

    public ResultsError getResultsError() {
        return resultsError;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    /**
     * Prefers the "Message" text and falls back to "error_description"; with both absent it
     * returns null.
     */
    public String getMessage() {
        return strMessage == null ? description : strMessage;

    }

    public String getStrMessage() {
        return strMessage;
    }

    public void setStrMessage(String strMessage) {
        this.strMessage = strMessage;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
