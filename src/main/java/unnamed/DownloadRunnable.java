/*
 * Runs one file download and reports how it went to a Handler as a Message whose obj is the target
 * file and whose what is a status code. It first makes sure the target's parent directory exists,
 * then downloads a copy of the request aimed at that target and reports an HTTP 200 result as
 * 1016.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.ironsource.sdk.h.c;
import com.ironsource.sdk.utils.IronSourceStorageUtils;

public final class DownloadRunnable implements Runnable {
    public final Handler handler;
    public final DownloadRequest request;

    public DownloadRunnable(DownloadRequest downloadRequest, Handler handler) {
        this.request = downloadRequest;
        this.handler = handler;
    }

    @Override
    public final void run() {
        c targetFile = new c(this.request.file.getParent(), this.request.file.getName());
        Message message = new Message();
        message.obj = targetFile;
        String dirPath = IronSourceStorageUtils.makeDir(targetFile.getParent());
        // A null path from makeDir skips the download entirely and reports 1020.
        if (dirPath == null) {
            message.what = 1020;
        } else {
            DownloadRequest downloadRequest = this.request;
            // The copy keeps the URL, timeouts and extra value but swaps in the rebuilt target
            // file.
            DownloadRequest copy = new DownloadRequest(targetFile, downloadRequest.url, downloadRequest.connectTimeout, downloadRequest.readTimeout, downloadRequest.extra);
            int statusCode = new DownloadTask(copy, dirPath, 3L).download().statusCode;
            // A successful HTTP response is reported with code 1016.
            if (statusCode == 200) {
                statusCode = 1016;
            }
            message.what = statusCode;
        }
        // Exactly one message is sent per run, whichever branch was taken.
        this.handler.sendMessage(message);
    }
}
