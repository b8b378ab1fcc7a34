/*
 * Runs one HTTP download on its own thread and reports progress and the outcome as messages to the
 * handler. download starts the worker, which calls fetch, and fetch writes to a temporary file and
 * renames it over the target only when the transfer is complete. stop sets a volatile flag and
 * interrupts the worker, and the read loop checks the flag before every read. The stopped flag and
 * the worker field are shared between the caller's thread and the worker.
 */
package com.fenlario.common.utils;

import android.content.Context;
import android.os.Handler;

import com.fenlario.common.entity.ProgressEntity;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file in the background and reports to the handler: a message whose what is the
 * percent done (1 to 100) with a ProgressEntity(percent, bytes so far, total bytes) as obj while
 * it runs, then what 0 when the file is complete. A failed or stopped download leaves no file and
 * sends what -1.
 */
public class DownloadFileServiceUtil {

    public static final int MSG_FINISHED = 0;
    public static final int MSG_FAILED = -1;

    private final Handler handler;
    /**
     * Written by stop on the caller's thread and read by the worker's loop; volatile so the worker
     * sees the change.
     */
    private volatile boolean stopped;
    /**
     * Holds the thread of the latest download call, and stop interrupts only that thread.
     */
    private Thread worker;

    /**
     * The context is not kept; messages go to the handler's thread.
     */
    public DownloadFileServiceUtil(Context context, Handler handler) {
        this.handler = handler;
    }

    /**
     * Saves url as dir + fileName. The data goes to a ".tmp" file first and is renamed only when
     * complete, so an existing file is always a whole download.
     */
    public void download(final String fileName, final String url, final String dir) {
        // Cleared so that a helper which was stopped before can run a new download.
        stopped = false;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean done = fetch(url, dir, fileName);
                // Sent exactly once, after fetch has closed the streams and either renamed or
                // deleted the temporary file, so the receiver sees the final state on disk.
                handler.sendEmptyMessage(done ? MSG_FINISHED : MSG_FAILED);
            }
        }, "file-download");
        worker.start();
    }

    /**
     * Stops a download in progress; nothing happens when it has already ended.
     */
    public void stop() {
        stopped = true;
        if (worker != null) {
            // The loop ends by the flag; the interrupt itself does not close the connection.
            worker.interrupt();
        }
    }

    private boolean fetch(String url, String dir, String fileName) {
        // The result is not checked; if the folder cannot be made, opening the temporary file
        // throws and fetch returns false.
        FileUtil.makeDirs(dir);
        File target = new File(dir, fileName);
        File temp = new File(dir, fileName + ".tmp");
        HttpURLConnection conn = null;
        InputStream is = null;
        OutputStream os = null;
        boolean done = false;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.connect();
            // Any status other than 200 is a failure; the return still runs the finally block,
            // which disconnects and removes any temporary file.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // -1 when the server sends no length; then no progress messages are sent and any
            // amount read counts as complete.
            int length = conn.getContentLength();
            is = conn.getInputStream();
            os = new FileOutputStream(temp);
            byte[] buf = new byte[8192];
            int total = 0;
            int lastRate = 0;
            int len;
            while (!stopped && (len = is.read(buf)) > 0) {
                os.write(buf, 0, len);
                total += len;
                if (length > 0) {
                    // Long arithmetic keeps total * 100 from overflowing an int for files over
                    // about 21 MB, e.g. 5,000,000 of 20,000,000 bytes gives 25.
                    int rate = (int) (total * 100L / length);
                    // Only whole-percent increases are sent, so at most 100 progress messages go
                    // out, and rate 0 is never sent, keeping what 0 free for the finish message.
                    if (rate > lastRate) {
                        lastRate = rate;
                        handler.obtainMessage(rate, new ProgressEntity(rate, total, length)).sendToTarget();
                    }
                }
            }
            // Closed and nulled before the rename so the data is flushed to the temporary file
            // first and finally does not close it again.
            os.close();
            os = null;
            // Complete means not stopped, every announced byte received or no length announced,
            // and a successful rename; e.g. a stream that ends at 900 of 1000 bytes leaves done
            // false.
            done = !stopped && (length <= 0 || total == length) && temp.renameTo(target);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(is);
            closeQuietly(os);
            if (conn != null) {
                conn.disconnect();
            }
            // Any stopped or failed outcome, including an exception, removes the partial temporary
            // file, and the target file is left untouched.
            if (!done) {
                temp.delete();
            }
        }
        return done;
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
