/*
 * Decodes eight signed bytes after a zero status and stores their decimal forms, joined without
 * separators, as the string in decoder.body. A non-zero status leaves body unset.
 */
package com.calronor.blesdk.protocol;

import com.calronor.blesdk.frame.BodyReader;
import com.calronor.blesdk.frame.FrameDecoder;
import com.calronor.blesdk.frame.LittleEndianInputStream;

import java.io.IOException;

public final class StringResultParser implements BodyReader {
    private final FrameDecoder decoder;

    public StringResultParser(FrameDecoder decoder) {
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
            byte code5 = input.readByte();
            byte code6 = input.readByte();
            byte code7 = input.readByte();
            byte code8 = input.readByte();
            // Each byte adds one to four characters, so the length of the result varies: bytes 1,
            // 0, 0, 0, 0, 0, 0, -12 give "1000000-12".
            StringBuilder builder = new StringBuilder();
            this.decoder.body = builder.append(code1).append(code2).append(code3).append(code4).append(code5).append(code6).append(code7).append(code8).toString();
        }
    }
}
