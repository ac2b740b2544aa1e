/*
 * Plain checked exception with an optional message and no extra state.
 */
package br.com.talvotec.appmobilemotorista.rest;

public class RestException extends Exception {
    public RestException() {
    }

    public RestException(String message) {
        super(message);
    }
}
