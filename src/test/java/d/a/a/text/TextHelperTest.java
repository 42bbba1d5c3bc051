/*
 * Tests for TextHelper: its exception helpers either write a prefixed ERROR line to today's log
 * file or return the prefix plus the exception's toString. Its ASN.1 helpers build an implicitly
 * tagged OID inside nested DER sequences.
 */
package d.a.a.text;

import static org.junit.Assert.*;

import android.content.Context;

import app.device.info.DeviceInfo;
import com.rentevan.mis100v2.dallavan.DeviceRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(DeviceRunner.class)
public class TextHelperTest {
    @Test
    public void exceptionHelpersInTheirCallersForms() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The builder carries the prefix; the exception's toString is appended after it in the
        // logged line.
        TextHelper.logException(new IOException("down"), TextHelper.newStringBuilder("SayHello.Req.Error :: "), new DeviceInfo(ctx));
        File f = new File(ctx.getFilesDir(), "log_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".txt");
        assertTrue(new String(Files.readAllBytes(f.toPath())).contains(" ERROR SayHello.Req.Error :: java.io.IOException: down\n"));
        assertEquals("Error: java.lang.IllegalStateException: busy",
                TextHelper.reportException(new IllegalStateException("busy"), new StringBuilder().append("Error: ")));
    }

    @Test
    public void asn1HelpersBuildDer() throws Exception {
        // The expected bytes: 30 06 is the outer sequence of 6 bytes, 30 04 the inner sequence, 80
        // 02 context tag 0 of length 2, and 2a 03 the OID, where 1.2 packs to 40 × 1 + 2 = 42 =
        // 0x2a.
        ASN1EncodableVector inner = new ASN1EncodableVector(), outer = new ASN1EncodableVector();
        TextHelper.addTaggedObject(false, 0, TextHelper.toObjectIdentifier("1.2.3"), inner);
        // The call returns an empty vector, and outer receives the wrapped inner sequence, as the
        // encoding shows.
        assertEquals(0, TextHelper.wrapVectorSequence(inner, outer).size());
        // SEQUENCE { SEQUENCE { [0] IMPLICIT OID 1.2.3 } }
        assertEquals("3006300480022a03", Hex.toHexString(new DERSequence(outer).getEncoded()));
        // The same dotted string yields the same instance.
        assertSame(TextHelper.toObjectIdentifier("1.2.3"), TextHelper.toObjectIdentifier("1.2.3"));
    }
}
