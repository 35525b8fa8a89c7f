/*
 * Writes a text field followed by a time window: text goes out through writeBytes, then beginTime
 * and endTime each as a short and four bytes, the values produced by LockProtocol.parseIntRange
 * over index spans 0–4, 4–6, 6–8, 8–10 and 10–12.
 */
package com.calronor.blesdk.protocol;

import com.calronor.blesdk.LockProtocol;
import com.calronor.blesdk.frame.BodyWriter;
import com.calronor.blesdk.frame.LittleEndianOutputStream;

import java.io.IOException;

public final class StringTripleParam implements BodyWriter {
    private final String text;
    private final String beginTime;
    private final String endTime;

    public StringTripleParam(String text, String beginTime, String endTime) {
        this.text = text;
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    @Override
    public final void writeBody(LittleEndianOutputStream los) throws IOException {
        // Nothing is added here before or after the text, so any length or terminator comes only
        // from writeBytes; the time blocks start right after its output.
        los.writeBytes(this.text);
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
