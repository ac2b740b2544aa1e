/*
 * Represents one ride line of an earnings extract, filled either by Gson through the
 * @SerializedName keys or by hand in loadFromJSon from an org.json object. loadFromJSon copies
 * each present key, then turns the encoded Pontos polyline into route points through
 * loadPointsFromString. That method decodes the text with BLLGoogleAPI.decodePoly and appends
 * DTOLocationPoint objects to a lazily created DTORoute. hasBeenPayed and hasBeenConfirmed compute
 * their answers when called, from paymentId and the transaction id.
 */
package br.com.talvotec.appmobilemotorista.models;

import br.com.talvotec.appmobilemotorista.bll.BLLGoogleAPI;
import br.com.talvotec.appmobilemotorista.bll.BLLUtil;
import br.com.talvotec.appmobilemotorista.utils.JsonUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class DTOExtractItem {
    @SerializedName("ChamadaId")
    private long idCall;
    @SerializedName("Nome")
    private String name;
    @SerializedName("Valor")
    private double value;
    @SerializedName("Data")
    private Date when;
    @SerializedName("DataPagamento")
    private Date payedWhen;
    @SerializedName("DataProvisaoPagamento")
    private Date provisionedWhen;
    /**
     * Only Gson fills this; loadFromJSon does not read ChamadaStatus.
     */
    @SerializedName("ChamadaStatus")
    private String callStatus;
    @SerializedName("ValorDesconto")
    private double discount;
    @SerializedName("ValorLiquido")
    private double liquidValue;
    /**
     * Encoded polyline text; loadPointsFromString falls back to it when its argument is null, and
     * loadFromJSon never assigns it.
     */
    @SerializedName("Pontos")
    private String points;
    @SerializedName("EnderecoOrigem")
    private String originAddress;
    @SerializedName("EnderecoDestino")
    private String destenyAddress;
    @SerializedName("Stw")
    private boolean stw;
    /**
     * Transaction id; a value above zero is what makes hasBeenConfirmed() return true.
     */
    @SerializedName("TransacaoId")
    private long id;
    @SerializedName("ServicoTalvotec")
    private double talvotecService;

    /**
     * Has no serialized key; it is built from decoded points and created empty on the first
     * getRoute call.
     */
    private DTORoute route;

    private boolean isNew;

    private boolean hasBeenPayed;

    private boolean hasBeenConfirmed;

    /**
     * Boxed so that null means no payment. hasBeenPayed() depends only on this, and loadFromJSon
     * sets it when the key is present.
     */
    @SerializedName("PagamentoId")
    private Integer paymentId;

    public String getCallStatus() {
        return callStatus;
    }

    public void setCallStatus(String callStatus) {
        this.callStatus = callStatus;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getLiquidValue() {
        return liquidValue;
    }

    public void setLiquidValue(double liquidValue) {
        this.liquidValue = liquidValue;
    }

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

    public long getIdCall() {
        return idCall;
    }

    public void setIdCall(long idCall) {
        this.idCall = idCall;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public Date getWhen() {
        return when;
    }

    public void setWhen(Date when) {
        this.when = when;
    }

    public Date getPayedWhen() {
        return payedWhen;
    }

    public void setPayedWhen(Date payedWhen) {
        this.payedWhen = payedWhen;
    }

    public Date getProvisionedWhen() {
        return provisionedWhen;
    }

    public void setProvisionedWhen(Date provisionedWhen) {
        this.provisionedWhen = provisionedWhen;
    }

    public String getOriginAddress() {
        return originAddress;
    }

    public void setOriginAddress(String originAddress) {
        this.originAddress = originAddress;
    }

    public String getDestenyAddress() {
        return destenyAddress;
    }

    public void setDestenyAddress(String destenyAddress) {
        this.destenyAddress = destenyAddress;
    }

    public boolean getStw() {
        return stw;
    }

    public void setStw(boolean stw) {
        this.stw = stw;
    }

    public boolean hasBeenPayed() {
        return paymentId != null;
    }

    public void hasBeenPayed(boolean hasBeenPayed) {
        this.hasBeenPayed = hasBeenPayed;
    }

    /**
     * Confirmed means a positive transaction id: TransacaoId absent or 0 gives false, 42 gives
     * true.
     */
    public boolean hasBeenConfirmed() {
        return getId() > 0;
    }

    public void hasBeenConfirmed(boolean hasBeenConfirmed) {
        this.hasBeenConfirmed = hasBeenConfirmed;
    }

    /**
     * Returns the same stw flag as getStw.
     */
    public boolean isPersonal() {
        return stw;
    }    public double getTalvotecService(){        return talvotecService;
    }    public void setTalvotecService(double talvotecService){        this.talvotecService=talvotecService;
    }

    /**
     * Lazy creation lets loadPointsFromString append without a null check, so getRoute never
     * returns null.
     */
    public DTORoute getRoute() {
        if (route == null)
            route = new DTORoute();
        return route;
    }

    public void setRoute(DTORoute route) {
        this.route = route;
    }

    public boolean isNew() {
        return isNew;
    }

    public void isNew(boolean isNew) {
        this.isNew = isNew;
    }

    /**
     * Returns false for null input or at the first exception thrown while reading, which it
     * records in Crashlytics; fields set before that point keep their values. A false result from
     * loadPointsFromString does not change the return value.
     */
    public boolean loadFromJSon(JSONObject json) {
        if (json == null)
            return false;

        try {
            if (JsonUtils.hasValue(json, "TransacaoId"))
                setId(json.getLong("TransacaoId"));

            if (JsonUtils.hasValue(json, "ChamadaId"))
                setIdCall(json.getLong("ChamadaId"));

            if (JsonUtils.hasValue(json, "Nome"))
                setName(json.getString("Nome"));

            if (JsonUtils.hasValue(json, "Valor"))
                setValue(json.getDouble("Valor"));

            if (JsonUtils.hasValue(json, "ValorDesconto"))
                setDiscount(json.getDouble("ValorDesconto"));

            if (JsonUtils.hasValue(json, "ValorLiquido"))
                setLiquidValue(json.getDouble("ValorLiquido"));

            if (JsonUtils.hasValue(json, "Data"))
                setWhen(BLLUtil.parseJSONDate(json.getString("Data")));

            if (JsonUtils.hasValue(json, "Stw"))
                setStw(json.getBoolean("Stw"));

            // getInt throws if the value cannot be read as a number, which ends the load with
            // false.
            if (JsonUtils.hasValue(json, "PagamentoId")) {
                paymentId = json.getInt("PagamentoId");
                hasBeenPayed(true);
            }

            // Must come after TransacaoId is read so the confirmed flag reflects the id just
            // loaded.
            if (getId() > 0)
                hasBeenConfirmed(true);

            if (JsonUtils.hasValue(json, "DataPagamento"))
                setPayedWhen(BLLUtil.parseJSONDate(json.getString("DataPagamento")));

            if (JsonUtils.hasValue(json, "DataProvisaoPagamento"))
                setProvisionedWhen(BLLUtil.parseJSONDate(json.getString("DataProvisaoPagamento")));

            if (JsonUtils.hasValue(json, "EnderecoOrigem"))
                setOriginAddress(json.getString("EnderecoOrigem"));

            if (JsonUtils.hasValue(json, "EnderecoDestino"))
                setDestenyAddress(json.getString("EnderecoDestino"));

            if (JsonUtils.hasValue(json, "ServicoTalvotec"))
                setTalvotecService(json.getDouble("ServicoTalvotec"));

            // Decoded points are appended to the existing route, so loading the same object twice
            // duplicates them.
            if (JsonUtils.hasValue(json, "Pontos"))
                loadPointsFromString(json.getString("Pontos"));
            return true;
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            return false;
        }
    }

    /**
     * Uses the argument when it is non-null, else the stored points text. Returns false if both
     * are null, if decoding yields null, or on any exception, which it records; points added
     * before an exception stay in the route.
     */
    public boolean loadPointsFromString(String point) {
        try {

            String received = point;
            if (received == null)
                received = points;

            if (received == null)
                return false;

            ArrayList<LatLng> pointsLatLng = BLLGoogleAPI.decodePoly(received);
            if (pointsLatLng == null)
                return false;

            // Adiciona os pontos na rota
            for (int i = 0; i < pointsLatLng.size(); i++) {
                // Each decoded LatLng becomes a DTOLocationPoint in the same order, so the route
                // keeps the polyline's sequence.
                DTOLocationPoint ponto = new DTOLocationPoint(pointsLatLng.get(i).latitude, pointsLatLng.get(i).longitude);
                getRoute().getPoints().add(ponto);
            }

            return true;
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            return false;
        }
    }
}
