/*
 * Resolves SDK file locations under the app's files and cache directories, and reads whole streams
 * or files as UTF-8 text. The crash and download locations are created on demand; the cache
 * location is not created.
 */
package com.zenrotra.cjmgamesdk.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * SDK的文件位置：崩溃日志目录、缓存文件、下载文件（后两者由CjmFileProvider共享，见xml/cjm_file_paths）
 */
public class FileUtils {

    /**
     * 崩溃日志目录中的文件，name为空时返回该目录
     */
    public static File getFile(Context context, String name) {
        return new File(getDir(context.getFilesDir(), "cjm_crash"), name);
    }

    public static File getCacheFile(Context context, String name) {
        return new File(context.getCacheDir(), name);
    }

    public static File getDownloadPath(Context context, String name) {
        return new File(getDir(context.getFilesDir(), "cjm_download"), name);
    }

    /**
     * 读取文件文本，读取失败时返回空字符串
     */
    public static String readFile(Context context, String path) {
        // Failures are logged and turned into an empty string, so callers cannot tell an empty
        // file from an unreadable one.
        try {
            return readText(new FileInputStream(path));
        } catch (IOException e) {
            DebugLog.getInstance().error("读取文件失败：" + e);
            return "";
        }
    }

    /**
     * 读取流中的UTF-8文本并关闭流
     */
    public static String readText(InputStream in) throws IOException {
        // Every byte is buffered before decoding, so a multi-byte UTF-8 character split across two
        // reads still decodes correctly.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        in.close();
        return out.toString("UTF-8");
    }

    private static File getDir(File parent, String name) {
        File dir = new File(parent, name);
        // The result is ignored: an existing directory is fine, and a failed creation surfaces
        // only later, when a file inside it is opened.
        dir.mkdirs();
        return dir;
    }
}
