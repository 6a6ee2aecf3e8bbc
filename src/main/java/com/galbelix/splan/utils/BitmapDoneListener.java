package com.galbelix.splan.utils;

public interface BitmapDoneListener {
    /**
     * Called on the main thread with the compressed bytes and the tag passed to Utils.bmpToByte.
     */
    void bitmapDone(byte[] resultByte, int tag);
}
