package com.dranenex.barcode.generation.account;

/**
 * Text for a failed Huawei account sign-in.
 */
public class ErrorCodeUtils {

    private ErrorCodeUtils() {
    }

    public static String getErrorMessage(int statusCode) {
        return "错误码：" + statusCode;
    }
}
