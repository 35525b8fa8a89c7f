/*
 * Decodes a reply body into an EkeyRecord held on the shared FrameDecoder. The first byte is a
 * status written to decoder.index, and only a zero status leads on to reading the record.
 */
package com.calronor.blesdk.protocol;

import com.calronor.blesdk.entity.EkeyRecord;
import com.calronor.blesdk.frame.BodyReader;
import com.calronor.blesdk.frame.FrameDecoder;
import com.calronor.blesdk.frame.LittleEndianInputStream;

import java.io.IOException;

public final class EntityResultParser implements BodyReader {
    private final FrameDecoder decoder;

    public EntityResultParser(FrameDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public final void readBody(LittleEndianInputStream input) throws IOException {
        this.decoder.index = input.readByte();
        if (this.decoder.index == 0) {
            EkeyRecord entity = new EkeyRecord();
            // This 8-character string is read and discarded so that the stream reaches the index
            // byte and the one-character reference that the record keeps.
            input.readString(8);
            entity.index = input.readByte();
            entity.reference = input.readString(1);
            this.decoder.body = entity;
        }
    }
}
