/*
 * Writes a three-byte command body in the fixed order opId, switchVal, mode. The lock reads these
 * fields by position, so reordering the writes changes the command. All three values are set once
 * in the constructor.
 */
package com.calronor.blesdk.protocol;

import com.calronor.blesdk.frame.BodyWriter;
import com.calronor.blesdk.frame.LittleEndianOutputStream;

import java.io.IOException;

public final class LockStatParam implements BodyWriter {
    private final int opId;
    private final int switchVal;
    private final int mode;

    public LockStatParam(int opId, int switchVal, int mode) {
        this.opId = opId;
        this.switchVal = switchVal;
        this.mode = mode;
    }

    @Override
    public final void writeBody(LittleEndianOutputStream los) throws IOException {
        los.writeByte(this.opId);
        los.writeByte(this.switchVal);
        los.writeByte(this.mode);
    }
}
