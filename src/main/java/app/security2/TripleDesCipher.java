/*
 * Triple DES helpers that turn strings into Base64 ciphertext and back. An instance builds one
 * DESede key at construction from DeviceInfo.getSecretBytesB followed by a fixed ASCII string. It
 * reuses one Cipher and initialises it again before every call. The static decryptBytes instead
 * builds a key from the caller's text on each call. Failures print a stack trace and return null
 * rather than throwing.
 */
package app.security2;

import android.annotation.SuppressLint;
import android.util.Base64;

import app.device.info.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class TripleDesCipher {
    public Cipher cipher;
    public SecretKey secretKey;
    /**
     * DESedeKeySpec uses the first 24 bytes of the combined array, so the two parts together must
     * reach 24 bytes or construction throws InvalidKeyException.
     */
    public TripleDesCipher() throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        ByteArrayOutputStream keyOutput =  new ByteArrayOutputStream();
        keyOutput.write(DeviceInfo.getSecretBytesB());
        keyOutput.write("KEY_PART_PLACEHOLDER".getBytes());

        DESedeKeySpec spec = new DESedeKeySpec(keyOutput.toByteArray()); //getting spec
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede"); //getting keyfactory for DESede encryption algorithm

        // Naming only "DESede" leaves the mode and padding to the provider's defaults, and
        // encryption and decryption here both rely on the same defaults.
        cipher = Cipher.getInstance("DESede"); //getting cipher for DESede algorithm

        secretKey = keyFactory.generateSecret(spec);

    }

    /**
     * Decrypts with a key made from the UTF-8 bytes of keyText, which needs at least 24 bytes.
     * Each plaintext byte is cast to one char, so ASCII text comes back unchanged. Any failure
     * returns null.
     */
    @SuppressLint("GetInstance")
    public static String decryptBytes(String keyText, byte[] encrypted){
        String decrypted = null;
        try {
            byte[] rawKey = keyText.getBytes("UTF8"); //getting keys in bytes
            DESedeKeySpec spec = new DESedeKeySpec(rawKey); //getting spec
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede"); //getting keyfactory for DESede encryption algorithm
            Cipher cipher = Cipher.getInstance("DESede"); //getting cipher for DESede algorithm
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(spec)); //Initializing cipher
            byte[]  decryptedBytes = cipher.doFinal(encrypted); //Dcyphering and getting back data as bytes
            StringBuilder data = new StringBuilder(); //initializing data
            for (byte b1 : decryptedBytes) {
                data.append((char) b1);
            }
            decrypted = data.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypted;
    }

    /**
     * Null input gives null. Bad Base64, a wrong key or bad padding also give null. The plaintext
     * bytes are turned into a string with the platform default charset.
     */
    public String decryptBase64(String base64code) {
        if(base64code == null) return null;
        String decrypted = null;
        try {
            cipher.init(Cipher.DECRYPT_MODE, secretKey); //Initializing cipher

            //getting the encrypted data and decrypting
            decrypted = new String(cipher.doFinal(Base64.decode(base64code, Base64.NO_WRAP)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypted;
    }

    /**
     * Encrypts the UTF-8 bytes of str and returns single-line Base64 without wrapping, which
     * decryptBase64 accepts. Null input or any failure gives null.
     */
    public String encryptToBase64(String str) {
        if(str == null) return null;
        String encrypted = null;
        try {
            cipher.init(Cipher.ENCRYPT_MODE, secretKey); //Initializing cipher

            byte[] data = str.getBytes("UTF8"); //getting data in bytes
            byte[] encryptedData = cipher.doFinal(data); //encrypted data
            encrypted = new String(Base64.encode(encryptedData, Base64.NO_WRAP)); //Converting encrypted data into string
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypted;
    }

}
