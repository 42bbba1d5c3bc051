/*
 * Checks that mis100api maps codes to text: CheckError returns -1 for no device and 0 for success
 * while setting the static ErrorString, and GetErrorMsg gives Unknown Error for codes it lacks.
 */
package com.rentevan.mis100;

import static org.junit.Assert.*;

import org.junit.Test;

/** Plain JUnit: the class loads with the device stand-in libraries in the JVM's own class loader. */
public class Mis100apiTest {
    @Test
    public void errorCodesMapToTexts() {
        assertEquals(-1, mis100api.CheckError(mis100api.MIS100_E_NO_DEVICE));
        assertEquals("No Device Connected", mis100api.ErrorString);
        assertEquals(0, mis100api.CheckError(mis100api.MIS100_E_SUCCESS));
        assertEquals("None", mis100api.ErrorString);
        assertEquals("MIS100_E_USB_ERROR_BUSY", mis100api.GetErrorMsg(mis100api.MIS100_E_USB_ERROR_BUSY));
        assertEquals("Unknown Error", mis100api.GetErrorMsg(12345));
    }
}
