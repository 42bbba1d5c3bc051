/*
 * Collects static helpers that build strings with StringBuilder and register algorithm names on a
 * Bouncy Castle ConfigurableProvider. Others assemble ASN.1 vectors, sequences and tagged objects,
 * or do small integer, long and elliptic-curve field arithmetic. No method keeps state between
 * calls. Helpers that take a StringBuilder append to the caller's builder, so the builder keeps
 * the added text after the call. Several return a fresh builder for the caller to fill next.
 */
package d.a.a.text;

import android.util.Pair;
import android.util.SparseArray;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.internal.Preconditions;

import app.device.info.DeviceInfo;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;
import org.bouncycastle.math.ec.ECFieldElement;

public class TextHelper {
    /**
     * Wraps silently on int overflow; for example, sumInts(1, 2, 3, 4) is 10.
     */
    public static int sumInts(int a, int b, int c, int d) {
        return a + b + c + d;
    }

    /**
     * A null value counts as "null", which is four characters; for example, 123 with base 2 gives
     * 5.
     */
    public static int measureObjectPlus(Object value, int base) {
        return String.valueOf(value).length() + base;
    }

    /**
     * For example, 3, 4, 5, 6 gives 3 * 4 + 5 + 6 = 23; overflow wraps.
     */
    public static long multiplyAddLongs(long a, long b, long c, long d) {
        return (a * b) + c + d;
    }

    /**
     * size is only the builder's starting capacity, not a limit; for example, (16, "id=", 7) gives
     * "id=7".
     */
    public static String joinWithSize(int size, String text, int value) {
        return new StringBuilder(size).append(text).append(value).toString();
    }

    /**
     * For example, (0, "a", 1, "-", 2) gives "a1-2".
     */
    public static String joinFive(int size, String text, int value, String middle, int second) {
        return new StringBuilder(size).append(text).append(value).append(middle).append(second).toString();
    }

    public static String joinWithCapacity(int size, String a, String b, String c) {
        return new StringBuilder(size).append(a).append(b).append(c).toString();
    }

    public static String appendRecyclerView(RecyclerView view, StringBuilder builder) {
        builder.append(view.exceptionLabel());
        return builder.toString();
    }

    /**
     * A null message is appended as the text "null".
     */
    public static String appendIoMessage(IOException err, StringBuilder builder) {
        builder.append(err.getMessage());
        return builder.toString();
    }

    public static String appendExceptionMessage(Exception err, StringBuilder builder) {
        builder.append(err.getMessage());
        return builder.toString();
    }

    /**
     * Throws NullPointerException when value is null.
     */
    public static String appendClassName(Object value, StringBuilder builder) {
        builder.append(value.getClass().getName());
        return builder.toString();
    }

    /**
     * Unlike appendObjectAndString, this calls toString directly, so a null value throws instead
     * of appending "null".
     */
    public static String appendObjectThenSuffix(Object value, StringBuilder builder, String suffix) {
        builder.append(value.toString());
        builder.append(suffix);
        return builder.toString();
    }

    public static String concatStringInt(String text, int value) {
        return text + value;
    }

    public static String concatStringObject(String text, Object value) {
        return text + value;
    }

    public static String concatStringObjectString(String text, Object value, String suffix) {
        return text + value + suffix;
    }

    public static String concatStrings(String a, String b) {
        return a + b;
    }

    public static String concatThreeStrings(String a, String b, String c) {
        return a + b + c;
    }

    public static String appendIntAndString(StringBuilder builder, int value, String text) {
        builder.append(value);
        builder.append(text);
        return builder.toString();
    }

    public static String appendObjectAndString(StringBuilder builder, Object value, String text) {
        builder.append(value);
        builder.append(text);
        return builder.toString();
    }

    public static String appendTwoStrings(StringBuilder builder, String a, String b) {
        builder.append(a);
        builder.append(b);
        return builder.toString();
    }

    public static String appendSecurityMessage(GeneralSecurityException err, StringBuilder builder) {
        builder.append(err.getMessage());
        return builder.toString();
    }

    public static String appendSequenceSize(ASN1Sequence sequence, StringBuilder builder) {
        builder.append(sequence.size());
        return builder.toString();
    }

    public static String appendTagNumber(ASN1TaggedObject obj, StringBuilder builder) {
        builder.append(obj.getTagNo());
        return builder.toString();
    }

    /**
     * StringBuffer is the synchronized counterpart of StringBuilder.
     */
    public static StringBuffer newStringBuffer(String text) {
        return new StringBuffer().append(text);
    }

    public static StringBuilder buildStringBuilderFour(int initialSize, String a, String b, String c, String d) {
        return new StringBuilder(initialSize).append(a).append(b).append(c).append(d);
    }

    public static StringBuilder buildStringBuilderMixed(String a, int value, String b) {
        return new StringBuilder().append(a).append(value).append(b);
    }

    /**
     * The builder text plus value becomes the algorithm key and serviceName its value. The
     * returned builder is new and empty, ready for the next key.
     */
    public static StringBuilder addAlgorithmAppend(StringBuilder builder, Object value, ConfigurableProvider provider, String serviceName) {
        builder.append(value);
        provider.addAlgorithm(builder.toString(), serviceName);
        return new StringBuilder();
    }

    /**
     * Works like addAlgorithmAppend, but the next builder already starts with suffix.
     */
    public static StringBuilder addAlgorithmAppendSuffix(StringBuilder builder, Object value, ConfigurableProvider provider, String serviceName, String suffix) {
        builder.append(value);
        provider.addAlgorithm(builder.toString(), serviceName);
        return new StringBuilder().append(suffix);
    }

    /**
     * The argument roles are the reverse of addAlgorithmAppend: serviceName is the key and the
     * built text is the value.
     */
    public static StringBuilder addAlgorithmTwoParts(StringBuilder builder, String a, String b, ConfigurableProvider provider, String serviceName) {
        builder.append(a);
        builder.append(b);
        provider.addAlgorithm(serviceName, builder.toString());
        return new StringBuilder();
    }

    /**
     * Registers first with value second, then third with value fourth.
     */
    public static StringBuilder addTwoAlgorithms(ConfigurableProvider provider, String first, String second, String third, String fourth) {
        provider.addAlgorithm(first, second);
        provider.addAlgorithm(third, fourth);
        return new StringBuilder();
    }

    public static StringBuilder addAlgorithmOid(ConfigurableProvider provider, String name, ASN1ObjectIdentifier oid, String value) {
        provider.addAlgorithm(name, oid, value);
        return new StringBuilder();
    }

    /**
     * source becomes one DERSequence element of target; the returned empty vector is for the next
     * group.
     */
    public static ASN1EncodableVector wrapVectorSequence(ASN1EncodableVector source, ASN1EncodableVector target) {
        target.add(new DERSequence(source));
        return new ASN1EncodableVector();
    }

    /**
     * obj goes into v, but the sequence is built from v2, so obj appears in the result only when v
     * and v2 are the same vector.
     */
    public static DERSequence addToVectorSequence(ASN1EncodableVector v, ASN1Encodable obj, ASN1EncodableVector v2) {
        v.add(obj);
        return new DERSequence(v2);
    }

    /**
     * Computes base squared plus add1 plus add2, all in the field.
     */
    public static ECFieldElement squareAddAdd(ECFieldElement base, ECFieldElement add1, ECFieldElement add2) {
        return base.square().add(add1).add(add2);
    }

    /**
     * Computes c * (a + b) + d + e, with every operation in the field.
     */
    public static ECFieldElement multiplyAddAdd(ECFieldElement a, ECFieldElement b, ECFieldElement c, ECFieldElement d, ECFieldElement e) {
        return c.multiply(a.add(b)).add(d).add(e);
    }

    /**
     * The message is built even when condition holds; a false condition throws
     * IllegalArgumentException carrying it.
     */
    public static void logChecked(int size, String a, int value, boolean condition) {
        Preconditions.checkArgument(condition, new StringBuilder(size).append(a).append(value).toString());
    }

    public static void buildStringDiscard(int size, String a, String b) {
        new StringBuilder(size).append(a).append(b).toString();
    }

    /**
     * err.toString() puts the exception class name ahead of its message before the text is logged.
     */
    public static void logException(Exception err, StringBuilder builder, DeviceInfo deviceInfo) {
        builder.append(err.toString());
        deviceInfo.logError(builder.toString());
    }

    public static void putPair(Object first, Object second, SparseArray sparseArray, int key) {
        // Replaces any pair already stored under key.
        sparseArray.put(key, new Pair<>(first, second));
    }

    public static void addTaggedObject(boolean isExplicit, int id, ASN1Encodable obj, ASN1EncodableVector vector) {
        // isExplicit picks explicit tagging, which keeps obj's own tag inside, over implicit
        // tagging, which replaces it.
        vector.add(new DERTaggedObject(isExplicit, id, obj));
    }

    /**
     * Rotates the int sum left by d bits, with d taken modulo 32; for example, a + b + c = 1 with
     * d = 3 gives 8.
     */
    public static int mixNtlmHash(int a, int b, int c, int d) {
        return Integer.rotateLeft(a + b + c, d);
    }

    public static String joinTwo(int size, String a, String b) {
        return new StringBuilder(size).append(a).append(b).toString();
    }

    public static String reportException(Exception err, StringBuilder builder) {
        builder.append(err.toString());
        return builder.toString();
    }

    public static StringBuilder newStringBuilder(String text) {
        return new StringBuilder().append(text);
    }

    public static StringBuilder concatStringBuilderThree(String a, Object obj, String b) {
        return new StringBuilder().append(a).append(obj).append(b);
    }

    public static StringBuilder concatToBuilder(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    public static void concatDiscard(String text, Object value) {
        String result = text + value;
    }

    /**
     * Same registration as addAlgorithmTwoParts, without returning a builder.
     */
    public static void addAlgorithmVoid(StringBuilder builder, String a, String b, ConfigurableProvider provider, String serviceName) {
        builder.append(a);
        builder.append(b);
        provider.addAlgorithm(serviceName, builder.toString());
    }

    /**
     * intern returns a shared instance for equal identifiers; a malformed string makes the
     * constructor throw IllegalArgumentException.
     */
    public static ASN1ObjectIdentifier toObjectIdentifier(String oidString) {
        return new ASN1ObjectIdentifier(oidString).intern();
    }
}
