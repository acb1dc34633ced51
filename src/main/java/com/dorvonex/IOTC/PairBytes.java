/*
 * Packs an index and a value as ints into bytes 0-3 and 4-7 of a 12-byte array, and bytes 8-11
 * stay zero.
 */
package com.dorvonex.IOTC;

public class PairBytes {
    public static byte[] build(int index, int value) {
        byte[] pair = new byte[12];
        byte[] indexBytes = ByteUtil.intToBytes(index);
        byte[] valueBytes = ByteUtil.intToBytes(value);
        
        System.arraycopy(indexBytes, 0, pair, 0, 4);
        
        System.arraycopy(valueBytes, 0, pair, 4, 4);
        
        return pair;
    }
}
