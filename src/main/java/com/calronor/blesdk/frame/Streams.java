package com.calronor.blesdk.frame;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

final class Streams {

    private Streams() {
    }

    /**
     * Reads exactly length bytes into buffer at offset, or throws EOFException when the stream
     * ends first.
     */
    static void readFully(InputStream in, byte[] buffer, int offset, int length) throws IOException {
        while (length > 0) {
            int count = in.read(buffer, offset, length);
            if (count < 0) {
                throw new EOFException();
            }
            offset += count;
            length -= count;
        }
    }
}
