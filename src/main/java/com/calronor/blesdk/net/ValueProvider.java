/*
 * Supplies the object NetRequest hands its listener on success instead of the reply.
 */
package com.calronor.blesdk.net;

interface ValueProvider {
    public Object get();
}
