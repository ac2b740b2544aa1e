/*
 * Stores the secondary category array in a Sugar ORM record by keeping a JSON copy of it in a
 * string column, because the array itself is marked @Ignore and is not persisted. Call
 * adjustToSave before saving and adjustToRestore after loading.
 */
package br.com.talvotec.appmobilemotorista.models;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

public class Configurations extends SugarRecord {

    @SerializedName("CategoriasSecundarias")
    @Ignore
    private int[] secondaryCategories;
    private String serializedCategories;

    public int[] getSecondaryCategories() {
        return secondaryCategories;
    }

    public void setSecondaryCategories(int[] secondaryCategories) {
        this.secondaryCategories = secondaryCategories;
    }

    public void adjustToSave() {
        // A null array leaves any earlier JSON in serializedCategories untouched.
        if (secondaryCategories == null) {
            return;
        }
        Gson gson = new Gson();
        serializedCategories = gson.toJson(secondaryCategories);
    }

    public void adjustToRestore() {
        // No stored JSON gives an empty array, so callers never get null after a restore.
        if (serializedCategories == null) {
            secondaryCategories = new int[0];
            return;
        }

        Gson gson = new Gson();
        secondaryCategories = gson.fromJson(serializedCategories, int[].class);
    }

}
