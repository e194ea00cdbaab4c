package com.dranenex.barcode.generation.util;

/**
 * Values shared by the scan-history writers and readers.
 */
public class Constants {
    /** EventAddHistory.eventType of a new scan record; the posters use HistoryModel.TYPE_SCAN_CODE. */
    public static final int eventScanHistory = 0;
    /** ScanGoodsInfoModel.dataFromType of scan records; ScanResultActivity stores HistoryModel.TYPE_SCAN_CODE. */
    public static final int dataFromScan = 0;
    /** ScanGoodsInfoModel.codeType of a goods lookup; 0 is QR text, 1 a plain barcode. */
    public static final int codeTypeGoods = 2;
}
