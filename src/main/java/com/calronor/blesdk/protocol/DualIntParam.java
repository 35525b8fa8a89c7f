/*
 * Writes a command body through BodyWriter: the flag as one byte, then beginTime and endTime as
 * time blocks, each a short from index span 0–4 followed by four bytes from spans 4–6, 6–8, 8–10
 * and 10–12, every value obtained from LockProtocol.parseIntRange.
 */
package com.calronor.blesdk.protocol;

import com.calronor.blesdk.LockProtocol;
import com.calronor.blesdk.frame.BodyWriter;
import com.calronor.blesdk.frame.LittleEndianOutputStream;

import java.io.IOException;

public final class DualIntParam implements BodyWriter {
    private final int flag;
    private final String beginTime;
    private final String endTime;


    public DualIntParam(int flag,String beginTime,String endTime) {
        this.flag = flag;
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    @Override
    public final void writeBody(LittleEndianOutputStream los) throws IOException {
        // The order of these writes is the layout itself: flag first, then the whole begin block,
        // then the whole end block; moving any call shifts every later field.
        los.writeByte(this.flag);
        los.writeShort(LockProtocol.parseIntRange(this.beginTime, 0, 4));
        los.writeByte(LockProtocol.parseIntRange(this.beginTime, 4, 6));
        los.writeByte(LockProtocol.parseIntRange(this.beginTime, 6, 8));
        los.writeByte(LockProtocol.parseIntRange(this.beginTime, 8, 10));
        los.writeByte(LockProtocol.parseIntRange(this.beginTime, 10, 12));
        los.writeShort(LockProtocol.parseIntRange(this.endTime, 0, 4));
        los.writeByte(LockProtocol.parseIntRange(this.endTime, 4, 6));
        los.writeByte(LockProtocol.parseIntRange(this.endTime, 6, 8));
        los.writeByte(LockProtocol.parseIntRange(this.endTime, 8, 10));
        los.writeByte(LockProtocol.parseIntRange(this.endTime, 10, 12));
    }
}
