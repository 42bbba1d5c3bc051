/*
 * Short-lived activity with no UI. onCreate picks a handler from the intent action, builds one XML
 * string, returns it through a ResultReceiver or setResult, and finishes at once. capture parses
 * PidOptions with Simple XML into RDCaptureInfo and adds the stored system configuration, the
 * demographic values and the scanner's licence key. It then calls the native RDCapture and
 * Base64-encodes the outputs. Every failure becomes a PidData reply carrying an error code instead
 * of an exception.
 */
package com.rentevan.mis100v2.dallavan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Base64;

import app.config.scanner.ScannerInfo;
import app.config.xml.DemoRecord;
import app.database.ClientDatabase;
import app.device.response.SysConfig;

import com.rentevan.mis100.RDCaptureInfo;
import com.rentevan.mis100.RefPidData;
import com.rentevan.mis100.mis100api;

import java.util.Arrays;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persister;

/**
 * The RD service's answers: service info (action ...iris.INFO), device info (DEVICEINFO) and
 * capture (...iris.CAPTURE with PID_OPTIONS). Answers go to the RECEIVER extra when one came,
 * else back as the activity result.
 */
public class DallaVanActivity extends Activity {
    /**
     * True only while RDCapture runs; volatile so other threads see the current value.
     */
    public static volatile boolean capturing = false;

    /**
     * Opts is required, so a PidOptions document without it fails to parse and capture answers
     * MIS100_E_INVALIDPARAM.
     */
    @Root(name = "PidOptions", strict = false)
    public static class PidOptions {
        @Element(name = "Opts")
        public Opts opts;

        @Element(name = "Demo", required = false)
        public DemoRecord demo;
    }

    @Root(name = "Opts", strict = false)
    public static class Opts {
        /**
         * Field initialisers are the defaults for missing attributes: one iris, format 0, a 10000
         * ms timeout and posh UNKNOWN.
         */
        @Attribute(name = "iCount", required = false) public int iCount = 1;
        @Attribute(name = "iType", required = false) public String iType = "";
        @Attribute(name = "format", required = false) public int format = 0;
        @Attribute(name = "pidVer", required = false) public String pidVer = "";
        @Attribute(name = "timeout", required = false) public int timeout = 10000;
        @Attribute(name = "env", required = false) public String env = "";
        @Attribute(name = "wadh", required = false) public String wadh = "";
        @Attribute(name = "posh", required = false) public String posh = "UNKNOWN";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ClientDatabase db = new ClientDatabase(this);
        Bundle answer = new Bundle();
        // String.valueOf turns a missing action into "null", which falls through to the
        // service-info answer.
        String action = String.valueOf(getIntent().getAction());
        // Any action ending in .CAPTURE captures and DEVICEINFO must match exactly; every other
        // action, including ...iris.INFO, gets the service-info answer.
        if (action.endsWith(".CAPTURE")) {
            answer.putString("PID_DATA", capture(db, getIntent().getStringExtra("PID_OPTIONS")));
        } else if (action.equals("DEVICEINFO")) {
            answer.putString("DEVICE_INFO", deviceInfo(db));
        } else {
            // Status is READY only when ClientDatabase returns an initialised scanner.
            answer.putString("RD_SERVICE_INFO", "<RDService status=\"" + (db.getInitScanner() == null ? "NOTREADY" : "READY")
                    + "\" info=\"Iris RD service\"><Interface id=\"CAPTURE\" path=\"in.gov.uidai.dallavan.iris.CAPTURE\"/>"
                    + "<Interface id=\"DEVICEINFO\" path=\"in.gov.uidai.dallavan.iris.INFO\"/></RDService>");
        }
        // Requests from ServerStartTask always carry RECEIVER; callers without one get the answer
        // as extras on the result intent.
        ResultReceiver receiver = getIntent().getParcelableExtra("RECEIVER");
        if (receiver != null) {
            receiver.send(RESULT_OK, answer);
        } else {
            setResult(RESULT_OK, new Intent().putExtras(answer));
        }
        // Finishes straight after answering, so the activity never shows content.
        finish();
    }

    /**
     * Maps null to empty so XML attributes and RDCaptureInfo string fields never receive null.
     */
    public static String text(String value) {
        return value == null ? "" : value;
    }

    public String deviceInfo(ClientDatabase db) {
        // A missing row falls back to a new SysConfig, so the reply is always built, and text
        // keeps null ids out of the XML.
        SysConfig config = db.getSystemConfig(1);
        ScannerInfo scanner = db.getInitScanner();
        if (config == null) {
            config = new SysConfig();
        }
        return "<DeviceInfo dpId=\"" + text(config.dpId) + "\" rdsId=\"" + text(config.rdsId) + "\" rdsVer=\"" + text(config.rdsVer)
                + "\" mi=\"" + text(config.mi) + "\" dc=\"" + (scanner == null ? "" : text(scanner.dc)) + "\"/>";
    }

    /**
     * Lenient parse for demographic numbers: null, "" or "abc" give 0, and "42" gives 42.
     */
    public static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    public String capture(ClientDatabase db, String pidOptions) {
        RDCaptureInfo info = new RDCaptureInfo();
        PidOptions options;
        try {
            // Any parse failure, including a null or empty options string, answers
            // MIS100_E_INVALIDPARAM before the scanner is looked up.
            options = new Persister().read(PidOptions.class, pidOptions);
        } catch (Exception e) {
            return pidError(mis100api.MIS100_E_INVALIDPARAM);
        }
        info.noOfIris = options.opts.iCount;
        info.irisType = options.opts.iType;
        info.pidFormat = options.opts.format;
        info.PidVer = options.opts.pidVer;
        info.env = options.opts.env;
        info.wadh = options.opts.wadh;
        // posh is split on commas, so "A,B" gives two positions and the default gives one.
        info.irisPosition = Arrays.asList(options.opts.posh.split(","));
        SysConfig config = db.getSystemConfig(1);
        // Without a stored config, the DPId, RDSId, RDSVer and MI fields of info keep whatever
        // RDCaptureInfo starts with.
        if (config != null) {
            info.DPId = text(config.dpId);
            info.RDSId = text(config.rdsId);
            info.RDSVer = text(config.rdsVer);
            info.MI = text(config.mi);
        }
        DemoRecord demo = options.demo;
        // Each demographic group is copied only when the request contains it; an absent group
        // leaves its fields as RDCaptureInfo initialises them.
        if (demo != null) {
            info.demo_lang = text(demo.lang);
            if (demo.pi != null) {
                info.pi_ms = text(demo.pi.ms);
                info.pi_mv = number(demo.pi.mv);
                info.pi_name = text(demo.pi.name);
                info.pi_lname = text(demo.pi.lname);
                info.pi_lmv = number(demo.pi.lmv);
                info.pi_gender = text(demo.pi.gender);
                info.pi_dob = text(demo.pi.dob);
                info.pi_dobt = text(demo.pi.dobt);
                info.pi_age = number(demo.pi.age);
                info.pi_phone = text(demo.pi.phone);
                info.pi_email = text(demo.pi.email);
            }
            if (demo.pa != null) {
                info.pa_ms = text(demo.pa.ms);
                info.pa_co = text(demo.pa.co);
                info.pa_house = text(demo.pa.house);
                info.pa_street = text(demo.pa.street);
                info.pa_lm = text(demo.pa.lm);
                info.pa_loc = text(demo.pa.loc);
                info.pa_vtc = text(demo.pa.vtc);
                info.pa_subdist = text(demo.pa.subdist);
                info.pa_dist = text(demo.pa.dist);
                info.pa_state = text(demo.pa.state);
                info.pa_country = text(demo.pa.country);
                info.pa_pc = text(demo.pa.pc);
                info.pa_po = text(demo.pa.po);
            }
            if (demo.pfa != null) {
                info.pfa_ms = text(demo.pfa.ms);
                info.pfa_mv = number(demo.pfa.mv);
                info.pfa_av = text(demo.pfa.av);
                info.pfa_lav = text(demo.pfa.lav);
                info.pfa_lmv = number(demo.pfa.lmv);
            }
            if (demo.pv != null) {
                info.pv_otp = text(demo.pv.otp);
                info.pv_pin = text(demo.pv.pin);
            }
        }
        ScannerInfo scanner = db.getInitScanner();
        // Checked after parsing, so a malformed request reports INVALIDPARAM even when there is no
        // scanner.
        if (scanner == null) {
            return pidError(mis100api.MIS100_E_NO_DEVICE);
        }
        info.DC = text(scanner.dc);
        RefPidData pidData = new RefPidData();
        int result;
        // The flag is cleared in finally, so it drops back to false even if the native call
        // throws.
        capturing = true;
        try {
            // The timeout from Opts is passed straight through. RDCapture fills pidData, which is
            // read only when the call succeeds.
            result = mis100api.RDCapture(scanner.fileDescriptor, scanner.deviceVariable, options.opts.timeout, 0, info, pidData);
        } finally {
            capturing = false;
        }
        // Any code other than success goes to pidError, which pairs it with the library's message.
        if (result != mis100api.MIS100_E_SUCCESS) {
            return pidError(result);
        }
        // NO_WRAP keeps each Base64 value on one line inside its element, and iCount echoes the
        // requested count.
        return "<PidData><Resp errCode=\"0\" errInfo=\"Success\" iCount=\"" + info.noOfIris + "\"/><Skey ci=\"" + text(pidData.ci) + "\">"
                + Base64.encodeToString(pidData.sKey, Base64.NO_WRAP) + "</Skey><Hmac>" + Base64.encodeToString(pidData.hMac, Base64.NO_WRAP)
                + "</Hmac><Data type=\"X\">" + Base64.encodeToString(pidData.pidXMLData, Base64.NO_WRAP) + "</Data></PidData>";
    }

    /**
     * Error replies hold only the Resp element; for example, code 5 gives errCode="5" with
     * mis100api.GetErrorMsg(5) as errInfo.
     */
    public static String pidError(int code) {
        return "<PidData><Resp errCode=\"" + code + "\" errInfo=\"" + mis100api.GetErrorMsg(code) + "\"/></PidData>";
    }
}
