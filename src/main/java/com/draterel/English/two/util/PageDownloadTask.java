/*
 * Fetches one page URL on whatever thread runs it and streams the bytes into a file named by the
 * page index in the chapter's folder. When the attempt ends, whether the copy succeeded or threw
 * an Exception, it posts a what-0 message to the handler, so the receiver can count finished
 * pages.
 */
package com.draterel.English.two.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads one page into the chapter's folder under the app's external Downloads directory,
 * named by its page index, then tells the handler, with the chapter name as the message's obj.
 */
public class PageDownloadTask implements Runnable {
    private final int pageIndex;
    private final String url;
    private final Handler handler;
    private final String chapterName;
    private final Context context;

    public PageDownloadTask(int pageIndex, String url, Handler handler, String chapterName, Context context) {
        this.pageIndex = pageIndex;
        this.url = url;
        this.handler = handler;
        this.chapterName = chapterName;
        this.context = context;
    }

    @Override
    public void run() {
        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), chapterName);
        // The result of mkdirs is not checked, because the folder may already exist from earlier
        // pages.
        dir.mkdirs();
        File page = new File(dir, String.valueOf(pageIndex));
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(page)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            Log.e("book", "download of " + url + " failed", e);
            // Removes the partly written file, so a failed page does not stay in the chapter
            // folder.
            page.delete();
        }
        // Sent after both streams are closed, and on failure too, so the receiver's count still
        // reaches the number of tasks; obj lets the receiver check which chapter the page belongs
        // to.
        handler.sendMessage(handler.obtainMessage(0, chapterName));
    }
}
