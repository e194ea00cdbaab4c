// Stand-in for ZXingLite's DecodeFormatManager (com.king.zxing.DecodeFormatManager): the decode
// hints for every format and for QR codes only.
package com.king.zxing;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Only two of the library's preset hint maps are defined here.
 */
public final class DecodeFormatManager {

    public static final Map<DecodeHintType, Object> ALL_HINTS = createHints(Arrays.asList(BarcodeFormat.values()));

    public static final Map<DecodeHintType, Object> QR_CODE_HINTS = createHints(Collections.singletonList(BarcodeFormat.QR_CODE));

    private DecodeFormatManager() {
    }

    public static Map<DecodeHintType, Object> createHints(List<BarcodeFormat> formats) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        return Collections.unmodifiableMap(hints);
    }
}
