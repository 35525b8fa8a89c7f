/*
 * Emits up to two tagged groups of shorts: each non-empty list becomes a tag byte (2 for
 * firstValues, 1 for secondValues), a count byte from size(), then every element via writeShort.
 */
package com.calronor.blesdk.protocol;

import com.calronor.blesdk.frame.BodyWriter;
import com.calronor.blesdk.frame.LittleEndianOutputStream;

import java.io.IOException;
import java.util.List;

public final class ListParam implements BodyWriter {
    private final List firstValues;
    private final List secondValues;

    public ListParam(List firstValues, List secondValues) {
        this.firstValues = firstValues;
        this.secondValues = secondValues;
    }

    @Override
    public final void writeBody(LittleEndianOutputStream los) throws IOException {
        // A null or empty list writes nothing, not even its tag; with both absent the body is
        // empty.
        if (this.firstValues != null && !this.firstValues.isEmpty()) {
            los.writeByte(2);
            los.writeByte(this.firstValues.size());

            // An element that is not a Short throws ClassCastException when unboxed here.
            for (short value : (List<Short>)this.firstValues) {
                los.writeShort(value);
            }
        }

        if (this.secondValues != null && !this.secondValues.isEmpty()) {
            los.writeByte(1);
            los.writeByte(this.secondValues.size());

            for (short value : (List<Short>)this.secondValues) {
                los.writeShort(value);
            }
        }
    }
}
