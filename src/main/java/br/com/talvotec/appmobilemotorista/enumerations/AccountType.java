/*
 * Pairs each bank account kind with a one-letter code, and turns a code back into its kind.
 */
package br.com.talvotec.appmobilemotorista.enumerations;

public enum AccountType {

    SAVINGS("P"),
    CORRENT("C"),
    EASY("F"),
    TALVOTEC_CARD("W"),;

    private String accountValue;

    AccountType(String accountValue) {
        this.accountValue = accountValue;
    }

    public String getAccountValue() {
        return accountValue;
    }

    /**
     * Matching ignores case, so "c" gives CORRENT; a null or unknown code falls through to SAVINGS
     * rather than null.
     */
    public static AccountType getTypeByValue(String value) {
        for (AccountType driveRegisterStatus : AccountType.values()) {
            if (driveRegisterStatus.getAccountValue().equalsIgnoreCase(value)) {
                return driveRegisterStatus;
            }
        }

        return SAVINGS;
    }
}
