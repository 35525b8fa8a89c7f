package com.calronor.blesdk.protocol;

import com.calronor.blesdk.frame.BodyWriter;
import com.calronor.blesdk.frame.LittleEndianOutputStream;

import java.io.IOException;

public final class TimeParam implements BodyWriter {
    private final int hour;
    private final int minute;
    private final int second;

    public TimeParam(int hour, int minute, int second) {
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    @Override
    public final void writeBody(LittleEndianOutputStream los) throws IOException {
        los.writeByte(this.hour);
        los.writeByte(this.minute);
        los.writeByte(this.second);
    }
}
