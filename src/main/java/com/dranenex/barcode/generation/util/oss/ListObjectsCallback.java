/*
 * Package-private abstract base that fixes the OSS completion callback's type arguments to a
 * list-objects request and result, adding no members of its own.
 */
package com.dranenex.barcode.generation.util.oss;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.ListObjectsRequest;
import com.alibaba.sdk.android.oss.model.ListObjectsResult;

abstract class ListObjectsCallback implements OSSCompletedCallback<ListObjectsRequest, ListObjectsResult> {
}
