/*
 * Writes string values to files under ACache in the app cache directory. get builds a new instance
 * on each call, and put stores a value as UTF-8 bytes in a file named after the key's hashCode.
 */
package com.galtevan.zidingyi;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 文件缓存: 每个 key 一个文件
 */
public class ACache {
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    public void put(String key, String value) {
        // For example, key "a" has hashCode 97, so it is written to file 97. A null key or value
        // throws, because only IOException is caught.
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.valueOf(key.hashCode())))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
