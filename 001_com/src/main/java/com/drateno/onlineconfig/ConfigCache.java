/*
 * Keeps the last received configuration as a text file in the app's cache directory, named after a
 * key with a ".json" suffix. Both methods print and swallow I/O errors, so a failed read or write
 * never reaches the caller as an exception.
 */
package com.drateno.onlineconfig;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

// JSON 本地文件读写
public class ConfigCache {

    /**
     * Lines are appended without their line breaks, so multi-line content comes back as one line.
     * A missing or unreadable file yields an empty string, which callers treat as "no cache".
     */
    public static String readCache(Context context, String key) {
        File cacheFile = new File(context.getCacheDir(), key + ".json");
        BufferedReader reader = null;
        StringBuffer sb = new StringBuffer();
        try {
            reader = new BufferedReader(new FileReader(cacheFile));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    public static void writeCache(Context context, Object data, String key) {
        File cacheFile = new File(context.getCacheDir(), key + ".json");
        if (!cacheFile.exists()) {
            try {
                cacheFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        BufferedWriter writer = null;
        try {
            // FileWriter without the append flag truncates the file, so each call replaces the
            // previous content with data.toString() rather than adding to it.
            writer = new BufferedWriter(new FileWriter(cacheFile));
            writer.write(data.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
