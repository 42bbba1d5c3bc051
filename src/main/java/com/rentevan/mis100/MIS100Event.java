package com.rentevan.mis100;

/**
 * To define an interface for the event
 */
public interface MIS100Event {
    /**
     * mis100api calls this only while the listener is registered there through
     * SetApplicationContext.
     */
    void RDCaptureFeedback(int errCode, int quality);

    void OnMIS100AutoCaptureCallback(byte[] imgBuffer, int width, int height, int quality, int imgFormat, int imgresolution);
}
