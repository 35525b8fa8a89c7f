/*
 * Three states of a connection: in progress, succeeded, disconnected.
 */
package com.calronor.blesdk.common;

public enum ConnectState {
    CONNECT_PROCESS,
    CONNECT_SUCCESS,
    CONNECT_DISCONNECT
}
