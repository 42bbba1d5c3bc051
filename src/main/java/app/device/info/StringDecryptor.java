package app.device.info;

/** The same string cipher, under the name the certificate code uses. */
public class StringDecryptor extends TripleDesCipher {
}
