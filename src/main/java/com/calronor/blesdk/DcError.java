package com.calronor.blesdk;

/**
 * An error answered by the certificate server (errno and errtext) or met on the way to it.
 */
public class DcError {
    public int code;
    public String msg;
    public String traceID;

    public DcError(int code, String msg, String traceID) {
        this.code = code;
        this.msg = msg;
        this.traceID = traceID;
    }
}
