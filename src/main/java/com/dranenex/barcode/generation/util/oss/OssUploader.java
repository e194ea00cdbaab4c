/*
 * Uploads a local file to the bucket circleimg through a single OSS client and, on success, gives
 * the caller a presigned URL instead of the object key. The single instance is created on the
 * first getInstance call. Its constructor loads the key id and secret from string resources and
 * builds the client configuration and client, so App.getContext() must already return a usable
 * context at that point. upload checks the key and file, sends an asynchronous put with CRC64
 * checking, and reports through UploadCallback. getSignedUrl can also be called on its own for an
 * already uploaded key.
 */
package com.dranenex.barcode.generation.util.oss;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.dranenex.barcode.generation.App;
import com.dranenex.barcode.generation.R;

import java.io.File;

public class OssUploader {
    private final static String logTag ="d";
    /**
     * Assigned once in the constructor; every put and every URL signing uses this client.
     */
    private final OSS ossClient;

    public static String accessKeyId = "";

    public static String accessKeySecret = "";

    /**
     * The JVM initializes this holder class only once, on the first getInstance call, so the
     * uploader and its client are built at most once and only when first needed.
     */
    private static class InstanceHolder {
        private static final  OssUploader instance = new OssUploader();
    }

    public static OssUploader getInstance() {
        return  InstanceHolder.instance;
    }


    private void logIfEmpty(String text) {
        if (TextUtils.isEmpty(text)) {
        }
    }

    /**
     * Reads both values from string resources and removes fixed substrings from each before use.
     * The constructor calls this first because the credential provider takes the static fields as
     * they stand at that moment.
     */
    private void loadCredentials() {
        accessKeyId  = App.getContext().getString(R.string.oss_key_id);
        accessKeySecret =App.getContext().getString(R.string.oss_key_secret);
        accessKeyId = accessKeyId.replace("29f","");
        accessKeyId = accessKeyId.replace("uy7","");
        accessKeySecret = accessKeySecret.replace("iu9","");
        accessKeySecret = accessKeySecret.replace("Xds","");
    }


    /**
     * The result arrives later through callback, which may be null. The method itself returns
     * before the upload finishes and reports nothing directly, except for the early key and file
     * checks below.
     */
    public void upload(String object,
                       String path,
                       UploadCallback callback) {

        // 构造上传请求
        OSSLog.logDebug("upload start");
        // An empty key is reported as a failure. The key must not be null, or equals throws.
        if (object.equals("")) {
            Log.w(logTag, "ObjectNull");
            if (callback != null) {
                callback.onFailure("请求异常！");
            }
            return;
        }

        // 文件
        File file = new File(path);
        // A missing file is also reported as a failure.
        if (!file.exists()) {
            Log.w(logTag, "FileNotExist");
            Log.w(logTag, path);
            if (callback != null) {
                callback.onFailure("文件不存在！");
            }
            return;
        }

        OSSLog.logDebug("create PutObjectRequest ");

        // The object is stored in bucket circleimg under the given key, with its content read from
        // the local path.
        PutObjectRequest put = new PutObjectRequest("circleimg", object, path);

        // set crc flag
        put.setCRC64(OSSRequest.CRC64Config.YES);

        // set progress callback
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d(logTag, "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        // 异步上传
        OSSLog.logDebug(" asyncPutObject ");
        // asyncPutObject does not block. Exactly one of the two methods below reports the outcome
        // of this request.
        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d(logTag, "UploadSuccess");
                Log.d(logTag, result.getETag());
                Log.d(logTag, result.getRequestId());
                if (callback != null) {
                    // Passes the signed URL rather than the key. If signing failed the upload is
                    // reported as a failure.
                    String signedUrl = getSignedUrl(object);
                    if (signedUrl != null) callback.onSuccess(signedUrl);
                    else callback.onFailure("请求异常！");
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                String msg = "请求异常！";
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                    msg = "客户端异常，请检查网络是否正常！";
                }
                if (serviceException != null) {
                    // 服务异常
                    logIfEmpty(serviceException.getErrorCode());
                    logIfEmpty(serviceException.getRequestId());
                    logIfEmpty(serviceException.getHostId());
                    logIfEmpty(serviceException.getRawMessage());
                    msg = "服务端异常，请联系客服！";
                }
                if (callback != null) {
                    callback.onFailure(msg);
                }
            }
        });
      
    }

    /**
     * Returns a URL for the key in circleimg that expires after 24 * 3600 = 86400 seconds. Returns
     * null if signing throws ClientException, which upload's success path turns into a failure
     * report.
     */
    public String getSignedUrl(String key) {
        String signedUrl = null;
        try {
            signedUrl =ossClient.presignConstrainedObjectURL("circleimg", key, 24 *3600L);
        } catch (ClientException e) {
            e.printStackTrace();
        }
        return signedUrl;
    }



    /**
     * loadCredentials must run before the provider is created, since the provider receives the
     * static key fields.
     */
    private OssUploader() {

        loadCredentials();
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);

        ClientConfiguration conf = new ClientConfiguration();
        // Allows up to 3 retries after a failure, with 15000 ms connection and socket timeouts.
        // HttpDNS is off and CRC64 checking is on at client level.
        conf.setMaxErrorRetry(3); // 失败后最大重试次数
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setHttpDnsEnable(false);
        conf.setCheckCRC64(true);
        new OSSClient(App.getContext(),"https://oss-cn-shanghai.aliyuncs.com", credentialProvider,conf);
        // All uploads and URL signing go through this client, at the server of ServiceConfig.serverUrl().
        ossClient = new OSSClient(App.getContext(), com.dranenex.barcode.generation.account.ServiceConfig.serverUrl(), credentialProvider,conf);

    }
}
