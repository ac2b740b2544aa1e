/*
 * Wraps a single Value read from the JSON key "Valor". The field is package-private and stays null
 * until it is set or deserialized.
 */
package br.com.talvotec.appmobilemotorista.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TaximeterValue implements Serializable {

    @Expose
    @SerializedName(value = "Valor")
    Value value;

    public TaximeterValue() {
        /*do nothing*/
    }

    public Value getValue() {
        return value;
    }

    public void setValue(Value value) {
        this.value = value;
    }
}
