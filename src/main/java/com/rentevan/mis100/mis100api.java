/*
 * Binds Java to the MIS100 native libraries and turns their numeric error codes into text. The
 * libraries load once in the static initializer, before any native method can run; Init returns a
 * long handle, and UnInitDevice and the capture and conversion calls take a long hdl alongside a
 * device id. CheckError and GetErrorMsg share the static ErrorString: CheckError writes it and
 * GetErrorMsg reads it straight after. The two public callback methods pass data to whichever
 * MIS100Event was last given to SetApplicationContext, and WriteLogFile appends text lines to a
 * fixed file.
 */
package com.rentevan.mis100;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Native API of the MIS100 device and its error codes
 */

public final class mis100api {

    /**
     * To load library for MIS100
     */
    static {
        // Runs once at class initialization, loading MIS100L0 and then MIS100R0V1; if either load
        // fails, UnsatisfiedLinkError is thrown and later uses of the class fail with
        // NoClassDefFoundError, so no method here, native or not, is usable.
        System.loadLibrary("MIS100L0");
        System.loadLibrary("MIS100R0V1");
    }

    /**
     * A single process-wide listener that starts null; SetApplicationContext replaces it rather
     * than adding another, so only the last one registered receives callbacks.
     */
    public static MIS100Event mis100Event;

    /**
     * Zero is the only success value; every other constant in this class is negative.
     */
    public static final int MIS100_E_SUCCESS = 0;
    public static final int MIS100_E_UNHANDLEDEXCEPTION = -1000;
    public static final int MIS100_E_NOPERMISSION = -1001;

    public static final int MIS100_E_INVALIDPARAM = -1101;

    public static final int MIS100_E_UNKNOWN_SENSOR = -1142;
    public static final int MIS100_E_NO_DEVICE = -1307;
    public static final int MIS100_E_NOT_INITIALIZED = -1309;
    public static final int MIS100_E_BAD_QUALITY = -1318;
    public static final int MIS100_E_BAD_LICENSE = -1129;
    public static final int MIS100_PID_XML_FAILED = -1331;

    public static final int MIS100_E_CORRUPT_SERIAL = -1314;
    public static final int MIS100_E_LATENT_IRIS = -1320;
    public static final int MIS100_E_CAPTURING_STOPPED = -1319;
    public static final int MIS100_E_NULL_TEMPLATE = -1138;
    public static final int MIS100_E_CAPTURING_IN_PROCESS = -1323;
    public static final int MIS100_E_IMPROPER_OR_NO_FINGER_PLACEMENT = -1324;
    public static final int MIS100_E_BLANKIMAGE = -1114;
    public static final int MIS100_E_SHA256_FAILED = -1328;
    public static final int MIS100_E_PRIVATE_KEY_SIGN_FAILED = -1329;
    public static final int MIS100_E_B64_ENCODE_FAILED = -1330;
    public static final int MIS100_E_AES_GCM_ENCRYPTION_FAILED = -1332;
    public static final int MIS100_E_RSA_ENCRYPTION_FAILED = -1333;
    public static final int MIS100_E_BAD_FORMAT = -1132;

    public static final int MIS100_E_LOAD_FIRMWARE_FAILED = -1317;
    public static final int MIS100_E_INVALID_KEY = -1322;
    public static final int MIS100_E_EEPROM_READ_FAILED = -1315;
    public static final int MIS100_E_EEPROM_DECRYPT_FAILED = -1313;
    public static final int MIS100_E_BAD_VALUE = -1133;
    public static final int MIS100_E_NOT_DEFINED = -1137;
    public static final int MIS100_E_TIMEOUT = -1140;
    /**
     * The USB transport codes lie in a small band from -1 to -15, plus -99, apart from the -1000
     * to -1333 device and SDK codes.
     */
    public static final int MIS100_E_USB_ERROR_IO = -1;
    public static final int MIS100_E_USB_ERROR_INVALID_PARAM = -2;
    public static final int MIS100_E_USB_ERROR_ACCESS = -3;
    public static final int MIS100_E_USB_ERROR_NO_DEVICE = -4;
    public static final int MIS100_E_USB_ERROR_NOT_FOUND = -5;
    public static final int MIS100_E_USB_ERROR_BUSY = -6;
    public static final int MIS100_E_USB_ERROR_TIMEOUT = -7;
    public static final int MIS100_E_USB_ERROR_OVERFLOW = -8;
    public static final int MIS100_E_USB_ERROR_PIPE = -9;
    public static final int MIS100_E_USB_ERROR_INTERRUPTED = -10;
    public static final int MIS100_E_USB_ERROR_NO_MEM = -11;
    public static final int MIS100_E_USB_ERROR_NOT_SUPPORTED = -12;
    public static final int MIS100_E_USB_OPEN_FAILED = -13;
    public static final int MIS100_E_USB_CLAIM_INTERFACE_FAILED = -14;
    public static final int MIS100_E_USB_LOAD_RAM_FAILED = -15;
    public static final int MIS100_E_USB_ERROR_OTHER = -99;
    public static final int MIS100_E_FILE_IO = -1117;
    public static final int MIS100_E_MEMORY = -1120;
    public static final int MIS100_E_NULLPARAM = -1121;
    public static final int MIS100_E_OTHER = -1122;
    public static final int MIS100_CANNOT_READ_PRIVATE_KEY = -1327;
    public static final int MIS100_E_NOT_GOOD_IMAGE = -1115;
    public static final int MIS100_E_EXTRACTOR_INIT_FAILED = -1116;
    public static final int MIS100_E_NOT_IMPLEMENTED = -1134;
    public static final int MIS100_E_EEPROM_DATA_FAILED = -1316;
    public static final int MIS100_E_BAD_TEMPLATE = -1135;
    public static final int MIS100_E_READ_ONLY = -1136;
    public static final int MIS100_E_SYNC_PROBLEM = -1139;

    /**
     * Holds only the text from the most recent CheckError call, and stays null until CheckError
     * first runs because it has no initializer.
     */
    public static String ErrorString;

    /**
     * Appends one line per call to a fixed path and closes the file again. FileWriter throws an
     * IOException subclass if the MIS100 folder does not exist.
     */
    public static void WriteLogFile(String str) throws IOException {
        // The path is absolute and fixed, and this method never creates the parent MIS100
        // directory.
        String filePath = "/sdcard/MIS100/MIS100SignDataLogs.txt";
        // The true flag opens the file for append, so earlier lines survive and each call adds
        // exactly one.
        FileWriter fstream = new FileWriter(filePath, true);
        try {
            // The newline is added here, so callers pass text without one; a str that contains its
            // own newlines produces several lines.
            fstream.write(str + "\n");
            fstream.flush();
        } finally {
            // Closing in finally releases the file even when write or flush throws, and that
            // exception still reaches the caller.
            fstream.close();
        }
    }

    /**
     * To set the event listener
     *
     * @param mis100Event listener that receives the callbacks
     */
    public static void SetApplicationContext(MIS100Event mis100Event) {
        // Stores the listener in the static field that both callback forwarders read; passing null
        // silences both callbacks.
        mis100api.mis100Event = mis100Event;
    }

    /**
     * Sets ErrorString to the message of the given error code
     *
     * @param ErrorCode error code to look up
     * @return 0 for success, else -1
     */
    public static int CheckError(int ErrorCode) {
        // Resetting first means a success call leaves "None" rather than the previous message; for
        // example, CheckError(-1307) followed by CheckError(0) leaves "None".
        ErrorString = "None";
        switch (ErrorCode) {
            // Success is the only case that returns early with 0; every other code, listed or not,
            // breaks out and returns -1.
            case MIS100_E_SUCCESS:
                return 0;
            case MIS100_E_NOT_INITIALIZED:
                ErrorString = "Device Not Initialized";
                break;
            case MIS100_E_NO_DEVICE:
                ErrorString = "No Device Connected";
                break;
            case MIS100_E_INVALIDPARAM:
                ErrorString = "Invalid Parameters";
                break;
            case MIS100_E_NULLPARAM:
                ErrorString = "Null Parameters";
                break;
            case MIS100_E_MEMORY:
                ErrorString = "Memory allocation failed";
                break;
            case MIS100_E_FILE_IO:
                ErrorString = "Error occured while opening/reading file";
                break;
            case MIS100_E_NOT_GOOD_IMAGE:
                ErrorString = "Input image is not good";
                break;
            case MIS100_E_BLANKIMAGE:
                ErrorString = "Image is blank or contains non-recognizable iris";
                break;
            case MIS100_E_EXTRACTOR_INIT_FAILED:
                ErrorString = "Extractor Library cannot Initialize";
                break;
            case MIS100_E_NOT_IMPLEMENTED:
                ErrorString = "Function not implemented";
                break;
            case MIS100_E_BAD_VALUE:
                ErrorString = "Invalid Value Provided";
                break;
            case MIS100_E_OTHER:
                ErrorString = "Other Error";
                break;
            case MIS100_E_BAD_TEMPLATE:
                ErrorString = "Invalide template or unsupported template format";
                break;
            case MIS100_E_READ_ONLY:
                ErrorString = "Value cannot be modified";
                break;
            case MIS100_E_NOT_DEFINED:
                ErrorString = "Value is not defined";
                break;
            case MIS100_E_SYNC_PROBLEM:
                ErrorString = "Sync Problem";
                break;
            case MIS100_E_NULL_TEMPLATE:
                ErrorString = "Template is NULL (contains no iris)";
                break;
            case MIS100_E_BAD_FORMAT:
                ErrorString = "Unsupported Format";
                break;
            case MIS100_E_BAD_LICENSE:
                ErrorString = "Provided license is not valid, or no license was found";
                break;
            case MIS100_E_CORRUPT_SERIAL:
                ErrorString = "Serial no currupted";
                break;
            case MIS100_E_NOPERMISSION:
                ErrorString = "Permission denied";
                break;
            case MIS100_E_INVALID_KEY:
                ErrorString = "Invalid Key";
                break;
            case MIS100_E_TIMEOUT:
                ErrorString = "Timeout";
                break;
            case MIS100_E_LATENT_IRIS:
                ErrorString = "latent iris on device";
                break;
            case MIS100_E_BAD_QUALITY:
                ErrorString = "Bad Quality iris";
                break;
            case MIS100_E_IMPROPER_OR_NO_FINGER_PLACEMENT:
                ErrorString = "Improper Iris Placement";
                break;
            case MIS100_E_LOAD_FIRMWARE_FAILED:
                ErrorString = "Firmware failed to load";
                break;
            case MIS100_E_UNKNOWN_SENSOR:
                ErrorString = "Unknown Sensor";
                break;
            case MIS100_E_UNHANDLEDEXCEPTION:
                ErrorString = "Unhandled exception";
                break;
            case MIS100_E_CAPTURING_IN_PROCESS:
                ErrorString = "Capturing in Process";
                break;
            case MIS100_E_CAPTURING_STOPPED:
                ErrorString = "Capturing stopped";
                break;

            // USB-layer codes get no prose message; ErrorString becomes the constant's own name,
            // so -6 yields "MIS100_E_USB_ERROR_BUSY".
            case MIS100_E_USB_ERROR_IO:
                ErrorString = "MIS100_E_USB_ERROR_IO";
                break;
            case MIS100_E_USB_ERROR_INVALID_PARAM:
                ErrorString = "MIS100_E_USB_ERROR_INVALID_PARAM";
                break;
            case MIS100_E_USB_ERROR_ACCESS:
                ErrorString = "MIS100_E_USB_ERROR_ACCESS";
                break;
            case MIS100_E_USB_ERROR_NO_DEVICE:
                ErrorString = "MIS100_E_USB_ERROR_NO_DEVICE";
                break;
            case MIS100_E_USB_ERROR_NOT_FOUND:
                ErrorString = "MIS100_E_USB_ERROR_NOT_FOUND";
                break;
            case MIS100_E_USB_ERROR_BUSY:
                ErrorString = "MIS100_E_USB_ERROR_BUSY";
                break;

            case MIS100_E_USB_ERROR_TIMEOUT:
                ErrorString = "MIS100_E_USB_ERROR_TIMEOUT";
                break;
            case MIS100_E_USB_ERROR_OVERFLOW:
                ErrorString = "MIS100_E_USB_ERROR_OVERFLOW";
                break;
            case MIS100_E_USB_ERROR_PIPE:
                ErrorString = "MIS100_E_USB_ERROR_PIPE";
                break;
            case MIS100_E_USB_ERROR_INTERRUPTED:
                ErrorString = "MIS100_E_USB_ERROR_INTERRUPTED";
                break;
            case MIS100_E_USB_ERROR_NO_MEM:
                ErrorString = "MIS100_E_USB_ERROR_NO_MEM";
                break;
            case MIS100_E_USB_ERROR_NOT_SUPPORTED:
                ErrorString = "MIS100_E_USB_ERROR_NOT_SUPPORTED";
                break;
            case MIS100_E_USB_OPEN_FAILED:
                ErrorString = "MIS100_E_USB_OPEN_FAILED";
                break;
            case MIS100_E_USB_CLAIM_INTERFACE_FAILED:
                ErrorString = "MIS100_E_USB_CLAIM_INTERFACE_FAILED";
                break;
            case MIS100_E_USB_LOAD_RAM_FAILED:
                ErrorString = "MIS100_E_USB_LOAD_RAM_FAILED";
                break;
            case MIS100_E_USB_ERROR_OTHER:
                ErrorString = "MIS100_E_USB_ERROR_OTHER";
                break;

            // Any value without a case lands here, including declared constants such as
            // MIS100_PID_XML_FAILED (-1331), MIS100_E_SHA256_FAILED (-1328) and
            // MIS100_E_EEPROM_READ_FAILED (-1315), which all read "Unknown Error".
            default:
                ErrorString = "Unknown Error";
                break;
        }
        // This -1 is only a failure flag, not the original code; it equals MIS100_E_USB_ERROR_IO,
        // so passing this result back into CheckError would report that USB message instead.
        return -1;
    }

    /**
     * @param ErrorCode It will give the error message if errorCode occurs
     * @return the error Message if errorCode match else it will show unknown error
     */
    public static String GetErrorMsg(int ErrorCode) {
        // Depends on CheckError writing ErrorString just before the read; for example,
        // GetErrorMsg(-1101) returns "Invalid Parameters" and GetErrorMsg(0) returns "None".
        CheckError(ErrorCode);
        return ErrorString;
    }

    /**
     * Implemented in the loaded libraries; its int result can be turned into text with
     * GetErrorMsg, which accepts any int.
     */
    public static native int GetLastErrorCode();

    /**
     * @return handle of the initialized device
     */
    public static native long Init(int devid, byte[] vendor, byte[] serial, byte[] cert);

    /**
     * @param hdl handle returned by Init
     */
    public static native int UnInitDevice(long hdl);

    public static native int MIS100GetSDKVersion();

    /**
     * Unlike the capture calls, it takes only the device id and no Init handle.
     */
    public static native int isDeviceConnected(int devid);

    /**
     * Takes both the device id and the Init handle, plus a timeout and an image format; the
     * IrisData argument has an IRISImage array and a quality int, which start as null and 0.
     */
    public static native int StartCapture(int devid, long hdl, int timeout, int imgFormat, IrisData irisData);

    /**
     * To stop automation capture
     */
    public static native void MIS100StopAutoCapture();

    /**
     * A Java String is immutable, so any result beyond the int return can only come back through
     * outResult, which the caller must allocate at a size of its choosing.
     */
    public static native int GetToken(String randomChallenge, byte[] outResult);

    /**
     * The irisPosition here is a single int, separate from the list of position strings in
     * RDCaptureInfo; the RefPidData fields start null.
     */
    public static native int RDCapture(int devid, long hdl, int timeout, int irisPosition, RDCaptureInfo rdCaptureInfo, RefPidData refPidData);

    public static native String GetMake(int devid);

    /**
     * @return Model data
     */
    public static native String GetModel(int devid);

    /**
     * Java arrays cannot be resized by the callee, so bmpData must be allocated by the caller at
     * its full size before the call.
     */
    public static native int RawToBmp(int devid, long hdl, byte[] rawData, byte[] bmpData, int imgWidth, int imgHeight);

    // forwards to the registered listener
    public static void RDCaptureFeedback(int errCode, int quality) {
        // The null check means a callback that arrives before SetApplicationContext, or after it
        // was given null, is dropped instead of throwing NullPointerException.
        if (mis100Event != null) {
            mis100Event.RDCaptureFeedback(errCode, quality);
        }
    }

    // forwards to the registered listener
    public static void MIS100AutoCaptureCallback(byte[] imgBuffer, int width, int height, int quality, int imgFormat, int imgresolution) {
        // Same null guard; imgBuffer reaches the listener as the same array reference, with no
        // copy made here.
        if (mis100Event != null) {
            mis100Event.OnMIS100AutoCaptureCallback(imgBuffer, width, height, quality, imgFormat, imgresolution);
        }
    }
}
