/*
 * Manages the app's entries in a platform key store by alias: reading, importing, generating,
 * verifying and deleting them. Key store type names, the certificate subject and the signature
 * algorithm are kept as encrypted strings and decoded through StringDecryptor on every call. Each
 * method opens the store again with load(null). Failures are written through DeviceInfo.writeLog
 * rather than thrown and come back as an empty string, null or false. Certificates arrive Base64
 * encoded and are parsed with the default X.509 factory from API 28 and with the BC provider below
 * that.
 */
package app.security2;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import app.database.ClientDatabase;
import app.device.info.DeviceInfo;
import app.device.info.StringDecryptor;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.TimeZone;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public class CertificateManager {
    /**
     * Used here only to write error lines to the log.
     */
    public DeviceInfo logger;
    public StringDecryptor stringDecryptor;

    public CertificateManager(Context ctx){
        logger = new DeviceInfo(ctx);
        stringDecryptor = new StringDecryptor();
    }

    /**
     * Decodes the Base64 certificate bytes and returns the serial number as a decimal string. It
     * returns "" when the input cannot be parsed or the certificate is not valid at the current
     * time; verifyCertificate relies on that empty result.
     */
    public final String parseCertificateSerial(String strpublickey)
    {
        try
        {
            byte[] publicKey = Base64.decode(strpublickey, Base64.NO_WRAP);
            ByteArrayInputStream inStream = new ByteArrayInputStream(publicKey);
            X509Certificate x509Certificate;

            //check whether device runs API 28 or above
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                x509Certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(inStream);
            } else {
                x509Certificate = (X509Certificate) CertificateFactory.getInstance("X.509", "BC").generateCertificate(inStream);
            }

            // A certificate that is expired or not yet valid is logged and falls through to "".
            // The finally block closes the stream on both paths.
            try
            {
                //check validity
                x509Certificate.checkValidity(Calendar.getInstance().getTime());
                return x509Certificate.getSerialNumber().toString();
            }
            catch(Exception e)
            {
                logger.writeLog("Error while check public key certificate validity :: "+e.toString());
            }
            finally{
                inStream.close();
            }
        }
        catch(Exception e)
        {
            logger.writeLog("Error while check public key certificate :: "+e.toString());
        }
        return "";
    }

    /**
     * Returns the stored certificate for alias encoded with Base64.DEFAULT, which wraps lines. It
     * returns null when the alias is absent, any step fails, or the certificate is no longer
     * valid.
     */
    public String readPublicCertificate(String alias, ClientDatabase clientDatabase, int deviceID)
    {
        try {
            //Load KeyStore
            KeyStore keyStore = KeyStore.getInstance( stringDecryptor.decrypt("8QuJ0ifbLAiwH3hY/xbwjQ==") );
            keyStore.load(null);

            //Check alias exist.
            if(keyStore.containsAlias(alias)) {
                X509Certificate x509Certificate = (X509Certificate)keyStore.getCertificate(alias);
                // If the certificate is out of its validity window, the device's stored config and
                // the key entry are both deleted. A later call then finds no alias and returns
                // null from the normal path.
                try {
                    //check validity
                    x509Certificate.checkValidity(Calendar.getInstance().getTime());
                } catch (Exception e) {
                    //delete old data for this device
                    clientDatabase.deleteDeviceConfig(deviceID);
                    //delete old certificate
                    deleteKey(alias);
                    return null;
                }

                return Base64.encodeToString(x509Certificate.getEncoded(), Base64.DEFAULT);
            }
        }
        catch (Exception e)
        {
            logger.writeLog("Error while read certificate :: " + e.toString());
        }

        return null;
    }

    /**
     * Deletes every alias in the store. An error ends the loop and is logged, and entries deleted
     * before it stay deleted.
     */
    public void deleteAllKeys(){
        try {
            //Load KeyStore
            KeyStore keyStore = KeyStore.getInstance( stringDecryptor.decrypt("8QuJ0ifbLAiwH3hY/xbwjQ==") );
            keyStore.load(null);
            for (Enumeration<String> e = keyStore.aliases(); e.hasMoreElements(); )
                keyStore.deleteEntry(e.nextElement());
        } catch (Exception e) {
            logger.writeLog("Error while delete all key store :: " +e.toString());
        }
    }

    /*
     * METHOD: importKeyStore
     *
     *
     * METHOD DESCR: Imports the private key of the given keystore, together with the given
     *               certificate, into the app key store.
     *
     *
     * PARAMETERS:
     *      @param alias alias to store the key under
     *      @param p12 Base64 encoded keystore to read the private key from.
     *      @param certificate Base64 encoded certificate for the key.
     *      @param password password to open the keystore and extract the private key.
     *
     * RETURN:  None
     * */
    public void importKeyStore(String alias, String p12, String certificate, String password) {
        try {
            //Load KeyStore
            KeyStore keyStore = KeyStore.getInstance( stringDecryptor.decrypt("kmP/bW1lleg=") );
            ByteArrayInputStream inputStream = new ByteArrayInputStream(Base64.decode(p12, Base64.NO_WRAP));
            // The source store is opened from the decoded bytes with the given password, so a
            // wrong password or bad data fails here and is only logged. Only its first alias is
            // read, and that alias must hold a private key entry or the cast fails.
            keyStore.load(inputStream, password.toCharArray());
            //Extract private key for public key
            KeyStore.PrivateKeyEntry pkEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(keyStore.aliases().nextElement(),
                    new KeyStore.PasswordProtection(password.toCharArray()));
            PrivateKey privateKey = pkEntry.getPrivateKey();
            inputStream = new ByteArrayInputStream(Base64.decode(certificate, Base64.NO_WRAP));
            Certificate public_cert;
            //check whether device runs API 28 or above
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                public_cert = CertificateFactory.getInstance("X.509").generateCertificate(inputStream);
            } else {
                public_cert = CertificateFactory.getInstance("X.509","BC").generateCertificate(inputStream);
            }
            inputStream.close();
            // The given certificate becomes a one-element chain. Any chain stored in the source
            // store is not carried over.
            Certificate[] chain = { public_cert };

            // write private key to targeted keystore
            keyStore = KeyStore.getInstance( stringDecryptor.decrypt("8QuJ0ifbLAiwH3hY/xbwjQ==") );
            keyStore.load(null);
            // The key is written with a null entry password, and an entry already under alias is
            // overwritten.
            keyStore.setKeyEntry(alias, privateKey, null, chain);
        }  catch (Exception e) {
            logger.writeLog("Error while write key store :: " + e.toString());
        }
    }

    /**
     * Generates an RSA key pair and wraps the public key in a self-signed certificate valid from
     * now for validityInMinutes, then stores the pair under alias. It returns true only after the
     * entry has been written.
     */
    public boolean createSelfSignedKey(String alias, int validityInMinutes){
        try {

            // Both calendars hold the current instant; the time zone does not change the Date
            // values, only the calendar fields. For example, validityInMinutes 60 puts notAfter
            // one hour after notBefore.
            final Calendar notBefore = Calendar.getInstance(TimeZone.getTimeZone("GMT+05:30"));
            final Calendar notAfter = Calendar.getInstance(TimeZone.getTimeZone("GMT+05:30"));
            notAfter.add(Calendar.MINUTE, validityInMinutes);
            Date notBeforeDate = notBefore.getTime();
            Date notAfterDate = notAfter.getTime();
            //Create RSA 2048 bit keys
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
            kpg.initialize(2048);
            KeyPair keyPair = kpg.generateKeyPair();

            //X500 name used as both issuer and subject
            String principal = stringDecryptor.decrypt("/gsNqdBFpPH1ursJidvomsjJGYpe74+vpOe5KrT0I2sZOhj6Vv0PJ5p0YQn9vmhEkBmq1Ke1mpNHx225sRbPZOg6WcGyVAlRkus55RoNDayuMFi/yX5PavTxtenPRJbmOXG7dkCYZpCLzS3HnOXMQpi4ZSPOQFv2qgH0Qsd288s=");
            X500Name issuer = new X500Name(principal);
            X500Name subject =  new X500Name(principal);
            // The serial is the current time in milliseconds, which getAliasSerialNumber later
            // reads back. Issuer and subject share one name because the certificate signs itself.
            X509v3CertificateBuilder certificateBuilder = new JcaX509v3CertificateBuilder(
                    issuer,
                    BigInteger.valueOf(Calendar.getInstance().getTimeInMillis()),
                    notBeforeDate,
                    notAfterDate,
                    subject,
                    keyPair.getPublic());

            //check whether device runs API 28 or above
            X509Certificate certificate;
            // Below API 28 both the signer and the converter are pinned to the BC provider,
            // matching the parsing done elsewhere in this class.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ContentSigner signer = new JcaContentSignerBuilder(stringDecryptor.decrypt("Gzo0zMBWXR430V6OOuSDRMEL4bTP1FJU")).build(keyPair.getPrivate());
                certificate = new JcaX509CertificateConverter().getCertificate(certificateBuilder.build(signer));
            } else {
                ContentSigner signer = new JcaContentSignerBuilder(stringDecryptor.decrypt("Gzo0zMBWXR430V6OOuSDRMEL4bTP1FJU")).setProvider("BC").build(keyPair.getPrivate());
                certificate = new JcaX509CertificateConverter().setProvider("BC").getCertificate(certificateBuilder.build(signer));
            }

            Certificate[] chain = { certificate };

            //write Key.
            KeyStore keyStore = KeyStore.getInstance( stringDecryptor.decrypt("8QuJ0ifbLAiwH3hY/xbwjQ==") );
            keyStore.load(null);
            // The private key is stored without a password and replaces any entry already under
            // alias.
            keyStore.setKeyEntry(alias, keyPair.getPrivate(), null, chain);
            return true;
        }
        catch (Exception e)
        {
            logger.writeLog("Error while create new Key :: "+e.toString());
        }
        return false;
    }

    /**
     * Returns true only when the certificate parses and is currently valid, its serial equals the
     * one under alias, and its bytes equal the stored encoding. For example, a valid certificate
     * with serial 42 checked against an alias holding serial 41 returns false before the store is
     * opened again.
     */
    public boolean verifyCertificate(String publicKeyCertificate, String alias){
        try {
            String serialNumber = parseCertificateSerial(publicKeyCertificate);
            if(serialNumber.length() > 0){
                // getAliasSerialNumber returns "" for a missing alias, and serialNumber is not
                // empty here, so a missing alias always fails this check.
                if(!serialNumber.equals(getAliasSerialNumber(alias))) {
                    return false;
                }
                // the same serial is not enough: the whole certificate (key, issuer, signature) must
                // be the one stored under the alias
                KeyStore keyStore = KeyStore.getInstance( stringDecryptor.decrypt("8QuJ0ifbLAiwH3hY/xbwjQ==") );
                keyStore.load(null);
                // The raw input is decoded the same way parseCertificateSerial decoded it, so the
                // comparison is byte for byte on the same certificate encoding.
                return Arrays.equals(keyStore.getCertificate(alias).getEncoded(), Base64.decode(publicKeyCertificate, Base64.NO_WRAP));
            }
        } catch (Exception e) {
            logger.writeLog("Error while verify public key certificate :: "+e.toString());
        }
        return false;
    }

    public void deleteKey(String alias) {
        try {
            KeyStore keyStore = KeyStore.getInstance( stringDecryptor.decrypt("8QuJ0ifbLAiwH3hY/xbwjQ==") );
            keyStore.load(null);
            keyStore.deleteEntry(alias);
        } catch (Exception e) {
            logger.writeLog("Error while delete key store :: " +e.toString());
        }
    }

    /**
     * Returns the decimal serial of the certificate under alias, or "" when the alias is absent or
     * reading fails.
     */
    public String getAliasSerialNumber(String alias){
        try {
            //Load KeyStore
            KeyStore keyStore = KeyStore.getInstance( stringDecryptor.decrypt("8QuJ0ifbLAiwH3hY/xbwjQ==") );
            keyStore.load(null);
            //Check alias exist.
            if(keyStore.containsAlias(alias)) {
                X509Certificate x509Certificate = (X509Certificate)keyStore.getCertificate(alias);
                return x509Certificate.getSerialNumber().toString();
            }
        }
        catch (Exception e)
        {
            logger.writeLog("Error while read certificate :: "+e.toString());
        }
        return "";
    }

    /**
     * A failure to open the store also gives false, the same answer as a missing alias.
     */
    public  boolean hasKeyAlias(String alias){
        try {
            KeyStore keyStore = KeyStore.getInstance( stringDecryptor.decrypt("8QuJ0ifbLAiwH3hY/xbwjQ==") );
            keyStore.load(null);
            return keyStore.containsAlias(alias);
        } catch(Exception e) {
        }
        return false;
    }
}
