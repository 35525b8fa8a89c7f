package com.calronor.blesdk.frame;

import java.io.IOException;

/**
 * To write the frame body data.
 */
public interface BodyWriter {
    /**
     * To write the frame body data.
     */
    void writeBody(LittleEndianOutputStream ledos) throws IOException;
}
