package com.calronor.blesdk.protocol;

import com.calronor.blesdk.frame.BodyWriter;
import com.calronor.blesdk.frame.LittleEndianOutputStream;

import java.io.IOException;

/**
 * One-byte body: the evidence type of a query or delete-all command.
 */
public final class ByteParam implements BodyWriter {
    private final int value;

    public ByteParam(int value) {
        this.value = value;
    }

    @Override
    public final void writeBody(LittleEndianOutputStream output) throws IOException {
        output.writeByte(value);
    }
}
