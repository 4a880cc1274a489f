// Stand-in for the protobuf writer bundled in ML Kit barcode (shrunk name z_2), which cannot be had
// here: computeUInt32SizeNoTag gives the encoded size in bytes of an int as an unsigned varint
// (7 bits per byte).
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public final class z_2 {
    private z_2() {}

    public static int computeUInt32SizeNoTag(int value) {
        int size = 1;
        while ((value & ~0x7F) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }
}
