/*
 * Exception whose message holds a request URL, recorded in crash logs.
 */
package br.com.talvotec.appmobilemotorista.rest;

public class RestErrorException extends Exception {
    public RestErrorException(String url) {
        super(url);
    }
}
