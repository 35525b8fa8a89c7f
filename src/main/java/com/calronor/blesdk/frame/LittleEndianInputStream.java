/*
 * Reads frame fields from a byte stream as a DataInput. Multi-byte values are built in the order
 * set by ByteOrders.order, which is little-endian, so the low byte comes first. FrameDecoder wraps
 * each rebuilt frame in one, and BodyReader implementations read their fields from it. Besides the
 * DataInput methods, it reads fixed-length strings and a text timestamp. Single bytes come
 * straight from the wrapped stream, while wider values go through a shared scratch buffer filled
 * by Streams.readFully.
 */
package com.calronor.blesdk.frame;

import java.io.DataInput;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.nio.ByteOrder;
import java.util.Date;

public final class LittleEndianInputStream extends FilterInputStream implements DataInput {

    /**
     * Reused by readShort, readInt and readLong, so each of those calls overwrites it.
     */
    private final byte[] scratch = new byte[8];
    public LittleEndianInputStream(InputStream is) {
        super(is);
    }

    @Override
    public final int read(byte[] buffer) throws IOException {
        return super.read(buffer);
    }

    @Override
    public final int read(byte[] buffer, int offset, int length)
            throws IOException {
        return in.read(buffer, offset, length);
    }

    @Override
    public final boolean readBoolean() throws IOException {
        // End of stream (-1) becomes an EOFException here, as it does in readByte and
        // readUnsignedByte.
        int temp = in.read();
        if (temp < 0) {
            throw new EOFException();
        }
        return temp != 0;
    }

    @Override
    public final byte readByte() throws IOException {
        int temp = in.read();
        if (temp < 0) {
            throw new EOFException();
        }
        return (byte) temp;
    }

    @Override
    public final char readChar() throws IOException {
        // Treats the 16 bits from readShort as one UTF-16 code unit, in the same byte order.
        return (char) readShort();
    }

    @Override
    public final double readDouble() throws IOException {
        return Double.longBitsToDouble(readLong());
    }

    @Override
    public final float readFloat() throws IOException {
        return Float.intBitsToFloat(readInt());
    }

    @Override
    public final void readFully(byte[] buffer) throws IOException {
        readFully(buffer, 0, buffer.length);
    }

    @Override
    public final void readFully(byte[] buffer, int offset, int length)
            throws IOException {
        Streams.readFully(in, buffer, offset, length);
    }

    @Override
    public final int readInt() throws IOException {
        Streams.readFully(in, scratch, 0, 4);
        if (ByteOrders.order == ByteOrder.BIG_ENDIAN) {
            return ((scratch[0] & 0xff) << 24) | ((scratch[1] & 0xff) << 16)
                    | ((scratch[2] & 0xff) << 8) | (scratch[3] & 0xff);
        } else {
            // Little-endian: the bytes 78 56 34 12 give 0x12345678.
            return (scratch[0] & 0xff) | ((scratch[1] & 0xff) << 8)
                    | ((scratch[2] & 0xff) << 16)
                    | ((scratch[3] & 0xff) << 24);
        }
    }

    /**
     * Accepts \n, \r or \r\n as terminators and returns the line without them, or null if the
     * stream is already at its end. Each byte becomes one char with no charset decoding. After a
     * \r it has to look one byte ahead, so it swaps in a PushbackInputStream and pushes back
     * anything that is not \n; for "ab\rcd" it returns "ab" and leaves c unread.
     */
    @Override
    public final String readLine() throws IOException {
        StringBuilder line = new StringBuilder(80); // Typical line length
        boolean foundTerminator = false;
        while (true) {
            int nextByte = in.read();
            switch (nextByte) {
                case -1:
                    if (line.length() == 0 && !foundTerminator) {
                        return null;
                    }
                    return line.toString();
                case (byte) '\r':
                    if (foundTerminator) {
                        ((PushbackInputStream) in).unread(nextByte);
                        return line.toString();
                    }
                    foundTerminator = true;
                    /* Have to be able to peek ahead one byte */
                    if (in.getClass() != PushbackInputStream.class) {
                        in = new PushbackInputStream(in);
                    }
                    break;
                case (byte) '\n':
                    return line.toString();
                default:
                    if (foundTerminator) {
                        ((PushbackInputStream) in).unread(nextByte);
                        return line.toString();
                    }
                    line.append((char) nextByte);
                    break;
            }
        }
    }

    @Override
    public final long readLong() throws IOException {
        Streams.readFully(in, scratch, 0, 8);
        if (ByteOrders.order == ByteOrder.BIG_ENDIAN) {
            return (((long) (((scratch[0] & 0xff) << 24)
                    | ((scratch[1] & 0xff) << 16)
                    | ((scratch[2] & 0xff) << 8) | (scratch[3] & 0xff)) << 32)
                    | ((((scratch[4] & 0xff) << 24)
                    | ((scratch[5] & 0xff) << 16)
                    | ((scratch[6] & 0xff) << 8) | (scratch[7] & 0xff)) & 0xffffffffL));
        } else {
            // Each half is built as in readInt; the low half is masked with 0xffffffffL so its
            // sign bit does not spread into the upper 32 bits.
            int firstHalf = (scratch[0] & 0xff) | ((scratch[1] & 0xff) << 8)
                    | ((scratch[2] & 0xff) << 16)
                    | ((scratch[3] & 0xff) << 24);
            int secondHalf = (scratch[4] & 0xff) | ((scratch[5] & 0xff) << 8)
                    | ((scratch[6] & 0xff) << 16)
                    | ((scratch[7] & 0xff) << 24);
            return (((long) secondHalf) << 32) | (firstHalf & 0xffffffffL);
        }
    }

    @Override
    public final short readShort() throws IOException {

        Streams.readFully(in, scratch, 0, 2);
        if (ByteOrders.order == ByteOrder.BIG_ENDIAN) {
            return (short) ((scratch[0] << 8) | (scratch[1] & 0xff));
        } else {
            // Low byte first, so 34 12 gives 0x1234; the cast keeps the sign, so FF FF gives -1.
            return (short) ((scratch[1] << 8) | (scratch[0] & 0xff));
        }
    }

    @Override
    public final int readUnsignedByte() throws IOException {
        int temp = in.read();
        if (temp < 0) {
            throw new EOFException();
        }
        return temp;
    }

    @Override
    public final int readUnsignedShort() throws IOException {
        // Masking turns the signed short into a value from 0 to 65535, so FF FF gives 65535.
        return readShort() & 0xffff;
    }

    // Only consumes the length prefix; the text itself is not decoded.
    @Override
    public final String readUTF() throws IOException {

        int numBytes = readUnsignedShort();

        return "";
    }

    private static String readUTF(DataInput in) throws IOException {

        int numBytes = in.readUnsignedShort();
        return "";
    }

    @Override
    public final int skipBytes(int count) throws IOException {
        // Calls skip until count bytes are passed or a call skips nothing, and returns how many
        // bytes were actually skipped, which can be fewer than count.
        int index = 0;
        for (long skipped; index < count; index += skipped) {
            if ((skipped = in.skip(count - index)) == 0L) {
                break;
            }
        }
        return index;
    }

    /**
     * Reads length bytes through readFully and decodes them with the platform default charset.
     */
    public final String readString(int length) throws IOException {
        byte buffer[] = new byte[length];
        readFully(buffer);
        return new String(buffer);
    }

    private Date readDate() throws IOException {
        short year = readShort();
        int month = read();
        int day = read();

        return new Date(year, month, day);
    }

    private Date readDateTime() throws IOException {
        short year = readShort();
        int month = read();
        int day = read();
        int hour = read();
        int minute = read();
        int second = read();
        return new Date(year, month-1, day, hour, minute, second);
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public final String readTimestamp() throws IOException {
        // Reads a two-byte year, then five unsigned bytes for month, day, hour, minute and second,
        // seven bytes in all. Values under 10 get a leading zero, so a month byte of 3 prints as
        // 03. The year is printed as a signed short with no padding.
        StringBuilder timestmp = new StringBuilder();

        short year = readShort();
        timestmp.append(year);
        timestmp.append("-");

        int month = readUnsignedByte();
        if (month < 10) {
            timestmp.append("0"+month);
        } else {
            timestmp.append(month);
        }
        timestmp.append("-");

        int day = readUnsignedByte();
        if (day < 10) {
            timestmp.append("0"+day);
        } else {
            timestmp.append(day);
        }
        timestmp.append(" ");

        int hour = readUnsignedByte();
        if (hour < 10) {
            timestmp.append("0"+hour);
        } else {
            timestmp.append(hour);
        }
        timestmp.append(":");

        int minute = readUnsignedByte();
        if (minute < 10) {
            timestmp.append("0"+minute);
        } else {
            timestmp.append(minute);
        }
        timestmp.append(":");

        int second = readUnsignedByte();
        if (second < 10) {
            timestmp.append("0"+second);
        } else {
            timestmp.append(second);
        }

        return timestmp.toString();
    }

    /**
     * Reads six bytes and prints them as uppercase hex in reverse, so the last byte read comes
     * first in the twelve-character result.
     */
    private String readMacAddress() throws IOException {
        int t1 = read();
        int t2 = read();
        int t3 = read();
        int t4 = read();
        int t5 = read();
        int t6 = read();
        StringBuilder result = new StringBuilder();
        result.append(String.format("%02X", t6));
        result.append(String.format("%02X", t5));
        result.append(String.format("%02X", t4));
        result.append(String.format("%02X", t3));
        result.append(String.format("%02X", t2));
        result.append(String.format("%02X", t1));
        return result.toString();
    }

    private static String readEmptyTag() throws IOException {
        return "";
    }

    private static String readEmptyTagAlt() throws IOException {
        return "";
    }
}
