package com.fenlario.common.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import timber.log.Timber;

/**
 * @className: HttpFileLoader
 * @description: File loader for download file by http
 */
public class HttpFileLoader extends FileLoader<String> {

    /**
     * The constructor wires download() in as the load listener, so every instance fetches over
     * HTTP without further setup.
     */
    public HttpFileLoader() {
        registerListener();
    }

    public static final String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "tianan" + File.separator
            + "files" + File.separator;

    /**
     * The name is the Base64 of the whole URL plus the text from its last dot, e.g. "a/b.pdf" ends
     * in ".pdf"; with no dot after the last "/" there is no extension.
     */
    private String buildLocalPath(String url) {
        int index = url.lastIndexOf(".");
        String extensionName = "";
        if (index != -1 && index > url.lastIndexOf("/")) {
            extensionName = url.substring(index);
        }
        return storageDir + BASE64Encoder.encode(url.getBytes())
                + extensionName;
    }

    private String download(String url, FileLoader.ProgressCallback progressCallback) {
        // 写入路径
        String str2 = buildLocalPath(url);
        // The cache check uses the path built from the URL before the backslash and space
        // rewriting below, so the same input URL always maps to the same file.
        FileUtil.makeDirs(storageDir);
        // 先判断是否已经存在
        if (FileUtil.isFileExists(str2)) {
            // An existing file is returned without any network access, even if an earlier download
            // left it partly written.
            return str2;
        }
        // 设置连接地址，创建连接
        HttpURLConnection conn = null;
        InputStream is = null;
        OutputStream os = null;
        try {
            if (url.contains("\\")) {
                // Backslashes become forward slashes so the last "/" below really separates the
                // path from the file name.
                url = url.replaceAll("\\\\", "/");
                Timber.e(url);
            }
            // 对url中有空格进行编码转换 比如将 “+” 变为%20
            int i = url.lastIndexOf("/");
            String fileName = url.substring(i + 1);
            // Only the last path segment is percent-encoded; URLEncoder turns spaces into "+",
            // which the next step turns into "%20".
            fileName = URLEncoder.encode(fileName, "utf-8");

            StringBuilder builder = new StringBuilder();
            builder.append(url.substring(0, i + 1)).append(fileName);

            // 转换路径
            url = builder.toString().replace("+", "%20");

            URL urlConnection = new URL(url);
            conn = (HttpURLConnection) urlConnection.openConnection();
            conn.connect();
            // 获取输入流和data数据的大小
            int dataLength = conn.getContentLength();
            // A missing or zero Content-Length returns null, so callers see null as well as a path
            // or "file_not_found".
            if (dataLength <= 0) return null;

            is = conn.getInputStream();
            File file = new File(str2);
            // 实例化文件对象，并创建写入流输到到文件对象
            os = new FileOutputStream(file);

            int len = 0;
            // 缓冲区
            byte[] buf = new byte[1024];
            int total = 0;
            // 循环通过写入流将文件流写入文件对象
            while ((len = is.read(buf)) > 0) {
                total += len;
                // Percent done as an int, e.g. 512 of 2048 bytes gives 25; the float division
                // keeps it from being truncated to 0.
                int progress = (int) ((total / (float) dataLength) * 100F);
                if (progressCallback != null) {
                    progressCallback.onProgress(progress);
                }
                os.write(buf, 0, len); // 写入本地
            }
            return str2;
        } catch (Exception e) {
            e.printStackTrace();
            new File(str2).delete();
            if (e instanceof FileNotFoundException) {
                // Only FileNotFoundException is reported as this marker string; any other failure
                // returns null.
                return "file_not_found";
            }
            return null;
        } finally {
            // Runs on every return, including the early null and cached paths, so the connection
            // and both streams are always released.
            closeQuietly(conn, is, os);
        }
    }

    /**
     * Each close gets its own try so a failure on one still lets the others close.
     */
    private void closeQuietly(HttpURLConnection conn, InputStream is,
                              OutputStream os) {
        // 最后记得把输入输出流都关闭了
        if (conn != null) {
            try {
                conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (is != null) {
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (os != null) {
            try {
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * when use FileLoader with type HttpFileLoader,it is
     * necessary to register a OnLoadListener
     * that describe how to download file by http or other protocol
     */
    private void registerListener() {
        setOnLoadListener(new FileLoader.OnLoadListener<String>() {
            @Override
            public String onLoad(String url, ProgressCallback progressCallback) {
                return download(url, progressCallback);
            }
        });
    }
}
