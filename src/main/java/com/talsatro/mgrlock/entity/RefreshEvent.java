/*
 * Has no fields; an instance carries meaning only through its type.
 */
package com.talsatro.mgrlock.entity;

public class RefreshEvent {

    public RefreshEvent() {
    }
}
