package com.calronor.blesdk.callback;

/**
 * Told whether notifications could be set up on a connection's data channel.
 */
public interface RegisterListener {
    void onRegisterNotify(boolean setupNotify);
}
