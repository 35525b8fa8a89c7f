/*
 * Decodes a reply that carries only a status byte and stores it in decoder.index. Body and message
 * are left untouched, so callers check index for success.
 */
package com.calronor.blesdk.protocol;

import com.calronor.blesdk.frame.BodyReader;
import com.calronor.blesdk.frame.FrameDecoder;
import com.calronor.blesdk.frame.LittleEndianInputStream;

import java.io.IOException;

public final class ObjectResultParser implements BodyReader {
    private final FrameDecoder decoder;

    public ObjectResultParser(FrameDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public final void readBody(LittleEndianInputStream input) throws IOException {
        this.decoder.index = input.readByte();
    }
}
