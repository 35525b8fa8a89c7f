/*
 * Decodes a list of operation records. After a zero status come a count byte and then, for each
 * record, a timestamp, a user type byte and a short key ID. Each record is appended to the
 * caller's list, which becomes decoder.body.
 */
package com.calronor.blesdk.protocol;

import com.calronor.blesdk.entity.NBL_OptRecord;
import com.calronor.blesdk.frame.BodyReader;
import com.calronor.blesdk.frame.FrameDecoder;
import com.calronor.blesdk.frame.LittleEndianInputStream;

import java.io.IOException;
import java.util.List;

public final class OptRecordsParser implements BodyReader {
    private final FrameDecoder decoder;
    private final List records;

    public OptRecordsParser(FrameDecoder decoder, List records) {
        this.decoder = decoder;
        this.records = records;
    }

    @Override
    public final void readBody(LittleEndianInputStream input) throws IOException {
        this.decoder.index = input.readByte();
        if(this.decoder.index==0){
            // The count is signed, so values of 0x80 and above read as negative and give an empty
            // list. Every record receives the same fixed operation label.
            byte length = input.readByte();
            for(int index=0; index<length; index++){
                NBL_OptRecord entity = new NBL_OptRecord();
                entity.setOpt("openlcok");
                entity.setOptTime(input.readTimestamp());
                entity.setUserType(input.readByte());
                entity.setKeyID(input.readShort());
                records.add(entity);
            }
            this.decoder.body = records;
        }
    }
}
