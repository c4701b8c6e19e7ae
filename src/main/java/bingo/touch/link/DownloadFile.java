/*
 * Copies either a raw app resource or an HTTP response body into a target file in 1024-byte
 * chunks. Each chunk is checked against the task's cancel flag, and a whole percent of progress is
 * reported to the TaskListener whenever it changes. Both download methods have the same body.
 * copyStream is a general loop that copies one stream into another.
 */
package bingo.touch.link;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

import com.quaviro.BingoApplication;
import com.quaviro.http.HttpRequest;
import com.quaviro.http.RequestContext;
import com.quaviro.http.ResponseContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DownloadFile {

    /**
     * Each download call overwrites this static, so all callers share it.
     */
    private static Handler handler;
    private static Message msg;

    public static void downloadExec(String url, TaskObject _taskobj, File _targetFile, File _targetPath, Handler handler,
                                    TaskListener _taskListener) throws Exception {
        DownloadFile.handler = handler;
        InputStream is = null;
        int downloadFileSize = 0;
        int lastProgress = 0;
        if (url.startsWith("raw://")) {

            Resources res = BingoApplication.getInstance().getResources();
            url = url.substring("raw://".length());
            int rawId = res.getIdentifier(url, "raw", BingoApplication.getInstance().getPackageName());
            is = res.openRawResource(rawId);

        } else {
            HttpRequest httpRequest = new HttpRequest();
            RequestContext requestContext = new RequestContext();
            requestContext.setUrl(url);
            ResponseContext responseContext = httpRequest.request(requestContext);
            // Status codes 200 through 300 inclusive are accepted. Any other status throws with
            // the code in the message before the target file is opened.
            if (responseContext.getStatusCode() >= 200 && responseContext.getStatusCode() <= 300) {
                is = responseContext.getData();
            } else {
                throw new Exception("http statusCode:" + responseContext.getStatusCode());
            }

        }
        // Opening the stream creates the target file, or truncates it if it already exists.
        FileOutputStream fos = new FileOutputStream(_targetFile);
        byte[] bits = new byte[1024];
        int size;
        // The expected size comes from the task. If it is 0 or negative, no progress is reported.
        size = _taskobj.getSize();
        while (true) {
            int len;
            len = is.read(bits);
            if (len == -1) {
                break;
            }
            // Cancel is checked after a read and before the write. Cancelling therefore leaves a
            // partial file and returns normally, with no exception.
            if (_taskobj.isCancel())
                break;
            fos.write(bits, 0, len);
            downloadFileSize += len;
            if (size > 0) {
                // The product is widened to long so that downloadFileSize * 100 cannot overflow
                // int on large files. For example, 512 of 2048 bytes gives 25.
                int p = (int) ((long) downloadFileSize * 100 / size);
                // A percent is reported only when it changes. A large chunk can jump several
                // percent at once, so the listener may see 10 and then 14.
                if (p != lastProgress && _taskListener != null) {
                    _taskListener.onTaskProgress(p);
                    lastProgress = p;
                }
            }
        }
        is.close();
        fos.close();
    }

    public static void downloadExecWithoutLogin(String url, TaskObject _taskobj, File _targetFile, File _targetPath, Handler handler,
                                                TaskListener _taskListener) throws Exception {
        DownloadFile.handler = handler;
        InputStream is = null;
        int downloadFileSize = 0;
        int lastProgress = 0;
        if (url.startsWith("raw://")) {

            Resources res = BingoApplication.getInstance().getResources();
            url = url.substring("raw://".length());
            int rawId = res.getIdentifier(url, "raw", BingoApplication.getInstance().getPackageName());
            is = res.openRawResource(rawId);

        } else {
            HttpRequest httpRequest = new HttpRequest();
            RequestContext requestContext = new RequestContext();
            requestContext.setUrl(url);
            ResponseContext responseContext = httpRequest.request(requestContext);
            if (responseContext.getStatusCode() >= 200 && responseContext.getStatusCode() <= 300) {
                is = responseContext.getData();
            } else {
                throw new Exception("http statusCode:" + responseContext.getStatusCode());
            }

        }
        FileOutputStream fos = new FileOutputStream(_targetFile);
        byte[] bits = new byte[1024];
        int size;
        size = _taskobj.getSize();
        while (true) {
            int len;
            len = is.read(bits);
            if (len == -1) {
                break;
            }
            if (_taskobj.isCancel())
                break;
            fos.write(bits, 0, len);
            downloadFileSize += len;
            if (size > 0) {
                int p = (int) ((long) downloadFileSize * 100 / size);
                if (p != lastProgress && _taskListener != null) {
                    _taskListener.onTaskProgress(p);
                    lastProgress = p;
                }
            }
        }
        is.close();
        fos.close();

    }

    /**
     * Reads at most bufSize bytes at a time until end of stream, so bufSize must not exceed
     * buf.length. Neither stream is closed, and any IOException passes to the caller unchanged.
     */
    public static void copyStream(InputStream is, OutputStream os, byte[] buf, int bufSize) throws IOException {
        try {
            while (true) {
                int count = is.read(buf, 0, bufSize);
                if (count == -1) {
                    break;
                }
                os.write(buf, 0, count);
            }
        } catch (IOException e) {
            throw e;
        }
    }
}
