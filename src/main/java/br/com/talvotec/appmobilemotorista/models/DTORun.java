/*
 * A run record stored through Sugar ORM and also filled from server JSON by Gson. Fields marked
 * @Ignore, such as the addresses, the status and the payment and message lists, are not stored;
 * their values are kept in String columns instead, as Gson JSON text (origin, destination,
 * methods, stringMessages) or as the status string (runStatus). Each getter for these reads back
 * from the text, first re-serializing any non-null in-memory object so that object wins.
 * adjustAddress and adjustInfos perform that copy up front, so the String columns reflect what
 * Gson received.
 */
package br.com.talvotec.appmobilemotorista.models;

import br.com.talvotec.appmobilemotorista.RunStatus;
import br.com.talvotec.appmobilemotorista.bll.BLLUtil;
import br.com.talvotec.appmobilemotorista.components.Global;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.orm.dsl.Unique;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DTORun extends SugarRecord {

	/**
	 * Unique in the Sugar table, so at most one stored run per call id. It is boxed, so it can be
	 * null.
	 */
	@Unique
	@SerializedName("ChamadaId")
	private Long callId;
	@SerializedName("PaisId")
	private long countryId;
	@SerializedName("SolicitacaoId")
	private long idRequest;
	/**
	 * Gson JSON text of the destination address, written by setDestination. It is the stored
	 * counterpart of destinationAddress.
	 */
	private String destination;
	private boolean isFree;

	@SerializedName("PagarSemSenha")
	private boolean paymentWithOutPassword;


	/**
	 * Destino desta Corrida
	 */
	@SerializedName("ChamadaDestino")
	@Ignore
	private TalvotecAddress destinationAddress;

	@SerializedName("GanheiACorrida")
	private boolean isMine;
	@SerializedName("HabilitaIniciar")
	private boolean enableStartRun;
	@SerializedName("Senha")
	private boolean skipPass;
	@SerializedName("CorridaIniciada")
	private boolean isStarted;
	@SerializedName("CorridaFinalizada")
	private boolean isFinished;
	@SerializedName("CorridaPaga")
	private boolean isPayed;
	@SerializedName("CorridaCancelada")
	private boolean isCanceled;
	@SerializedName("Latitude")
	private double latitude;
	@SerializedName("Longitude")
	private double longitude;
	@SerializedName("TaximetroVirtual")
	private boolean taximeterVirtual;
	/**
	 * In metres: getEstimatedDistanceFloat divides it by 1000 to give km. 0 is treated as unknown.
	 */
	@SerializedName("DistanciaEstimada")
	private int estimatedDistance;
	@SerializedName("UsuarioId")
	private long userId;
	@SerializedName("DddUsuario")
	private String phoneArea;
	@SerializedName("TelefoneUsuario")
	private String phoneNumber;
	@SerializedName("NomeUsuario")
	private String userName;
	/**
	 * Boxed, so it is null when the value was never supplied.
	 */
	@SerializedName("ValorPago")
	private Double value;
	@SerializedName("TipoUsuario")
	private int userType;

	/**
	 * Lazily derived from runStatus by getStatus and not stored.
	 */
	@SerializedName("Status")
	@Ignore
	private RunStatus status;

	@SerializedName("EsconderDadosContatoUsuario")
	private boolean mHideUserData;

	/**
	 * Gson JSON text of the origin address, written by setOrigin.
	 */
	private String origin;
	/**
	 * Stored status string. setStatus keeps it in step with status.
	 */
	private String runStatus;
	@Ignore
	private List<PaymentMethod> paymentMethod;
	/**
	 * Gson JSON text of the payment method list.
	 */
	private String methods;
	@Ignore
	private List<DTOMessage> messages;

	@SerializedName("LimitePagto")
	private double paymentLimit;
	/**
	 * Gson JSON text of the message list.
	 */
	private String stringMessages;

	@SerializedName("Taxas")
	private TrackingTax tax;

	/**
	 * Origem desta Corrida
	 */
	@SerializedName("ChamadaOrigem")
	@Ignore
	private TalvotecAddress originAddress;


	public boolean isPaymentWithOutPassword() {
		return paymentWithOutPassword;
	}

	public void setPaymentWithOutPassword(boolean paymentWithOutPassword) {
		this.paymentWithOutPassword = paymentWithOutPassword;
	}

	public boolean isEnableStartRun() {
		return enableStartRun;
	}

	public void setEnableStartRun(boolean enableStartRun) {
		this.enableStartRun = enableStartRun;
	}

	public boolean isTaximeterVirtual() {
		return taximeterVirtual;
	}

	public void setTaximeterVirtual(boolean taximeterVirtual) {
		this.taximeterVirtual = taximeterVirtual;
	}

	public Long getCallId() {
		return this.callId;
	}

	public void setCallId(Long callId) {
		this.callId = callId;
	}

	public long getCountryId() {
		return countryId;
	}

	public void setCountryId(long countryId) {
		this.countryId = countryId;
	}

	public long getIdRequest() {
		return idRequest;
	}

	public void setIdRequest(long idRequest) {
		this.idRequest = idRequest;
	}

	public boolean isMine() {
		return isMine;
	}

	public void isMine(boolean isMine) {
		this.isMine = isMine;
	}

	public boolean isFree() {
		return isFree;
	}

	public void isFree(boolean isFree) {
		this.isFree = isFree;
	}

	public boolean isStarted() {
		return isStarted;
	}

	public void isStarted(boolean isStarted) {
		this.isStarted = isStarted;
	}

	public boolean isFinished() {
		return isFinished;
	}

	public void isFinished(boolean isFinished) {
		this.isFinished = isFinished;
	}

	public boolean isPayed() {
		return isPayed;
	}

	public void isPayed(boolean isPayed) {
		this.isPayed = isPayed;
	}

	public boolean isCanceled() {
		return isCanceled;
	}

	public void isCanceled(boolean isCanceled) {
		this.isCanceled = isCanceled;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * Distancia em Km
	 */
	public float getEstimatedDistanceFloat(Global global) {
		// Uses the server estimate when it is non-zero. Otherwise it uses BLLUtil.distance from
		// the run's coordinates to the device location held in global, truncated to int; in that
		// case global.getLocation() must be non-null. Example: 2500 gives 2.5.
		int distance = estimatedDistance == 0 ? ((int) BLLUtil.distance(this.getLatitude(), this.getLongitude(),
				global.getLocation().getLatitude(), global.getLocation().getLongitude())) :
				estimatedDistance;
		return distance / 1000f;
	}

	public void setEstimatedDistance(int estimatedDistance) {
		this.estimatedDistance = estimatedDistance;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getPhoneArea() {
		// A null value becomes "", so callers can join area and number without null checks. The
		// same applies to getPhoneNumber.
		return phoneArea == null ? "" : this.phoneArea;
	}

	public void setPhoneArea(String phoneArea) {
		this.phoneArea = phoneArea;
	}

	public String getPhoneNumber() {
		return phoneNumber == null ? "" : this.phoneNumber;
	}

	public void setPhoneNumber(String phone) {
		this.phoneNumber = phone;
	}

	public boolean getHideUserData() {
		return this.mHideUserData;
	}

	public void setHideUserData(boolean vlr) {
		this.mHideUserData = vlr;
	}

	public Double getValue() {
		return value;
	}

	public void setValue(Double value) {
		this.value = value;
	}

	public RunStatus getStatus() {
		// Resolved only while status is null. Once set, later setRunStatus calls no longer change
		// the returned value.
		if (status == null)
			status = RunStatus.getByStatus(this.runStatus);
		return status;
	}

	public void setStatus(RunStatus status) {
		this.status = status;
		// A null status stores "" as the string.
		this.setRunStatus(status != null ? status.getStatus() : "");
	}

	/**
	 * Returns a fresh deserialized copy on each call, so edits to the returned object are not
	 * kept. It returns null when neither source exists or when any exception occurs while parsing.
	 */
	public TalvotecAddress getOrigin() {
		if (origin == null && originAddress == null)
			return null;
		try {
			if (originAddress != null)
				setOrigin(originAddress);
			// Gson turns a null string into a null result.
			return new Gson().fromJson(origin, TalvotecAddress.class);
		} catch (Exception e) {
			return null;
		}
	}

	public void setOrigin(TalvotecAddress origin) {
		// A null argument leaves the previous text in place; it does not clear it.
		if (origin != null)
			this.origin = new Gson().toJson(origin);

	}

	/**
	 * Same flow as getOrigin, but only JsonSyntaxException is caught.
	 */
	public TalvotecAddress getDestination() {
		if (destination == null && destinationAddress == null)
			return null;
		try {
			if (destinationAddress != null)
				setDestination(destinationAddress);
			return new Gson().fromJson(destination, TalvotecAddress.class);
		} catch (JsonSyntaxException e) {
			return null;
		}
	}

	public void setDestination(TalvotecAddress destination) {
		if (destination != null)
			this.destination = new Gson().toJson(destination);
	}

	public TrackingTax getTax() {
		return tax;
	}

	public double getPaymentLimit() {
		return paymentLimit;
	}

	public void setPaymentLimit(double paymentLimit) {
		this.paymentLimit = paymentLimit;
	}

	public DTORun() {
	}

	public DTORun(Long callCode) {
		setCallId(callCode);
	}

	public String getRunStatus() {
		return runStatus;
	}

	public void setRunStatus(String runStatus) {
		this.runStatus = runStatus;
	}

	public TalvotecAddress getDestinationAddress() {
		return destinationAddress;
	}

	public void setDestinationAddress(TalvotecAddress destinationAddress) {
		this.destinationAddress = destinationAddress;
	}

	public TalvotecAddress getOriginAddress() {
		return originAddress;
	}

	public void setOriginAddress(TalvotecAddress originAddress) {
		this.originAddress = originAddress;
	}

	/**
	 * Copies the Gson-filled address objects into their String columns. Null addresses leave the
	 * existing text untouched.
	 */
	public void adjustAddress() {
		setOrigin(this.originAddress);
		setDestination(this.destinationAddress);
	}

	/**
	 * Same as adjustAddress, for the payment method and message lists.
	 */
	public void adjustInfos() {
		setPaymentMethod(paymentMethod);
		setMessages(messages);
	}

	public boolean isSkipPass() {
		return skipPass;
	}

	public void setSkipPass(boolean skipPass) {
		this.skipPass = skipPass;
	}

	public String getStringMessages() {
		return stringMessages;
	}

	public void setStringMessages(String stringMessages) {
		this.stringMessages = stringMessages;
	}

	public String getMethods() {
		return methods;
	}

	public void setMethods(String methods) {
		this.methods = methods;
	}

	/**
	 * Returns null when neither the list nor its text exists, or when the text is malformed.
	 */
	public List<PaymentMethod> getPaymentMethod() {
		if (methods == null && paymentMethod == null)
			return null;
		if (paymentMethod != null)
			setPaymentMethod(paymentMethod);
		try {
			// A TypeToken is needed because the generic List type is erased at runtime.
			Type listType = new TypeToken<List<PaymentMethod>>() {
			}.getType();
			return new Gson().fromJson(methods, listType);
		} catch (JsonSyntaxException e) {
			return null;
		}
	}

	public void setPaymentMethod(List<PaymentMethod> paymentMethod) {
		if (paymentMethod != null)
			methods = new Gson().toJson(paymentMethod);
	}

	/**
	 * Returns an empty list, not null, when nothing is present. Unlike getPaymentMethod, a
	 * JsonSyntaxException is not caught here.
	 */
	public List<DTOMessage> getMessages() {
		if (stringMessages == null && this.messages == null)
			return new ArrayList<>();
		if (this.messages != null) {
			this.setMessages(messages);
		}
		Type listType = new TypeToken<List<DTOMessage>>() {
		}.getType();
		return new Gson().fromJson(stringMessages, listType);
	}

	public void setMessages(List<DTOMessage> messages) {
		if (messages != null)
			this.stringMessages = new Gson().toJson(messages);
	}
}
