package com.calronor.blesdk.common;

/**
 * Scan and connection settings shared by the SDK; each setter-style method returns the config
 * itself so calls can be chained.
 */
public class BleConfig {
    private static final BleConfig instance = new BleConfig();

    /* how long a scan runs, ms */
    public int scanPeriod = 10000;
    /* how often a failed connection is tried again */
    public int retryCount = 0;
    public int gattRetryCount = 0;
    public int connectRetryCount = 0;
    /* connection priority, kept on each connection */
    public int priority = 0;

    public static BleConfig getInstance() {
        return instance;
    }

    public BleConfig builder() {
        return this;
    }

    public BleConfig withDefaults() {
        return this;
    }

    public BleConfig build() {
        return this;
    }

    public BleConfig withScan() {
        return this;
    }

    public BleConfig withNameFilter() {
        return this;
    }

    public BleConfig withMacFilter() {
        return this;
    }

    public BleConfig getConfig() {
        return this;
    }

    public BleConfig gatt() {
        return this;
    }

    public BleConfig stack() {
        return this;
    }

    public GattOptions gattOptions() {
        return GattOptions.DEFAULT;
    }
}
