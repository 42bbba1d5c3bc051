/* Stand-in for the USB iris scanner's RD service library MIS100R0V1 (a device), not the device's code.
 * The stand-in device holds no licence, ever: RDCapture and GetToken always refuse with
 * MIS100_E_BAD_LICENSE and never produce PID data. The handle and last error live in libMIS100L0;
 * this file finds them there. */
#define _GNU_SOURCE
#include <jni.h>
#include <dlfcn.h>
#include <link.h>
#include <string.h>

#define E_NOT_INITIALIZED -1309
#define E_BAD_LICENSE -1129

static long *hdl;
static int *err;

static int find(struct dl_phdr_info *i, size_t n, void *name) {
    const char *s = strrchr(i->dlpi_name, '/');
    if (!s || strcmp(s + 1, "libMIS100L0.so")) return 0;
    *(const char **) name = i->dlpi_name;
    return 1;
}

/* Sets the last error kept by libMIS100L0 (looked up once) and returns the code. */
static int fail(int code) {
    if (err) *err = code;
    return code;
}

static void state(void) {
    const char *name = NULL;
    void *l0;
    if (!err && dl_iterate_phdr(find, &name) && (l0 = dlopen(name, RTLD_LAZY | RTLD_NOLOAD))) {
        hdl = dlsym(l0, "mis100_hdl");
        err = dlsym(l0, "mis100_err");
    }
}

JNIEXPORT jint JNICALL Java_com_rentevan_mis100_mis100api_GetToken(JNIEnv *env, jclass c, jstring challenge, jbyteArray out) {
    state();
    return fail(E_BAD_LICENSE);
}

JNIEXPORT jint JNICALL Java_com_rentevan_mis100_mis100api_RDCapture(JNIEnv *env, jclass c, jint devid, jlong h, jint timeout,
        jint irisPosition, jobject rdCaptureInfo, jobject refPidData) {
    state();
    return fail(hdl && *hdl && *hdl == h ? E_BAD_LICENSE : E_NOT_INITIALIZED);
}
