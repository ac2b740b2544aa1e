/*
 * A pair of floats that Gson reads from the keys "DisplayValue" and "Value"; TaximeterValue holds
 * one of them under "Valor". Both fields default to 0 when their key is absent, and the class does
 * not tie one to the other.
 */
package br.com.talvotec.appmobilemotorista.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Value implements Serializable {

    @Expose
    @SerializedName(value = "DisplayValue")
    float displayValue;

    @Expose
    @SerializedName(value = "Value")
    float value;

    public Value() {
    }

    public float getDisplayValue() {
        return displayValue;
    }

    public void setDisplayValue(float displayValue) {
        this.displayValue = displayValue;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
