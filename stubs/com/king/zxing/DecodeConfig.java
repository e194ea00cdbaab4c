// Stand-in for ZXingLite's DecodeConfig (com.king.zxing.DecodeConfig): the hints and the extra
// passes (inverted luminance, code turned upright) a MultiFormatAnalyzer decodes with.
package com.king.zxing;

import com.google.zxing.DecodeHintType;

import java.util.Map;

/**
 * Keeps only the hints and two pass flags; the library's scan-area options are absent.
 */
public class DecodeConfig {

    private Map<DecodeHintType, Object> hints = DecodeFormatManager.ALL_HINTS;
    private boolean supportLuminanceInvert;
    private boolean supportVerticalCode;

    public Map<DecodeHintType, Object> getHints() {
        return hints;
    }

    public DecodeConfig setHints(Map<DecodeHintType, Object> hints) {
        this.hints = hints;
        return this;
    }

    public boolean isSupportLuminanceInvert() {
        return supportLuminanceInvert;
    }

    public DecodeConfig setSupportLuminanceInvert(boolean supportLuminanceInvert) {
        this.supportLuminanceInvert = supportLuminanceInvert;
        return this;
    }

    public boolean isSupportVerticalCode() {
        return supportVerticalCode;
    }

    public DecodeConfig setSupportVerticalCode(boolean supportVerticalCode) {
        this.supportVerticalCode = supportVerticalCode;
        return this;
    }
}
