/*
 * Turns a reported BLE failure into one error log line: the inherited visit(BleException) checks
 * the runtime type and calls the matching overload below, and each overload hands the exception's
 * description to Logger under the shared TAG.
 */
package com.calronor.blesdk.exception.handler;

import com.calronor.blesdk.Logger;
import com.calronor.blesdk.exception.BleGattException;
import com.calronor.blesdk.exception.BleOtaException;
import com.calronor.blesdk.exception.BleOtherException;
import com.calronor.blesdk.exception.BleScanException;
import com.calronor.blesdk.exception.BleServiceException;

/**
 * Visitor that writes each exception's description to Logger at error level. It is final, so this
 * logging behaviour cannot be overridden.
 */
public final class BleExceptionLogger extends BleExceptionVisitor {

    public BleExceptionLogger() {
    }

    /**
     * Only the description field is passed to Logger; the exception object itself is not.
     */
    @Override
    protected final void visit(BleGattException bleGattException) {
        Logger.error(TAG, bleGattException.description);
    }

    @Override
    protected final void visit(BleOtaException bleOtaException) {
        Logger.error(TAG, bleOtaException.description);
    }

    @Override
    protected final void visit(BleServiceException bleServiceException) {
        Logger.error(TAG, bleServiceException.description);
    }

    @Override
    protected final void visit(BleScanException bleScanException) {
        Logger.error(TAG, bleScanException.description);
    }

    @Override
    protected final void visit(BleOtherException bleOtherException) {
        Logger.error(TAG, bleOtherException.description);
    }

    /**
     * One tag is shared by all five overloads, so every BLE failure can be found in the log by
     * this single string.
     */
    private static final String TAG = "Corvin.BleExceptionHandler";


}
