package com.calronor.blesdk.store.param;

import com.calronor.blesdk.LockProtocol;
import com.calronor.blesdk.frame.BodyWriter;
import com.calronor.blesdk.frame.LittleEndianOutputStream;

import java.io.IOException;

/**
 * Set-time body: a "yyyyMMddHHmmss" string written as a two-byte year, then month, day, hour,
 * minute and second, one byte each.
 */
public final class SetTimeParam implements BodyWriter {
    private final String time;

    public SetTimeParam(String time) {
        this.time = time;
    }

    @Override
    public final void writeBody(LittleEndianOutputStream output) throws IOException {
        output.writeShort(LockProtocol.parseIntRange(time, 0, 4));
        for (int i = 4; i < 14; i += 2) {
            output.writeByte(LockProtocol.parseIntRange(time, i, i + 2));
        }
    }
}
