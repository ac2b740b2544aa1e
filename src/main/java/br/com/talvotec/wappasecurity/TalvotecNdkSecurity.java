package br.com.talvotec.wappasecurity;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Classe que vai tratar as informações do json para criptografar ou decodificar
 */
public class TalvotecNdkSecurity {

    static {
        System.loadLibrary("talvotec-security-jni");
    }

    public static native ConfigEncrypt getCryptConfig();

    /**
     * Responsável por receber uma string json e criptografar seu valor conforme algoritmo
     * especificado
     *
     * @param json conteudo no formato json
     * @return string criptografada
     */
    public static String encryptJson(String json) {
        String ret = null;
        try {
            ConfigEncrypt config = getCryptConfig();
            ret = cipher(config, json);
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | InvalidKeyException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Responsável por receber uma string criptografada e retornar seu valor verdadeiro conforme algoritmo
     * especificado
     *
     * @param result conteudo criptografado
     * @return string decodificada
     */
    public static String dencryptJson(String result) {
        String ret = null;
        try {
            ConfigEncrypt config = getCryptConfig();
            ret = decipher(config, result);
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | InvalidKeyException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Criptografa uma string conforme parâmetros passados na classe de configuração
     * @param config configuração de criptografia
     * @param data string json para ser criptografada
     * @return string json criptografada
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws NoSuchPaddingException
     * @throws InvalidKeyException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     */
    public static String cipher(ConfigEncrypt config, String data) throws
            NoSuchAlgorithmException,
            InvalidKeySpecException,
            NoSuchPaddingException,
            InvalidKeyException,
            IllegalBlockSizeException,
            BadPaddingException {


        /* Get the SecretKeyFactory */
        SecretKeyFactory skf = SecretKeyFactory.getInstance(config.getAlgorithm());
        /* Create the KeySpec */
        KeySpec spec = new PBEKeySpec(config.getCpKey().toCharArray(),
                config.getCpKey().getBytes(),
                128, 256);
        /* Generate the secret key from the generic key */
        SecretKey tmp = skf.generateSecret(spec);
        /* Create the Key */
        SecretKey key = new SecretKeySpec(tmp.getEncoded(), config.getCpAlgorithm());

        /* Get the Cipher */
        Cipher cipher = Cipher.getInstance(config.getCpAlgorithm());
        /* Initialize the Cipher */
        cipher.init(Cipher.ENCRYPT_MODE, key);

        return toHex(config, cipher.doFinal(data.getBytes()));
    }

    /* Method's to respective decipher and return string valid */
    public static String decipher(ConfigEncrypt config, String data) throws
            NoSuchAlgorithmException,
            InvalidKeySpecException,
            NoSuchPaddingException,
            InvalidKeyException,
            IllegalBlockSizeException,
            BadPaddingException {

        /* Get the SecretKeyFactory */
        SecretKeyFactory skf = SecretKeyFactory.getInstance(config.getAlgorithm());
        /* Create a KeySpec */
        KeySpec spec = new PBEKeySpec(config.getCpKey().toCharArray(),
                config.getCpKey().getBytes(),
                128, 256);
        /* Generate the secret key from the generic key */
        SecretKey tmp = skf.generateSecret(spec);
        /* Create the Key */
        SecretKey key = new SecretKeySpec(tmp.getEncoded(), config.getCpAlgorithm());

        /* Get the Cipher */
        Cipher cipher = Cipher.getInstance(config.getCpAlgorithm());
        /* Initialize the Cipher */
        cipher.init(Cipher.DECRYPT_MODE, key);

        return new String(cipher.doFinal(toByte(data)));
    }

    /**
     * Convert a byte[] array to readable string (hex) format
     *
     * @param bytes byte array representing the data
     * @return Hex string representation of the data
     */
    private static String toHex(ConfigEncrypt config, byte[] bytes) {
        StringBuffer result = new StringBuffer(2 * bytes.length);

        for (int i = 0; i < bytes.length; i++) {
            result.append(config.getHex().charAt((bytes[i] >> 4) & 0x0f)).append(config.getHex().charAt(bytes[i] & 0x0f));
        }
        return result.toString();
    }

    /**
     * Convert param hexadecimal to byte[].
     *
     * @param data hexadecimal string
     * @return byte array representing the data
     * @throws NullPointerException if data param is null
     */
    private static byte[] toByte(String data) throws NullPointerException {

        int len = data.length() / 2;
        byte[] result = new byte[len];

        for (int i = 0; i < len; i++) {
            result[i] = Integer.valueOf(data.substring(2 * i, 2 * i + 2), 16).byteValue();
        }
        return result;

    }

}
