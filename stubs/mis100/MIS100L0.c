/* Stand-in for the USB iris scanner's device library MIS100L0 (a device), not the device's code.
 * It plays one neutral scanner: init/uninit on the USB file descriptor, auto capture of plain
 * 640x480 8-bit grey frames through mis100api.MIS100AutoCaptureCallback, raw-to-BMP conversion.
 * mis100_hdl / mis100_err are the only state; libMIS100R0V1 reads them from here. */
#define _DEFAULT_SOURCE
#include <jni.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

#define E_NO_DEVICE -1307
#define E_NOT_INITIALIZED -1309
#define E_INVALIDPARAM -1101
#define E_CAPTURING_STOPPED -1319
#define E_TIMEOUT -1140
#define W 640
#define H 480
#define FRAMES 3
#define RESOLUTION 500
#define SERIAL "SIM000001"

long mis100_hdl;   /* handle of the initialised device, 0 when none */
int mis100_err;    /* last error code */
static int fd = -1, inits;
static volatile int stop;

#define F(name) Java_com_rentevan_mis100_mis100api_##name

static void put(JNIEnv *env, jbyteArray a, const char *s) {
    jsize n = a ? (*env)->GetArrayLength(env, a) : 0, k = (jsize) strlen(s);
    if (n > 0) (*env)->SetByteArrayRegion(env, a, 0, k < n ? k : n, (const jbyte *) s);
}

JNIEXPORT jint JNICALL F(GetLastErrorCode)(JNIEnv *env, jclass c) { return mis100_err; }

JNIEXPORT jlong JNICALL F(Init)(JNIEnv *env, jclass c, jint devid, jbyteArray vendor, jbyteArray serial, jbyteArray cert) {
    if (devid < 0) { mis100_err = E_NO_DEVICE; return 0; }
    fd = devid;
    mis100_hdl = 0x1000 + ++inits;
    put(env, vendor, SERIAL);   /* the caller reads this buffer as the serial number */
    put(env, serial, SERIAL);
    mis100_err = 0;
    return mis100_hdl;
}

JNIEXPORT jint JNICALL F(UnInitDevice)(JNIEnv *env, jclass c, jlong hdl) {
    if (!mis100_hdl || hdl != mis100_hdl) return mis100_err = E_NOT_INITIALIZED;
    mis100_hdl = 0; fd = -1; stop = 1;
    return mis100_err = 0;
}

JNIEXPORT jint JNICALL F(MIS100GetSDKVersion)(JNIEnv *env, jclass c) { return 1; }

JNIEXPORT jint JNICALL F(isDeviceConnected)(JNIEnv *env, jclass c, jint devid) {
    return mis100_hdl && devid == fd ? 0 : E_NO_DEVICE;
}

JNIEXPORT jstring JNICALL F(GetMake)(JNIEnv *env, jclass c, jint devid) { return (*env)->NewStringUTF(env, "StandIn"); }

JNIEXPORT jstring JNICALL F(GetModel)(JNIEnv *env, jclass c, jint devid) { return (*env)->NewStringUTF(env, "MIS100V2"); }

JNIEXPORT void JNICALL F(MIS100StopAutoCapture)(JNIEnv *env, jclass c) { stop = 1; }

static long ms(void) {
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec * 1000L + t.tv_nsec / 1000000;
}

/* Auto capture: FRAMES frames 100 ms apart, quality rising to 90; each goes to the Java callback. */
JNIEXPORT jint JNICALL F(StartCapture)(JNIEnv *env, jclass c, jint devid, jlong hdl, jint timeout, jint imgFormat, jobject irisData) {
    static jbyte img[W * H];
    jmethodID cb = (*env)->GetStaticMethodID(env, c, "MIS100AutoCaptureCallback", "([BIIIII)V");
    long start = ms();
    int x, y, f, q = 0;
    jbyteArray a = NULL;
    if (!mis100_hdl || hdl != mis100_hdl) return mis100_err = E_NOT_INITIALIZED;
    if (!irisData || !cb) return mis100_err = E_INVALIDPARAM;
    for (y = 0; y < H; y++)   /* grey field, darker iris ring, black pupil */
        for (x = 0; x < W; x++) {
            int d = (x - W / 2) * (x - W / 2) + (y - H / 2) * (y - H / 2);
            img[y * W + x] = (jbyte) (d < 40 * 40 ? 16 : d < 120 * 120 ? 80 + (x + y) % 32 : 160);
        }
    stop = 0;
    for (f = 1; f <= FRAMES; f++) {
        usleep(100000);
        if (stop) return mis100_err = E_CAPTURING_STOPPED;
        if (timeout > 0 && ms() - start > timeout) return mis100_err = E_TIMEOUT;
        q = 90 * f / FRAMES;
        if (a) (*env)->DeleteLocalRef(env, a);
        if (!(a = (*env)->NewByteArray(env, W * H))) return mis100_err = E_INVALIDPARAM;
        (*env)->SetByteArrayRegion(env, a, 0, W * H, img);
        (*env)->CallStaticVoidMethod(env, c, cb, a, W, H, q, imgFormat, RESOLUTION);
        if ((*env)->ExceptionCheck(env)) return mis100_err = E_CAPTURING_STOPPED;
    }
    jclass k = (*env)->GetObjectClass(env, irisData);
    (*env)->SetObjectField(env, irisData, (*env)->GetFieldID(env, k, "IRISImage", "[B"), a);
    (*env)->SetIntField(env, irisData, (*env)->GetFieldID(env, k, "quality", "I"), q);
    return mis100_err = 0;
}

static void le(jbyte *p, unsigned v, int n) { while (n--) { *p++ = (jbyte) v; v >>= 8; } }

/* 8-bit greyscale BMP: file header, info header, 256-entry grey palette, bottom-up rows padded to 4. */
JNIEXPORT jint JNICALL F(RawToBmp)(JNIEnv *env, jclass c, jint devid, jlong hdl, jbyteArray raw, jbyteArray bmp, jint w, jint h) {
    long stride = ((long) w + 3) & ~3L, off = 14 + 40 + 1024, size = off + stride * h, i, y;
    if (w <= 0 || h <= 0 || !raw || !bmp || (*env)->GetArrayLength(env, raw) < (long) w * h
        || (*env)->GetArrayLength(env, bmp) < size) return mis100_err = E_INVALIDPARAM;
    jbyte *r = (*env)->GetByteArrayElements(env, raw, NULL), *b = (*env)->GetByteArrayElements(env, bmp, NULL);
    memset(b, 0, size);
    b[0] = 'B'; b[1] = 'M'; le(b + 2, size, 4); le(b + 10, off, 4);
    le(b + 14, 40, 4); le(b + 18, w, 4); le(b + 22, h, 4); le(b + 26, 1, 2); le(b + 28, 8, 2);
    le(b + 34, stride * h, 4); le(b + 46, 256, 4);
    for (i = 0; i < 256; i++) le(b + 54 + 4 * i, i * 0x010101u, 4);
    for (y = 0; y < h; y++) memcpy(b + off + y * stride, r + (h - 1 - y) * (long) w, w);
    (*env)->ReleaseByteArrayElements(env, raw, r, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, bmp, b, 0);
    return mis100_err = 0;
}
