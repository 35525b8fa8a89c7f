/*
 * Decodes a reply that lists password or card numbers into NBL_LockEvidences. It fills the two
 * lists the caller supplies and, on a zero status, places the entity in decoder.body; any other
 * status records the failure message.
 */
package com.calronor.blesdk.protocol;

import com.calronor.blesdk.entity.NBL_LockEvidences;
import com.calronor.blesdk.frame.BodyReader;
import com.calronor.blesdk.frame.FrameDecoder;
import com.calronor.blesdk.frame.LittleEndianInputStream;

import java.io.IOException;
import java.util.ArrayList;

public final class LockEvidencesParser implements BodyReader {
    private final FrameDecoder decoder;
    private final ArrayList pwds;
    private final ArrayList cards;

    public LockEvidencesParser(FrameDecoder decoder, ArrayList pwds, ArrayList cards) {
        this.decoder = decoder;
        this.pwds = pwds;
        this.cards = cards;
    }

    @Override
    public final void readBody(LittleEndianInputStream input) throws IOException {
        this.decoder.index = input.readByte();
        if(this.decoder.index==0){
            // This one type byte sends every entry of the reply to a single list: 1 fills pwds,
            // and any other value fills cards. The list that is not used is attached exactly as it
            // was passed in.
            byte type = input.readByte();
            // The count is read unsigned, so it ranges from 0 to 255, and each entry that follows
            // is one unsigned byte.
            int length = input.readUnsignedByte();
            NBL_LockEvidences entity = new NBL_LockEvidences();
            for(int index=0; index<length; index++){
                if(type==1){
                    pwds.add(Integer.valueOf(input.readUnsignedByte()));
                }else{
                    cards.add(Integer.valueOf(input.readUnsignedByte()));
                }
            }
            entity.setPwds(pwds);
            entity.setCards(cards);
            this.decoder.body = entity;
        }else{
            this.decoder.message = "BLE_OPERATION_FAILED";
        }
    }
}
