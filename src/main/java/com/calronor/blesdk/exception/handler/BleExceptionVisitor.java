/*
 * Routes a BleException to a handler for its kind: callers pass any BleException to the public
 * visit, which tests the runtime class and calls the matching protected overload. Subclasses
 * supply those five overloads, and the visitor is returned so calls can be chained.
 */
package com.calronor.blesdk.exception.handler;

import com.calronor.blesdk.exception.BleException;
import com.calronor.blesdk.exception.BleGattException;
import com.calronor.blesdk.exception.BleOtaException;
import com.calronor.blesdk.exception.BleOtherException;
import com.calronor.blesdk.exception.BleScanException;
import com.calronor.blesdk.exception.BleServiceException;

public abstract class BleExceptionVisitor {
    public BleExceptionVisitor() {
    }

    /**
     * A null exception is ignored and nothing is dispatched. Anything not matched by the four
     * instanceof checks is cast to BleOtherException, so this method expects only the five
     * exception kinds handled here.
     */
    public BleExceptionVisitor visit(BleException exception) {
        if (!(exception == null)) {
            if (exception instanceof BleGattException) {
                this.visit((BleGattException)exception);
            } else if (exception instanceof BleOtaException) {
                this.visit((BleOtaException)exception);
            } else if (exception instanceof BleServiceException) {
                this.visit((BleServiceException)exception);
            } else if (exception instanceof BleScanException) {
                this.visit((BleScanException)exception);
            } else {
                this.visit((BleOtherException) exception);
            }

        }
        return this;
    }

    protected abstract void visit(BleGattException exception);

    protected abstract void visit(BleOtaException exception);

    protected abstract void visit(BleServiceException exception);

    protected abstract void visit(BleScanException exception);

    protected abstract void visit(BleOtherException exception);

}
