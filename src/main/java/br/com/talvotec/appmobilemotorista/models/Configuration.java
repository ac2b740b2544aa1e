/*
 * Wraps one secondary category number, boxed so that it stays null until a value is set.
 */
package br.com.talvotec.appmobilemotorista.models;

public class Configuration {

    private Integer secondaryCategory;

    public Integer getSecondaryCategory() {
        return secondaryCategory;
    }

    public void setSecondaryCategory(Integer secondaryCategory) {
        this.secondaryCategory = secondaryCategory;
    }

}
