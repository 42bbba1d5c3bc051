/*
 * A plain holder of public fields for one capture request, grouped into options, PID data
 * elements, demographics, address, additional data, OTP/PIN and face data. Nothing here reads or
 * checks the values; callers set them directly and pass the object as the RDCaptureInfo argument
 * of mis100api.RDCapture.
 */
package com.rentevan.mis100;

import java.util.List;

/**
 * Storing RDCapture information
 */

public class RDCaptureInfo {

    /* PidOption Parameters */
    public String aliasName = "";
    public int pidFormat = 0;
    public int noOfIris = 0;
    public String irisType = "";
    /**
     * This is the only collection field, and it starts null, while the String fields start empty,
     * so it must be assigned before anything iterates it.
     */
    public List<String> irisPosition;

    /*PID Data elements*/
    public String DPId = "";
    public String RDSId = "";
    public String RDSVer = "";
    public String PidVer = "";
    public String MI = "";
    public String DC = "";
    public String wadh = "";
    public String env = "";
    public String demo_lang = "";

    /*PID Model Demographics*/
    public String pi_ms = "";
    public String pi_name = "";
    public String pi_lname = "";
    public String pi_dob = "";
    /**
     * Date of birth exists both as the pi_dob string and as separate int parts starting at 0;
     * nothing here keeps the two in step.
     */
    public int pi_dob_date = 0;
    public int pi_dob_month = 0;
    public int pi_dob_year = 0;
    public String pi_dobt = "";
    public int pi_age = 0;
    public String pi_gender = "";
    public String pi_phone = "";
    public String pi_email = "";
    public int pi_mv = 0;

    public int pi_lmv = 0;

    /*PID Address*/
    public String pa_ms = "";
    public String pa_co = "";
    public String pa_house = "";
    public String pa_street = "";
    public String pa_lm = "";
    public String pa_loc = "";
    public String pa_vtc = "";
    public String pa_subdist = "";
    public String pa_dist = "";
    public String pa_state = "";
    public String pa_country = "";
    public String pa_pc = "";
    public String pa_po = "";

    /*PID Data ADD*/
    public String pfa_ms = "";
    public int pfa_mv = 0;
    public String pfa_av = "";
    public String pfa_lav = "";
    public int pfa_lmv = 0;
    public int demo_len = 0;
    public int otp_len = 0;

    /*PID OTP and PIN*/
    public String pv_otp = "";
    public String pv_pin = "";

    /*Face data*/
    public byte[] faceData = null;
    /**
     * The length is stored apart from faceData, which starts null while this starts at 0, and the
     * class does not tie it to the array's real size.
     */
    public int faceDataLen = 0;
    public String faceType = "";
}
