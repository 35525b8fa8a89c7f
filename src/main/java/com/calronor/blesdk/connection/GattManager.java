/*
 * Keeps at most one GattConnection per device address in a map, so every lookup by BleDevice goes
 * through getConnection and resolves by the device's address. Only code in this package can add or
 * remove entries. A device with no entry reads as CONNECT_DISCONNECT. remove drops an entry only
 * if the stored connection is the same object, so an older connection cannot evict a newer one
 * registered under the same address.
 */
package com.calronor.blesdk.connection;

import com.calronor.blesdk.common.ConnectState;
import com.calronor.blesdk.store.BleDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The GATT connections of the client, one per device address.
 */
public class GattManager {
    private final Map<String, GattConnection> connections = new HashMap<>();

    void add(GattConnection connection) {
        // A second connection for the same address replaces the first in the map.
        connections.put(connection.address, connection);
    }

    void remove(GattConnection connection) {
        // The identity check keeps a newer connection under the same address when a stale one is
        // removed.
        if (connections.get(connection.address) == connection) {
            connections.remove(connection.address);
        }
    }

    public GattConnection getConnection(BleDevice device) {
        return device == null ? null : connections.get(device.address);
    }

    public ConnectState getConnectState(BleDevice device) {
        GattConnection connection = getConnection(device);
        return connection == null ? ConnectState.CONNECT_DISCONNECT : connection.state;
    }

    public boolean isConnected(BleDevice device) {
        return getConnectState(device) == ConnectState.CONNECT_SUCCESS;
    }

    public void disconnect(BleDevice device) {
        GattConnection connection = getConnection(device);
        if (connection != null) {
            connection.disconnect();
        }
    }

    public void disconnect() {
        // The loop runs over a copy, so it stays valid even if a disconnect removes entries from
        // the map.
        for (GattConnection connection : new ArrayList<>(connections.values())) {
            connection.disconnect();
        }
    }

    /**
     * Disconnects every device and forgets the connections.
     */
    public void clear() {
        disconnect();
        // Entries are dropped right after disconnect is requested, whatever state each connection
        // then reaches.
        connections.clear();
    }
}
