/*
 * Strips spaces, checks the length, then runs the Luhn sum from the rightmost digit.
 */
package br.com.talvotec.appmobilemotorista.utils;

/**
 * Card number checks.
 */
public class CreditCardUtils {

    /**
     * True for 13 to 19 digits (spaces ignored) that pass the Luhn check.
     */
    public static boolean isValid(String cardNumber) {
        if (cardNumber == null)
            return false;
        String digits = cardNumber.replace(" ", "");
        if (!digits.matches("\\d{13,19}"))
            return false;
        int sum = 0;
        boolean doubled = false;
        // For 4111111111111111, the seven doubled 1s give 14, the doubled 4 gives 8 and the eight
        // others give 8. The sum is 30, so the number passes.
        for (int i = digits.length() - 1; i >= 0; i--) {
            int digit = digits.charAt(i) - '0';
            if (doubled) {
                digit *= 2;
                if (digit > 9)
                    digit -= 9;
            }
            sum += digit;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }
}
