// Replaces xUtils 2 (com.lidroid.xutils, not served): the failure handed to RequestCallBack.onFailure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    /**
     * The code has no getExceptionCode getter here, unlike xUtils 2; only toString shows it.
     */
    private final int exceptionCode;

    /** A reply with an error status; the code is the HTTP status. */
    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    /** A request that did not get a reply (connection, timeout, I/O). */
    public HttpException(Throwable cause) {
        super(cause);
        this.exceptionCode = 0;
    }

    @Override
    public String toString() {
        return exceptionCode > 0 ? getClass().getName() + ": HTTP " + exceptionCode + " " + getMessage() : super.toString();
    }
}
