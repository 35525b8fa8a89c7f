/*
 * Integer codes for connection events, which ConnectListener.action maps to its per-event
 * callbacks.
 */
package com.calronor.blesdk;

/**
 * Connection events passed to ConnectListener.action.
 */
public final class BleStates {
    public static final int STATE_CONNECT_SUCCESS = 1;
    public static final int STATE_CONNECT_FAILURE = 2;
    public static final int STATE_DISCONNECT = 3;

    private BleStates() {
    }
}
