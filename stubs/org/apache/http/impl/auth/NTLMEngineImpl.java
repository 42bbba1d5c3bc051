package org.apache.http.impl.auth;

/** Stand-in for the NTLM engine (outside library); only the members this app calls. */
public class NTLMEngineImpl {

    /** Hash round step: rotates value left by the given number of bits. */
    public static int a(int value, int bits) {
        return Integer.rotateLeft(value, bits);
    }
}
