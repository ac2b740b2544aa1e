/*
 * Holds one nullable Integer category. Null means it is not set, where a primitive int would
 * default to 0.
 */
package br.com.talvotec.appmobilemotorista.models;

public class SecondaryCategory {

    private Integer secondaryCategory;

    public Integer getSecondaryCategory() {
        return secondaryCategory;
    }

    public void setSecondaryCategory(Integer secondaryCategory) {
        this.secondaryCategory = secondaryCategory;
    }
}
