/*
 * Decodes a reply made of a status byte and, when the status is zero, one more signed byte, which
 * is stored as an Integer in decoder.body.
 */
package com.calronor.blesdk.protocol;

import com.calronor.blesdk.frame.BodyReader;
import com.calronor.blesdk.frame.FrameDecoder;
import com.calronor.blesdk.frame.LittleEndianInputStream;

import java.io.IOException;

public final class IntegerResultParser implements BodyReader {
    private final FrameDecoder decoder;

    public IntegerResultParser(FrameDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public final void readBody(LittleEndianInputStream input) throws IOException {
        this.decoder.index = input.readByte();
        if (this.decoder.index == 0) {
            this.decoder.body = (int) input.readByte();
        } else {
            this.decoder.message = "BLE_OPERATION_FAILED";
            this.decoder.body = 0;
        }
    }
}
