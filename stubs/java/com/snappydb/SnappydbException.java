// Replaces SnappyDB (com.snappydb; the served snappydb-lib holds only Android-ABI native libraries,
// which the JVM hosting Robolectric cannot load): the error of a DB operation.
package com.snappydb;

public class SnappydbException extends Exception {

    public SnappydbException(String detailMessage) {
        super(detailMessage);
    }

    public SnappydbException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }
}
