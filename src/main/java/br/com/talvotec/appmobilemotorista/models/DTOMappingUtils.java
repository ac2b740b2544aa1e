/*
 * Copies a ResumedCall into a DTORun, overwriting most fields. Some values the run already has are
 * kept: a payment method once set, a paid flag once true, and the user id when the source's is
 * zero. Origin and destination are replaced only when updateAddress finds the new address present
 * and different.
 */
package br.com.talvotec.appmobilemotorista.models;

public class DTOMappingUtils {
    public static void resumedCallIntoDTORun(ResumedCall source, DTORun target) {
        target.setPaymentWithOutPassword(source.isPaymentWithOutPassword());
        target.setTaximeterVirtual(source.isTaximeterVirtual());

        if (target.getCallId() == null || target.getCallId() != source.getCallId())
            target.setCallId(source.getCallId());

        // A zero user id from the source never overwrites the run's current one.
        if (source.getUserId() != 0)
            target.setUserId(source.getUserId());
        target.setStatus(source.getStatus());
        target.setUserName(source.getUsername());
        target.setIdRequest(source.getIdRequest());
        target.setLatitude(source.getLatitude());
        target.setLongitude(source.getLongitude());
        target.setEstimatedDistance(source.getEstimatedDistance());
        target.setUserType(source.getUserType());
        target.setPhoneArea(source.getPhoneArea());
        target.setPhoneNumber(source.getPhoneNumber());
        target.setHideUserData(source.ismHideUserData());
        if (target.getPaymentMethod() == null)
            target.setPaymentMethod(source.getPaymentMethod());
        // Once the run is marked paid it stays paid, even if the source reports otherwise.
        if (!target.isPayed())
            target.isPayed(source.isPaidCall());
        TalvotecAddress address = source.getOrigin();
        if (updateAddress(address, target.getOrigin())) {
            target.setOrigin(address);
        }

        address = source.getDestination();
        if (updateAddress(address, target.getDestination())) {
            target.setDestination(address);
        }


    }

    /**
     * Returns true when the new address exists and either the target has none or its latitude or
     * longitude differs by exact comparison. For example, equal lat and lng give false, and the
     * run keeps its old address object.
     */
    private static boolean updateAddress(TalvotecAddress newAddress, TalvotecAddress address) {
        // caso a nova localização não existe, não faço nada
        if (newAddress == null)
            return false;

        // novo local encontrado, salvo ele
        if (address == null)
            return true;

        // caso valores sejam diferentes, salvo
        if (address.getLat() != newAddress.getLat())
            return true;

        // caso valores sejam diferentes, salvo
        if (address.getLng() != newAddress.getLng())
            return true;

        // não atualizo a origem
        return false;
    }
}
