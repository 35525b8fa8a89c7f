/*
 * Writes frame fields to a wrapped stream as a DataOutput whose multi-byte values follow
 * ByteOrders.order, low byte first, and counts every byte written. FrameEncoder writes its header
 * with writeByte and writeShortLittleEndian, and BodyWriter implementations add their fields
 * through the same instance. Wider values are built in a shared scratch array and passed on in one
 * write to the wrapped stream.
 */
package com.calronor.blesdk.frame;

import java.io.DataOutput;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteOrder;

public final class LittleEndianOutputStream extends FilterOutputStream implements DataOutput {

    /**
     * Holds the bytes of one short, int or long before they are passed on; each such write
     * overwrites it.
     */
    private final byte[] scratch = new byte[8];
    /** Bytes written so far. */
    private int written;
    public LittleEndianOutputStream(OutputStream out) {
        super(out);
    }

    @Override
    public final void flush() throws IOException {
        super.flush();
    }

    /**
     * The int counter can wrap to a negative value after 2^31 bytes; size then clamps it to
     * Integer.MAX_VALUE.
     */
    private int size() {
        if (written < 0) {
            written = Integer.MAX_VALUE;
        }
        return written;
    }

    @Override
    public final void write(byte[] buffer, int offset, int length)
            throws IOException {
        if (buffer == null) {
            throw new NullPointerException("buffer == null");
        }
        // FilterOutputStream.write(byte[]) goes through this method, so whole-array writes are
        // counted too.
        out.write(buffer, offset, length);
        written += length;
    }

    @Override
    public final void write(int oneByte) throws IOException {
        // Only the low 8 bits of oneByte reach the stream, and the count rises by one.
        out.write(oneByte);
        written++;
    }

    @Override
    public final void writeBoolean(boolean val) throws IOException {
        out.write(val ? 1 : 0);
        written++;
    }

    @Override
    public final void writeByte(int val) throws IOException {
        out.write(val);
        written++;
    }

    @Override
    public final void writeBytes(String str) throws IOException {
        if (str.length() == 0) {
            return;
        }
        byte[] buf = new byte[str.length()];
        for (int i = 0; i < str.length(); i++) {
            // Keeps only the low 8 bits of each char, so a character above 0xFF loses its high
            // byte.
            buf[i] = (byte) str.charAt(i);
        }
        out.write(buf);
        written += buf.length;
    }

    @Override
    public final void writeChar(int val) throws IOException {
        writeShort(val);
    }

    @Override
    public final void writeChars(String str) throws IOException {
        // Encodes as UTF-16 in the stream's byte order with no byte-order mark, two bytes per
        // char.
        byte[] buf = str.getBytes(ByteOrders.order == ByteOrder.BIG_ENDIAN ? "UTF-16BE" : "UTF-16LE");
        out.write(buf);
        written += buf.length;
    }

    @Override
    public final void writeDouble(double val) throws IOException {
        writeLong(Double.doubleToLongBits(val));
    }

    @Override
    public final void writeFloat(float val) throws IOException {
        writeInt(Float.floatToIntBits(val));
    }

    @Override
    public final void writeInt(int val) throws IOException {
        if (ByteOrders.order == ByteOrder.BIG_ENDIAN) {
            scratch[0] = (byte) (val >> 24);
            scratch[1] = (byte) (val >> 16);
            scratch[2] = (byte) (val >> 8);
            scratch[3] = (byte) val;
        } else {
            // Low byte first: 0x12345678 is written as 78 56 34 12.
            scratch[0] = (byte) val;
            scratch[1] = (byte) (val >> 8);
            scratch[2] = (byte) (val >> 16);
            scratch[3] = (byte) (val >> 24);
        }
        out.write(scratch, 0, 4);
        written += 4;
    }

    @Override
    public final void writeLong(long val) throws IOException {
        if (ByteOrders.order == ByteOrder.BIG_ENDIAN) {
            int first = (int) (val >> 32);
            scratch[0] = (byte) (first >> 24);
            scratch[1] = (byte) (first >> 16);
            scratch[2] = (byte) (first >> 8);
            scratch[3] = (byte) first;
            int second = (int) (val);
            scratch[4] = (byte) (second >> 24);
            scratch[5] = (byte) (second >> 16);
            scratch[6] = (byte) (second >> 8);
            scratch[7] = (byte) second;
        } else {
            // The low 32 bits go out first, then the high 32 bits, each with its low byte first.
            int first = (int) (val);
            scratch[0] = (byte) first;
            scratch[1] = (byte) (first >> 8);
            scratch[2] = (byte) (first >> 16);
            scratch[3] = (byte) (first >> 24);
            int second = (int) (val >> 32);
            scratch[4] = (byte) second;
            scratch[5] = (byte) (second >> 8);
            scratch[6] = (byte) (second >> 16);
            scratch[7] = (byte) (second >> 24);
        }
        out.write(scratch, 0, 8);
        written += 8;
    }

    /**
     * Writes the specified 16-bit short to the OutputStream. The low order 2
     * bytes are written. Take care to specify the order bytes should be written
     * to the stream using the ByteOrder API.
     *
     * @param val
     *            the short to write to the OutputStream.
     * @throws IOException
     *             if an error occurs while writing to the target stream.
     */
    @Override
    public final void writeShort(int val) throws IOException {
        if (ByteOrders.order == ByteOrder.BIG_ENDIAN) {
            scratch[0] = (byte) (val >> 8);
            scratch[1] = (byte) val;
        } else {
            // Only the low 16 bits of val are used, so 0x1234 becomes 34 12.
            scratch[0] = (byte) val;
            scratch[1] = (byte) (val >> 8);
        }
        out.write(scratch, 0, 2);
        written += 2;
    }

    // Writes the short in the byte order opposite to ByteOrders.order.
    public final void writeShortLittleEndian(int val) throws IOException {
        // With the little-endian order the high byte comes first, so 0x0501 is written as 05 01;
        // FrameEncoder writes the command code this way.
        if (ByteOrders.order == ByteOrder.LITTLE_ENDIAN) {
            scratch[0] = (byte) (val >> 8);
            scratch[1] = (byte) val;
        } else {
            scratch[0] = (byte) val;
            scratch[1] = (byte) (val >> 8);
        }
        out.write(scratch, 0, 2);
        written += 2;
    }

    // Not supported; writes nothing.
    @Override
    public final void writeUTF(String str) throws IOException {
    }
}
