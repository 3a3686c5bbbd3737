// Replaces xUtils 2 (com.lidroid.xutils, not served): the successful reply handed to RequestCallBack.onSuccess.
package com.lidroid.xutils.http;

/**
 * Only result; xUtils also gives statusCode.
 */
public final class ResponseInfo<T> {

    /** The body as text for send(), the written file for download(). */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
