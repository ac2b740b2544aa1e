/*
 * Mutable holder of four string settings, filled by the native getCryptConfig and read by cipher,
 * decipher and toHex in TalvotecNdkSecurity.
 */
package br.com.talvotec.wappasecurity;

public class ConfigEncrypt {

    /**
     * Name passed to SecretKeyFactory.getInstance to derive the raw key bytes.
     */
    private String algorithm;
    /**
     * Used both as the Cipher transformation and as the SecretKeySpec algorithm.
     */
    private String cpAlgorithm;
    /**
     * Serves as both the password chars and the salt bytes of the PBEKeySpec.
     */
    private String cpKey;
    /**
     * Must hold at least 16 chars, since toHex indexes it by nibble value 0 to 15. toByte parses
     * radix 16, so decipher only reverses cipher if these are the hex digits 0 to f in order.
     */
    private String hex;


    public String getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public String getHex() {
        return hex;
    }

    public void setHex(String hex) {
        this.hex = hex;
    }

    public String getCpAlgorithm() {
        return cpAlgorithm;
    }

    public void setCpAlgorithm(String cpAlgorithm) {
        this.cpAlgorithm = cpAlgorithm;
    }

    public String getCpKey() {
        return cpKey;
    }

    public void setCpKey(String cpKey) {
        this.cpKey = cpKey;
    }
}
