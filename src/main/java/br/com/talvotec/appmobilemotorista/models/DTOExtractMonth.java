/*
 * Groups a month of extract items. loadFromJSon reads the total, parses the Mes date and derives a
 * display name from it with BLLUtil.monthToString, then builds a DTOExtractItem for each entry of
 * the Corridas array. The items list is created on first access, so callers never see null.
 */
package br.com.talvotec.appmobilemotorista.models;

import br.com.talvotec.appmobilemotorista.bll.BLLUtil;
import br.com.talvotec.appmobilemotorista.utils.JsonUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class DTOExtractMonth {
    /**
     * Mapped for Gson only; loadFromJSon leaves it at zero.
     */
    @SerializedName("Id")
    private long id;
    /**
     * Has no JSON key; loadFromJSon sets it only from the parsed month date.
     */
    private String name;
    @SerializedName("Valor")
    private double total;
    @SerializedName("Mes")
    private Date when;
    @SerializedName("Corridas")
    private ArrayList<DTOExtractItem> items;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public Date getWhen() {
        return when;
    }

    public void setWhen(Date when) {
        this.when = when;
    }

    public ArrayList<DTOExtractItem> getItems() {
        if (items == null)
            items = new ArrayList<>();
        return items;
    }

    /**
     * Returns false for null input or after any exception, which is recorded in Crashlytics;
     * values read before the failure stay set. Each item's own parse result is ignored, so a
     * partly parsed item is still appended, and a second call appends the items again.
     */
    public boolean loadFromJSon(JSONObject json) {
        if (json == null)
            return false;

        try {
            if (JsonUtils.hasValue(json, "Valor"))
                setTotal(json.getDouble("Valor"));

            if (JsonUtils.hasValue(json, "Mes")) {
                setWhen(BLLUtil.parseJSONDate(json.getString("Mes")));
                // Reads back the date just parsed, so the name and the date come from the same Mes
                // value.
                setName(BLLUtil.monthToString(getWhen()));
            }

            if (JsonUtils.hasValue(json, "Corridas")) {
                JSONArray array = json.getJSONArray("Corridas");
                for (int i = 0; i < array.length(); i++) {
                    DTOExtractItem extractItem = new DTOExtractItem();
                    extractItem.loadFromJSon(array.getJSONObject(i));
                    getItems().add(extractItem);
                }
            }
            return true;
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            return false;
        }
    }
}
