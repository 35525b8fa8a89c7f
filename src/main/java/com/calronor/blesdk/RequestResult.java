/*
 * Outcome carried by OpResult: SUCCESS or FAILURE of one GATT request.
 */
package com.calronor.blesdk;

public enum RequestResult {
    SUCCESS,
    FAILURE
}
