package com.galbelix.splan.utils;

/**
 * Callbacks of Utils.saveMyBitmap / saveHeadCompressBitmap, all run on the saving worker thread.
 */
public interface OnSaveListener {
    void onStart();

    void onSucceed(String path);

    void onFailure(String msg);

    void onFinish(String path);
}
