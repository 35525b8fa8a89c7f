/*
 * An immutable description of a connection's data channel, filled in through the public fields of
 * GattRequestBuilder. The private constructor copies each builder field and substitutes
 * GattOptions.DEFAULT for null options. Nothing is validated, so a missing gatt or UUID stays null
 * in the request.
 */
package com.calronor.blesdk.connection;

import android.bluetooth.BluetoothGatt;

import com.calronor.blesdk.common.GattOptions;

import java.util.UUID;

/**
 * The data channel of a connection: the service, the characteristic written to and the
 * characteristic whose notifications carry the replies.
 */
public class GattRequest {
    public final String address;
    public final BluetoothGatt gatt;
    public final GattOptions options;
    public final UUID serviceUuid;
    public final UUID characteristicUuid;
    public final UUID descriptorUuid;

    private GattRequest(GattRequestBuilder builder) {
        address = builder.address;
        gatt = builder.gatt;
        options = builder.options == null ? GattOptions.DEFAULT : builder.options;
        serviceUuid = builder.serviceUuid;
        characteristicUuid = builder.characteristicUuid;
        descriptorUuid = builder.descriptorUuid;
    }

    public static class GattRequestBuilder {
        public String address;
        public BluetoothGatt gatt;
        public GattOptions options;
        public UUID serviceUuid;
        public UUID characteristicUuid;
        public UUID descriptorUuid;

        public GattRequest build() {
            // Each build copies the builder's current fields into a new request, so changing the
            // builder afterwards leaves earlier requests as they were.
            return new GattRequest(this);
        }
    }
}
