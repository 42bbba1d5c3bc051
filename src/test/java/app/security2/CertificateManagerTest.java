/*
 * Tests CertificateManager's parsing of Base64 X.509 certificates, and tests TripleDesCipher.
 * Certificates are made on the fly, self-signed with a fresh RSA key and a chosen serial and
 * validity window, so each case controls exactly what is parsed. Outcomes are read from the
 * returned serial and from today's log file.
 */
package app.security2;

import static org.junit.Assert.*;

import android.content.Context;
import android.util.Base64;

import com.rentevan.mis100v2.dallavan.DeviceRunner;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(DeviceRunner.class)
public class CertificateManagerTest {
    /**
     * One day in milliseconds, 24*60*60*1000, used to place validity windows around now.
     */
    private static final long DAY = 86400000L;
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** A self-signed X.509 certificate, Base64 as the server sends it. */
    private static String certificate(BigInteger serial, long from, long to) throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        // 1024 bits keeps key generation quick, since the tests look only at the serial and
        // validity, not at key strength.
        g.initialize(1024);
        KeyPair kp = g.generateKeyPair();
        X500Name name = new X500Name("CN=Test Scanner");
        byte[] der = new JcaX509CertificateConverter().getCertificate(
                new JcaX509v3CertificateBuilder(name, serial, new Date(from), new Date(to), name, kp.getPublic())
                        .build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate()))).getEncoded();
        // NO_WRAP gives a single line with no line breaks.
        return Base64.encodeToString(der, Base64.NO_WRAP);
    }

    private String log() throws Exception {
        File f = new File(ctx.getFilesDir(), "log_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".txt");
        return f.exists() ? new String(Files.readAllBytes(f.toPath())) : "";
    }

    @Test
    public void validCertificateGivesItsSerialAndKeyStoreCallEndsInLoggedError() throws Exception {
        long now = System.currentTimeMillis();
        // Valid from one day ago to one day ahead, so the validity check passes at the current
        // time.
        String cert = certificate(new BigInteger("987654321012345"), now - DAY, now + DAY);
        CertificateManager manager = new CertificateManager(ctx);
        // The serial comes back as its decimal string.
        assertEquals("987654321012345", manager.parseCertificateSerial(cert));
        // verifyCertificate compares it with the key store's alias serial; the key-store type is hidden.
        assertFalse(manager.verifyCertificate(cert, "scanner_key"));
        assertTrue(log().contains("Error while read certificate :: "));
    }

    @Test
    public void expiredOrBrokenCertificateGivesEmptySerialAndLogs() throws Exception {
        long now = System.currentTimeMillis();
        CertificateManager manager = new CertificateManager(ctx);
        // Validity ended a day ago, so the parse gives an empty string and logs
        // CertificateExpiredException.
        assertEquals("", manager.parseCertificateSerial(certificate(BigInteger.TEN, now - 3 * DAY, now - DAY)));
        assertTrue(log().contains("Error while check public key certificate validity :: java.security.cert.CertificateExpiredException"));
        // Valid Base64 that is not a certificate also gives an empty serial, with a different log
        // line.
        assertEquals("", manager.parseCertificateSerial("bm90IGEgY2VydGlmaWNhdGU="));
        assertTrue(log().contains("Error while check public key certificate :: "));
    }

    @Test
    public void tripleDesRoundTripIsDeterministic() throws Exception {
        TripleDesCipher cipher = new TripleDesCipher();
        String enc = cipher.encryptToBase64("SN-1001|L0");
        assertNotEquals("SN-1001|L0", enc);
        // The store looks rows up by cipher text, so equal input must give equal output.
        assertEquals(enc, new TripleDesCipher().encryptToBase64("SN-1001|L0"));
        assertEquals("SN-1001|L0", cipher.decryptBase64(enc));
        // Ten zero bytes are not cipher text this class can decrypt, and it answers null instead
        // of throwing. A null input gives null in both directions.
        assertNull(cipher.decryptBase64(Base64.encodeToString(new byte[10], Base64.NO_WRAP)));
        assertNull(cipher.encryptToBase64(null));
        assertNull(cipher.decryptBase64(null));
    }
}
