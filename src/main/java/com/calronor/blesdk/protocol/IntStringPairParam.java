package com.calronor.blesdk.protocol;

import com.calronor.blesdk.LockProtocol;
import com.calronor.blesdk.frame.BodyWriter;
import com.calronor.blesdk.frame.LittleEndianOutputStream;

import java.io.IOException;

public final class IntStringPairParam implements BodyWriter {
    private final int flag;
    private final String bleMac0;
    private final String bleMac1;

    public IntStringPairParam(int flag, String firstBleMac, String secondBleMac) {
        this.flag = flag;
        this.bleMac0 = firstBleMac;
        this.bleMac1 = secondBleMac;
    }

    @Override
    public final void writeBody(LittleEndianOutputStream los) throws IOException {
        los.writeByte(this.flag);
        los.writeShort(LockProtocol.parseIntRange(this.bleMac0, 0, 4));
        los.writeByte(LockProtocol.parseIntRange(this.bleMac0, 4, 6));
        los.writeByte(LockProtocol.parseIntRange(this.bleMac0, 6, 8));
        los.writeByte(LockProtocol.parseIntRange(this.bleMac0, 8, 10));
        los.writeByte(LockProtocol.parseIntRange(this.bleMac0, 10, 12));
        los.writeShort(LockProtocol.parseIntRange(this.bleMac1, 0, 4));
        los.writeByte(LockProtocol.parseIntRange(this.bleMac1, 4, 6));
        los.writeByte(LockProtocol.parseIntRange(this.bleMac1, 6, 8));
        los.writeByte(LockProtocol.parseIntRange(this.bleMac1, 8, 10));
        los.writeByte(LockProtocol.parseIntRange(this.bleMac1, 10, 12));
    }
}
