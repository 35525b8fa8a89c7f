package com.calronor.blesdk.frame;

import java.io.IOException;

/**
 * Frame data resolves to an object.
 */
public interface BodyReader {
    /**
     * Frame data resolves to an object.
     */
    void readBody(LittleEndianInputStream ledis) throws IOException;
}
