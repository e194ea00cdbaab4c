package com.dranenex.barcode.generation.util.oss;

/**
 * Receives the result of OssUploader.upload. onSuccess is given the signed URL; a failed signing
 * comes to onFailure.
 */
public interface UploadCallback {
    /**
     * 上传成功
     */
    void onSuccess(String fileName);

    /**
     * 上传失败
     */
    void onFailure(String msg);
}
