/*
 * Single-method callback that receives a numeric status and an untyped result object.
 */
package br.com.talvotec.appmobilemotorista.models;

public interface DTOCallback {

    void finished(int status, Object object);

}
