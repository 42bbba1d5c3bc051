/*
 * Thin wrapper that builds the inner cipher once and forwards decryption to it. If construction
 * throws, the wrapper still exists and decrypt returns null for every input.
 */
package app.device.info;

/**
 * The app's string cipher under the name its callers use: 3DES with the store's key
 * (app.security2.TripleDesCipher). A value it cannot decrypt gives null.
 */
public class TripleDesCipher {
    public app.security2.TripleDesCipher cipher;

    public TripleDesCipher() {
        try { cipher = new app.security2.TripleDesCipher(); }
        catch (Exception ignored) {}
    }

    public String decrypt(String base64) {
        return cipher == null ? null : cipher.decryptBase64(base64);
    }
}
