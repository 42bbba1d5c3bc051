package app.util;

/** The app's string cipher (app.device.info.TripleDesCipher), under the name the database uses. */
public class StringCipher extends app.device.info.TripleDesCipher {
}
