/*
 * Decodes a list of meters. After a zero status come a count byte and then, for each meter, a
 * number byte, six serial bytes, a type byte and a port byte. Each meter is appended to the
 * caller's list, which becomes decoder.body, and every meter is logged as JSON at error level.
 */
package com.calronor.blesdk.protocol;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.calronor.blesdk.entity.NBL_Meter;
import com.calronor.blesdk.frame.BodyReader;
import com.calronor.blesdk.frame.FrameDecoder;
import com.calronor.blesdk.frame.LittleEndianInputStream;

import java.io.IOException;
import java.util.List;

public final class MetersParser implements BodyReader {
    private final FrameDecoder decoder;
    private final List meters;

    public MetersParser(FrameDecoder decoder, List meters) {
        this.decoder = decoder;
        this.meters = meters;
    }

    @Override
    public final void readBody(LittleEndianInputStream input) throws IOException {
        this.decoder.index = input.readByte();
        if(this.decoder.index==0){
            // The count is a signed byte, so a value of 0x80 or more reads as negative and the
            // loop reads no meters.
            byte length = input.readByte();
            Log.e("sdkdev.NBL_Meter", "parseMeters===="+length);
            for(int index=0; index<length; index++){
                NBL_Meter entity = new NBL_Meter();
                entity.setTotal(length);
                entity.setNo(input.readByte());
                int _F = input.read();
                int _E = input.read();
                int _D = input.read();
                int _C = input.read();
                int _B = input.read();
                int _A = input.read();
                // The six serial bytes arrive lowest first and are printed in reverse as uppercase
                // two-digit hex, so bytes 01 02 03 04 05 06 give "060504030201".
                entity.setSn(String.format("%02X",_A)+String.format("%02X",_B)+String.format("%02X",_C)+String.format("%02X",_D)+String.format("%02X",_E)+String.format("%02X",_F));
                entity.setType(input.readByte());
                entity.setPort(input.readByte());

                meters.add(entity);

                Log.e("sdkdev.NBL_Meter", "item===="+JSON.toJSONString(entity));
            }
            this.decoder.body = meters;
        }
    }
}
