// Stand-in for com.yzq.zxinglibrary.bean.ZxingConfig of the zxing scanner library (not served by a
// registry): the scanner options the app passes to its capture screen.
package com.yzq.zxinglibrary.bean;

import java.io.Serializable;

public class ZxingConfig implements Serializable {
    private boolean playBeep = true;
    private boolean shake = true;
    private boolean decodeBarCode = true;
    /**
     * Colour resource ids; 0 means the scanner's own colour.
     */
    private int reactColor = 0;
    private int scanLineColor = 0;

    public boolean isPlayBeep() {
        return playBeep;
    }

    public boolean isShake() {
        return shake;
    }

    public boolean isDecodeBarCode() {
        return decodeBarCode;
    }

    public void setDecodeBarCode(boolean decodeBarCode) {
        this.decodeBarCode = decodeBarCode;
    }

    public int getReactColor() {
        return reactColor;
    }

    public void setReactColor(int reactColor) {
        this.reactColor = reactColor;
    }

    public int getScanLineColor() {
        return scanLineColor;
    }

    public void setScanLineColor(int scanLineColor) {
        this.scanLineColor = scanLineColor;
    }
}
