/*
 * Decodes a lock status reply into NBL_LockStat when the leading status byte is zero. The reply
 * holds a battery byte, a timestamp, then nine single-byte fields in the fixed order below.
 */
package com.calronor.blesdk.protocol;

import com.calronor.blesdk.entity.NBL_LockStat;
import com.calronor.blesdk.frame.BodyReader;
import com.calronor.blesdk.frame.FrameDecoder;
import com.calronor.blesdk.frame.LittleEndianInputStream;

import java.io.IOException;

public final class LockStatParser implements BodyReader {
    private final FrameDecoder decoder;

    public LockStatParser(FrameDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public final void readBody(LittleEndianInputStream input) throws IOException {
        this.decoder.index = input.readByte();
        if (this.decoder.index == 0) {
            // Each read advances the stream, so the calls must stay in exactly this sequence, and
            // adding or moving one shifts every later field. Single-byte fields arrive signed, so
            // values above 127 come out negative.
            NBL_LockStat entity = new NBL_LockStat();
            entity.setBattery(input.readByte());
            entity.setTime(input.readTimestamp());
            entity.setAlarm(input.readByte());
            entity.setPwdCount(input.readByte());
            entity.setPwdMax(input.readByte());
            entity.setCardCount(input.readByte());
            entity.setCardMax(input.readByte());
            entity.setLanguage(input.readByte());
            entity.setVolume(input.readByte());
            entity.setPassMode(input.readByte());
            entity.setRompwdstatus(input.readByte());
            this.decoder.body = entity;
        }
    }
}
