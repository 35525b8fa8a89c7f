/*
 * Supplies a frame body that is one string passed to writeBytes, with nothing written before or
 * after it.
 */
package com.calronor.blesdk.protocol;

import com.calronor.blesdk.frame.BodyWriter;
import com.calronor.blesdk.frame.LittleEndianOutputStream;

import java.io.IOException;

public final class StringParam implements BodyWriter {
    private final String value;

    public StringParam(String value) {
        this.value = value;
    }

    @Override
    public final void writeBody(LittleEndianOutputStream output) throws IOException {
        output.writeBytes(value);
    }
}
