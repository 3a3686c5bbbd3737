// Replaces SnappyDB (com.snappydb; the served snappydb-lib holds only Android-ABI native libraries,
// which the JVM hosting Robolectric cannot load): opens the store kept in files under the app's files dir.
package com.snappydb;

import android.content.Context;

import java.io.File;

public class DBFactory {

    private static final String DEFAULT_DBNAME = "snappydb";

    /** Opens (creating if needed) the default database, folder files/snappydb of the app. */
    public static DB open(Context context) throws SnappydbException {
        File dir = new File(context.getFilesDir(), DEFAULT_DBNAME);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new SnappydbException("Failed to open database: cannot create " + dir);
        }
        return new FileDB(dir);
    }
}
