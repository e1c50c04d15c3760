/*
 * Stores strings and serialized objects as files under the app cache directory, one directory per
 * cache name. get hands out one shared instance per directory. The put overloads turn values into
 * bytes for write, and the getters turn the bytes from read back into values, so both sides share
 * one file format: a long deadline, the key in modified UTF-8, then the value bytes. Every file
 * access goes through the synchronized write and read of that single instance, so within the
 * process writes and reads of one cache do not interleave.
 */
package cn.aldevia.homerun.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * A small on-disk cache of strings and serializable objects, one directory per cache name under
 * the app's cache dir and one file per key. Each file holds the expiry time (epoch ms, 0 for
 * never) followed by the value. An expired entry reads as null and its file is deleted.
 */
public class ACache {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Keyed by absolute directory path, so two calls with the same name share one instance and
     * therefore one lock.
     */
    private static final Map<String, ACache> sInstances = new HashMap<>();

    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
        mCacheDir.mkdirs();
    }

    /**
     * One instance per cache name, e.g. "wifi_supplicant".
     */
    public static ACache get(Context context, String cacheName) {
        File dir = new File(context.getCacheDir(), cacheName);
        synchronized (sInstances) {
            ACache cache = sInstances.get(dir.getAbsolutePath());
            if (cache == null) {
                cache = new ACache(dir);
                sInstances.put(dir.getAbsolutePath(), cache);
            }
            return cache;
        }
    }

    /**
     * Kept until replaced or cleared.
     */
    public void put(String key, String value) {
        write(key, value.getBytes(UTF_8), 0);
    }

    public void put(String key, Serializable value) {
        put(key, value, 0);
    }

    /**
     * Kept for saveTimeSeconds (0 for no limit), e.g. 2592000 for 30 days.
     */
    public void put(String key, Serializable value, int saveTimeSeconds) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The multiplication is done in long because the int product overflows for long periods:
        // 2592000 seconds times 1000 is 2592000000, above Integer.MAX_VALUE 2147483647.
        long deadline = saveTimeSeconds > 0 ? System.currentTimeMillis() + saveTimeSeconds * 1000L : 0;
        write(key, bytes.toByteArray(), deadline);
    }

    /**
     * The string stored under key, or null if there is none or it has expired.
     */
    public String getAsString(String key) {
        byte[] data = read(key);
        // Any stored bytes decode, so an object entry read here gives garbled text rather than
        // null.
        return data == null ? null : new String(data, UTF_8);
    }

    /**
     * A string stored as JSON text, parsed; null if missing, expired or not a JSON object.
     */
    public JSONObject getAsJSONObject(String key) {
        String text = getAsString(key);
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The object stored under key, or null if missing, expired or unreadable.
     */
    public Object getAsObject(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        try {
            // The ObjectInputStream constructor reads the stream header, so an entry written as a
            // string fails here with an IOException and gives null.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Removes every entry of this cache.
     */
    public synchronized void clear() {
        // Deletes the files only, not the directory; listFiles returns null when the directory is
        // missing, which leaves nothing to delete.
        File[] files = mCacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private File fileFor(String key) {
        // Keys such as SSIDs may hold characters a file name cannot, so the name is the key's hash.
        return new File(mCacheDir, String.valueOf(key.hashCode()));
    }

    private synchronized void write(String key, byte[] value, long deadline) {
        // The directory is created again on every write in case it was removed after construction,
        // for example when the cache directory was emptied.
        mCacheDir.mkdirs();
        try {
            // FileOutputStream truncates an existing file, so a put replaces the previous content
            // of that file name entirely.
            DataOutputStream out = new DataOutputStream(new FileOutputStream(fileFor(key)));
            try {
                out.writeLong(deadline);
                out.writeUTF(key);
                out.write(value);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private synchronized byte[] read(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                long deadline = in.readLong();
                // Two keys with the same hash share a file; the stored key tells them apart.
                if (!key.equals(in.readUTF())) {
                    return null;
                }
                // An expired entry's file is deleted on its first read after the deadline; a
                // deadline of 0 never expires.
                if (deadline != 0 && System.currentTimeMillis() > deadline) {
                    file.delete();
                    return null;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // A file too short for the header ends in EOFException, an IOException, and reads as
            // null.
            e.printStackTrace();
            return null;
        }
    }
}
