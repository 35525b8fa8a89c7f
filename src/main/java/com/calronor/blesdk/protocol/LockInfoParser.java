/*
 * Decodes a lock information reply when the status byte is zero. It reads a 10-character serial, a
 * release timestamp, and 4-character software and hardware versions, in that fixed order, into an
 * NBL_LockInfo stored on decoder.body.
 */
package com.calronor.blesdk.protocol;

import com.calronor.blesdk.entity.NBL_LockInfo;
import com.calronor.blesdk.frame.BodyReader;
import com.calronor.blesdk.frame.FrameDecoder;
import com.calronor.blesdk.frame.LittleEndianInputStream;

import java.io.IOException;

public final class LockInfoParser implements BodyReader {
    private final FrameDecoder decoder;

    public LockInfoParser(FrameDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public final void readBody(LittleEndianInputStream input) throws IOException {
        this.decoder.index = input.readByte();
        // A non-zero status leaves body unset, and this parser sets no message.
        if (this.decoder.index == 0) {
            NBL_LockInfo entity = new NBL_LockInfo();
            entity.setSn(input.readString(10));
            entity.setReleaseDate(input.readTimestamp());
            entity.setSoftwareVersion(input.readString(4));
            entity.setHardwareVersion(input.readString(4));
            this.decoder.body = entity;
        }
    }
}
