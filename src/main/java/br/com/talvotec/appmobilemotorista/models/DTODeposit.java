/*
 * Represents a deposit with its total, a service fee, a date and the extract items behind it,
 * filled by hand from an org.json object in loadFromJSon. Each key is read only when
 * JsonUtils.hasValue reports it. Each entry of the Corridas array is parsed into a new
 * DTOExtractItem and appended through getItems, which creates the list on first use.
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

public class DTODeposit {
    private long id;

    private String name;
    @SerializedName("Valor")
    private double total;
    @SerializedName("ServicoTalvotec")
    private double talvotecService;
    @SerializedName("Data")
    private Date when;
    @SerializedName("Corridas")
    private ArrayList<DTOExtractItem> items;

    /**
     * loadFromJSon returns false for null input or on any exception while reading, which it
     * records in Crashlytics; fields set before the failure keep their values, and items already
     * appended stay in the list. The result of each item's own loadFromJSon is ignored, so an item
     * that fails partway is still added, and calling it twice appends the Corridas items again.
     */
    private boolean isNew;    public boolean loadFromJSon(JSONObject json) {        if (json == null)            return false;        try {            if (JsonUtils.hasValue(json, "Valor"))                setTotal(json.getDouble("Valor"));            if (JsonUtils.hasValue(json, "ServicoTalvotec"))                setTalvotecService(json.getDouble("ServicoTalvotec"));            if (JsonUtils.hasValue(json, "Data"))                setWhen(BLLUtil.parseJSONDate(json.getString("Data")));            if (JsonUtils.hasValue(json, "Corridas")) {                JSONArray array = json.getJSONArray("Corridas");                for (int i = 0; i < array.length(); i++) {                    DTOExtractItem extractItem = new DTOExtractItem();                    extractItem.loadFromJSon(array.getJSONObject(i));                    getItems().add(extractItem);                }
            }            return true;        }catch(Exception ex) {            FirebaseCrashlytics.getInstance().recordException(ex);            return false;        }
    }    public double getTalvotecService(){        return talvotecService;
    }    public void setTalvotecService(double talvotecService){        this.talvotecService=talvotecService;
    }    public long getId() {
        return id;
    }    public void setId(long id) {
        this.id = id;
    }    public String getName() {
        return name;
    }    public void setName(String name) {
        this.name = name;
    }    public double getTotal() {
        return total;
    }    public void setTotal(double total) {
        this.total = total;
    }    public Date getWhen() {
        return when;
    }    public void setWhen(Date when) {
        this.when = when;
    }    public ArrayList<DTOExtractItem> getItems() {
        // Lazy creation means getItems never returns null and loadFromJSon can append to it
        // directly.
        if (items == null)
            items = new ArrayList<>();
        return items;
    }    public boolean isNew() {
        // Paired with the isNew(boolean) setter; loadFromJSon never changes this flag.
        return isNew;
    }    public void isNew(boolean isNew) {
        this.isNew = isNew;
    }

}
