/*
 * Decodes four signed bytes after a zero status and joins their decimal forms into one string in
 * decoder.body.
 */
package com.calronor.blesdk.protocol;

import com.calronor.blesdk.frame.BodyReader;
import com.calronor.blesdk.frame.FrameDecoder;
import com.calronor.blesdk.frame.LittleEndianInputStream;

import java.io.IOException;

public final class StringListParser implements BodyReader {
    private final FrameDecoder decoder;

    public StringListParser(FrameDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public final void readBody(LittleEndianInputStream input) throws IOException {
        this.decoder.index = input.readByte();
        if (this.decoder.index == 0) {
            byte code1 = input.readByte();
            byte code2 = input.readByte();
            byte code3 = input.readByte();
            byte code4 = input.readByte();
            // No separator is added, so bytes 1, 12, -3, 0 give "112-30", and different byte sets
            // can join to the same text.
            StringBuilder builder = new StringBuilder();
            this.decoder.body = builder.append(code1).append(code2).append(code3).append(code4).toString();
        }
    }
}
