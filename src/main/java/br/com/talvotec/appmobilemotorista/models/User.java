package br.com.talvotec.appmobilemotorista.models;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Unique;

/**
 * The logged driver, read from the /token answer (OAuth keys plus the driver's own keys) and from
 * GET /TermoAceite, and stored by Sugar ORM. userId is unique, so saving the user again replaces
 * the stored row and first() keeps returning the current one.
 */
public class User extends SugarRecord {

    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("token_type")
    private String tokenType;
    @SerializedName("access_token_jwt")
    private String accessTokenJwt;
    @SerializedName("refresh_token")
    private String refreshToken;
    /**
     * Lifetime of the access token in seconds, counted from when the answer arrives.
     */
    @SerializedName("expires_in")
    private long expiresIn;

    /**
     * PubNub configuration (keys, origin, channels) as a JSON string, read by Notification.
     */
    @SerializedName("Notification")
    private String notification;

    @Unique
    @SerializedName("UsuarioId")
    private long userId;
    @SerializedName("TaxistaId")
    private long idDriver;
    @SerializedName("TaxistaGuid")
    private String driverGuid;
    @SerializedName("Nome")
    private String name;
    @SerializedName("Email")
    private String email;
    @SerializedName("Ddd")
    private String phoneArea;
    @SerializedName("Telefone")
    private String phoneNumber;
    @SerializedName("Status")
    private String status;
    @SerializedName("EstabelecimentoId")
    private long idEstablishment;
    @SerializedName("IdentificacaoTaxi")
    private String taxiPrefix;
    @SerializedName("TipoTaxiId")
    private Long cabTypeId;
    @SerializedName("Avaliacao")
    private int rating;

    /**
     * 0 when there is no contract or terms left to accept.
     */
    @SerializedName("ContratoId")
    private int idContract;
    @SerializedName("TermoId")
    private int idTerms;
    private boolean acceptedContract;
    private boolean acceptedTerms;

    public User() {
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * A new Token built from the OAuth keys of this answer. expiresAt is now plus expires_in, in
     * epoch milliseconds.
     */
    public Token getToken() {
        return new Token(userId, accessToken, tokenType, accessTokenJwt, refreshToken,
                System.currentTimeMillis() + expiresIn * 1000);
    }

    public String getNotification() {
        return notification;
    }

    public long getUserId() {
        return userId;
    }

    public long getIdDriver() {
        return idDriver;
    }

    public String getDriverGuid() {
        return driverGuid;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneArea() {
        return phoneArea;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getIdEstablishment() {
        return idEstablishment;
    }

    public String getTaxiPrefix() {
        return taxiPrefix;
    }

    public Long getCabTypeId() {
        return cabTypeId;
    }

    public int getRating() {
        return rating;
    }

    public int getIdContract() {
        return idContract;
    }

    public void setIdContract(int idContract) {
        this.idContract = idContract;
    }

    public int getIdTerms() {
        return idTerms;
    }

    public void setIdTerms(int idTerms) {
        this.idTerms = idTerms;
    }

    public boolean isAcceptedContract() {
        return acceptedContract;
    }

    public void setAcceptedContract(boolean acceptedContract) {
        this.acceptedContract = acceptedContract;
    }

    public boolean isAcceptedTerms() {
        return acceptedTerms;
    }

    public void setAcceptedTerms(boolean acceptedTerms) {
        this.acceptedTerms = acceptedTerms;
    }
}
