package com.talsatro.mgrlock;

import com.calronor.blesdk.LockWorld;
import com.talsatro.mgrlock.net.UpdateData;

import appserver.AppServer;

/**
 * The app's outside world for a test: its server (one per test run, since the upload addresses
 * are fixed when first read; put back to its seed for each test) and the SDK's world.
 */
public final class AppWorld {
    private static AppServer server;
    public final AppServer appServer;
    public final LockWorld lockWorld;

    public AppWorld() throws Exception {
        if (server == null) {
            server = AppServer.start();
        }
        server.reset();
        appServer = server;
        UpdateData.HOST = server.url();
        lockWorld = new LockWorld();
    }

    public void close() {
        lockWorld.close();
    }
}
