// Replaces SnappyDB (com.snappydb; the served snappydb-lib holds only Android-ABI native libraries,
// which the JVM hosting Robolectric cannot load): the DB itself, one file per key, objects as Gson JSON.
package com.snappydb;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.nio.charset.Charset;

/**
 * Keeps each key as one file under dir and each array as Gson JSON text, unlike SnappyDB, which
 * stores values in a LevelDB database serialized with Kryo; an array reads back only as far as
 * Gson can rebuild its element class.
 */
class FileDB implements DB {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** One lock for every handle: the app opens the same store more than once. */
    private static final Object LOCK = new Object();

    private final File dir;
    private final Gson gson = new Gson();

    FileDB(File dir) {
        this.dir = dir;
    }

    @Override
    public void put(String key, String value) throws SnappydbException {
        if (value == null) {
            throw new SnappydbException("Failed to put a null String under " + key);
        }
        write(key, value);
    }

    @Override
    public void put(String key, Object[] value) throws SnappydbException {
        if (value == null) {
            throw new SnappydbException("Failed to put a null array under " + key);
        }
        write(key, gson.toJson(value));
    }

    @Override
    public String get(String key) throws SnappydbException {
        return read(key);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] getArray(String key, Class<T> className) throws SnappydbException {
        Class<?> arrayType = Array.newInstance(className, 0).getClass();
        try {
            T[] values = (T[]) gson.fromJson(read(key), arrayType);
            if (values == null) {
                throw new SnappydbException("Failed to get an array under " + key + ": empty value");
            }
            return values;
        } catch (JsonParseException e) {
            throw new SnappydbException("Failed to get an array of " + className.getName() + " under " + key, e);
        }
    }

    @Override
    public boolean exists(String key) throws SnappydbException {
        synchronized (LOCK) {
            return fileOf(key).isFile();
        }
    }

    private void write(String key, String value) throws SnappydbException {
        synchronized (LOCK) {
            File file = fileOf(key);
            File tmp = new File(dir, file.getName() + ".tmp");
            try {
                OutputStream out = new FileOutputStream(tmp);
                try {
                    out.write(value.getBytes(UTF8));
                } finally {
                    out.close();
                }
                if (!tmp.renameTo(file)) {
                    throw new IOException("cannot rename " + tmp + " to " + file);
                }
            } catch (IOException e) {
                tmp.delete();
                throw new SnappydbException("Failed to put " + key, e);
            }
        }
    }

    private String read(String key) throws SnappydbException {
        synchronized (LOCK) {
            File file = fileOf(key);
            if (!file.isFile()) {
                throw new SnappydbException("Failed to get " + key + ": NotFound");
            }
            try {
                InputStream in = new FileInputStream(file);
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    return new String(out.toByteArray(), UTF8);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                throw new SnappydbException("Failed to get " + key, e);
            }
        }
    }

    /** The key's file: its UTF-8 bytes in hex, so any key makes a valid file name. */
    private File fileOf(String key) throws SnappydbException {
        if (key == null || key.isEmpty()) {
            throw new SnappydbException("Key must not be empty");
        }
        StringBuilder name = new StringBuilder("k");
        for (byte b : key.getBytes(UTF8)) {
            name.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return new File(dir, name.toString());
    }
}
