/*
 * Serializes a key record into a frame body through BodyWriter. writeBody writes partOne to
 * partFour in that order with writeBytes. It then splits packedInfo into fixed character spans,
 * which LockProtocol.parseIntRange turns into the numbers written after the parts.
 */
package com.calronor.blesdk.net;

import com.calronor.blesdk.LockProtocol;
import com.calronor.blesdk.frame.BodyWriter;
import com.calronor.blesdk.frame.LittleEndianOutputStream;

import java.io.IOException;

public class KeyPacket implements BodyWriter {
    private static int OK = 0;
    private static int NONE = 0x1;
    private static int CODE_2B = 0x2;
    private static int CODE_3 = 0x3;
    private static int CODE_4 = 0x4;
    private static int CODE_12 = 12;
    private static int CODE_13 = 13;
    private static int CODE_14 = 14;
    private static int CODE_15 = 15;
    private static int CODE_16 = 16;
    private static int CODE_NEG1 = -1;
    private static int CODE_NEG2 = -2;
    private static int CODE_NEG3 = -3;
    private static int CODE_NEG10 = -10;
    private static int CODE_NEG11 = -11;
    private static int CODE_NEG12 = -12;
    private static int CODE_NEG18 = -18;
    private static int CODE_NEG19 = -19;
    private static int CODE_NEG20 = -20;
    private static int CODE_NEG25 = -25;
    private static int CODE_NEG24 = -24;
    private static int STATE_2 = 2;
    private static int STATE_3 = 3;
    private static int STATE_4 = 4;
    private static int STATE_5 = 5;
    private static int STATE_6 = 6;
    private static int STATE_7 = 7;
    private static int STATE_8 = 8;
    private static int STATE_9 = 9;
    private static int STATE_10 = 10;
    private static int STATE_11 = 11;
    /**
     * writeBody reads this string in fixed spans over its first 14 characters; the no-argument
     * constructor leaves this and every part null.
     */
    public String packedInfo;
    public String partFour;
    public String partOne;
    public String partThree;
    public String partTwo;

    public KeyPacket() {
    }

    public KeyPacket(String partOne, String partTwo, String partThree, String partFour, String packedInfo) {
        this.partOne = partOne;
        this.partTwo = partTwo;
        this.partThree = partThree;
        this.partFour = partFour;
        this.packedInfo = packedInfo;
    }


    @Override
    public void writeBody(LittleEndianOutputStream out) throws IOException {
        out.writeBytes(this.partOne);
        out.writeBytes(this.partTwo);
        out.writeBytes(this.partThree);
        out.writeBytes(this.partFour);
        // The span [0,4) becomes one short, and each following two-character span, [4,6), [6,8) up
        // to [12,14), becomes one byte, so these fields add 2 + 5 = 7 bytes after the four parts.
        out.writeShort(LockProtocol.parseIntRange(this.packedInfo, 0, 4));
        out.writeByte(LockProtocol.parseIntRange(this.packedInfo, 4, 6));
        out.writeByte(LockProtocol.parseIntRange(this.packedInfo, 6, 8));
        out.writeByte(LockProtocol.parseIntRange(this.packedInfo, 8, 10));
        out.writeByte(LockProtocol.parseIntRange(this.packedInfo, 10, 12));
        out.writeByte(LockProtocol.parseIntRange(this.packedInfo, 12, 14));
    }
}
