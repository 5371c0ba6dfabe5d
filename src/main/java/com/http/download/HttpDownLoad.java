/*
 * Fetches a URL over HTTP on a background thread and writes the body into a file in the download
 * directory, reporting progress through the caller's Handler. The constructor prepares the
 * directory and an empty file. run() then connects, reports the length, and waits until the owner
 * calls setstart(true) or setInterrupt(true) before reading. Those two Boolean flags are the only
 * state shared with other threads, and setInterrupt can also end a transfer already under way.
 */
package com.http.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fenbetia.talkypenlibrary.util.LogUtils;
import com.fenbetia.talkypenlibrary.util.MediaManage;
import com.socket.client.SocketUntil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Downloads urlPath into DOWNLOADDIRECTORY + filename on its own thread and reports to the
 * handler. what 1 carries the total length as a Long, and what 2 carries the URL when reading
 * ends. 131072 is sent on a non-2xx status, a reply without Content-Length, a malformed URL or an
 * IOException.
 */
public class HttpDownLoad extends Thread {
    private String                mFilename  = null;
    private String                TAG        = "HttpDownLoad";
    private Context               context    = null;
    /**
     * Both timeouts are 30000 ms, applied to connecting and to each blocking read.
     */
    private static int            CONNECTTIMEOUT  = 1000 * 30;
    private static int            READTIMEOUT     = 1000 * 30;
    private Handler               handler    = null;
    private String                filePath   = null;
    private String                urlPath    = null;
    /**
     * Byte offset sent in the Range header; the local file is still written from offset 0.
     */
    private long                  start_pos = 0;
    /**
     * Polled by run(): setInterrupt(true) skips the start wait and stops the read loop between
     * chunks.
     */
    private Boolean               isInterrupt    = false;
    private Boolean               isStart    = false;

    public HttpDownLoad(Context context, Handler handler, String urlPath, String filename, long start_pos) {
        super();
        this.context = context;
        this.handler = handler;
        this.urlPath = urlPath;
        this.mFilename = filename;
        filePath = SocketUntil.DOWNLOADDIRECTORY + this.mFilename;
        this.start_pos = start_pos; // 已下载资源大小

        // The directory and an empty target file are created here so the path exists before run()
        // starts; run() repeats both steps in case they were removed meanwhile.
        File file = new File(SocketUntil.DOWNLOADDIRECTORY);
        if (!file.exists()) {
            file.mkdirs();
        }

        File file2 = new File(filePath);
        try {
            if (!file2.isFile()) {
                file2.createNewFile();
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }

    }

    public String getDownLoadUrl()
    {
        // Once run() has started, this returns the URL as rewritten by MediaManage.formatEncode,
        // not the string passed in.
        return this.urlPath;
    }

    public static long getFileSize(File file) throws Exception
    {
        // Returns 0 for a null or missing file; otherwise the size is FileInputStream.available(),
        // the bytes left to read in a freshly opened local file.
        long size = 0;
        if (file == null)
        {

        }
        else if (file.exists())
        {
            FileInputStream fis = new FileInputStream(file);
            size = fis.available();
        }
        return size;
    }

    @Override
    public void run() {
        RandomAccessFile raf = null;
        try {

            // The encoded URL replaces urlPath, so both the DOWNLOAD_FINISH message and
            // getDownLoadUrl carry this form.
            urlPath = MediaManage.formatEncode(urlPath);
            URL url = new URL(urlPath);
            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setRequestMethod("GET");
            urlConn.setDoInput(true);
            urlConn.setConnectTimeout(CONNECTTIMEOUT);
            urlConn.setReadTimeout(READTIMEOUT);
            // Asks for bytes from start_pos onward. For example, 5000 gives "bytes=5000-".
            urlConn.setRequestProperty("Range", "bytes=" + start_pos + "-");

            LogUtils.e(TAG, "start_post=" + start_pos);

            // 确保下载目录存在
            File file = new File(SocketUntil.DOWNLOADDIRECTORY);
            if (!file.exists()) {
                boolean rs = file.mkdirs(); // 创建目录
                Log.d("devlog", "==create file=" + rs);
            }

            filePath = SocketUntil.DOWNLOADDIRECTORY + mFilename;
            Log.d("devlog", "filename=" + mFilename);
            Log.d("devlog", "filePath=" + filePath);
            File file2 = new File(filePath);
            try {
                if (!file2.isFile()) {
                    boolean rs = file2.createNewFile(); // 创建新文件
                    Log.d("devlog", "==createFiles=" + rs);
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            Log.d("devlog", "Files==" + file2.isFile());
            Log.d("devlog", "File==" + file.exists());

            // "rw" mode keeps any existing contents, and bytes are overwritten from the position
            // set below.
            raf = new RandomAccessFile(filePath, "rw");

            // The file holds only the bytes from start_pos on: SocketSendFileThread sends it from
            // its start, the first file_total bytes.
            raf.seek(0);

            int status = urlConn.getResponseCode();
            LogUtils.e("HttpDownLoad", "HttpDownLoad->status=" + status);
            // Any 2xx with a Content-Length counts as success, so both 200 and 206 are accepted.
            if (status < 200 || status >= 300 || urlConn.getHeaderFields().get("Content-Length") == null) // 请求失败
            {
                // 资源没下载完成
                handler.sendEmptyMessage(SocketUntil.HTTPT_OPEN_FAIL);
            }
            else {

                Map<String, List<String>> headers = urlConn.getHeaderFields();
                LogUtils.e("HttpDownLoad", "显示响应Header信息...\n" + headers.toString());
                String length = headers.get("Content-Length").toString();
                LogUtils.e("HttpDownLoad", "HttpDownLoad->Content-Length=" + length);
                // The header value is a List whose toString is bracketed: a length of 5000 gives
                // "[5000]", and substring(1, length - 1) strips it to "5000" before parsing.
                long Content_Length = Integer.parseInt(length.substring(1, length.length() - 1));
                LogUtils.e("HttpDownLoad", "HttpDownLoad->Content-Length=" + Content_Length);
                Message msg2 = new Message();
                msg2.what = SocketUntil.DOWNLOAD_START;
                // For a ranged 206 reply, Content-Length is the size of the remaining part, not of
                // the whole resource.
                msg2.obj = Content_Length;
                handler.sendMessage(msg2);

                // 等待开始下载或中断
                while (true) {
                    // Polls every 100 ms; an InterruptedException is only printed, so
                    // Thread.interrupt() does not end this wait, only the two flags do.
                    if (isInterrupt || isStart) {
                        break;
                    }
                    try {
                        Thread.sleep(100);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Also reached after an interrupt during the wait; the loop below then exits
                // before its first read, and DOWNLOAD_FINISH is still sent.
                InputStream in = urlConn.getInputStream();
                byte[] buf = new byte[1024 * 32];
                int len = 0;

                while (true) {
                    // Checked once per chunk, so a stop takes effect only after the current read
                    // of up to 32 KB returns.
                    if (isInterrupt) {
                        break;
                    }
                    len = in.read(buf);
                    if (len > -1) {
                        raf.write(buf, 0, len);
                    }
                    else {
                        break;
                    }
                }
                in.close();
                // Sent both on end of stream and after a stop via setInterrupt, so receiving it
                // does not mean the file is complete.
                Message msg = new Message();
                msg.what = SocketUntil.DOWNLOAD_FINISH;
                msg.obj = urlPath;
                handler.sendMessage(msg);
            }
            raf.close();

        }

        catch (MalformedURLException e) {
            // MalformedURLException is a subclass of IOException, so it has to be caught before
            // the next clause; raf is still null here because the URL is built before the file is
            // opened.
            e.printStackTrace();
            handler.sendEmptyMessage(SocketUntil.HTTPT_OPEN_FAIL);
        }
        catch (IOException e) {
            e.printStackTrace();
            // raf is null when the failure happens before the file is opened, for example in
            // openConnection.
            if (raf != null) {
                try {
                    raf.close();
                }
                catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            handler.sendEmptyMessage(SocketUntil.HTTPT_OPEN_FAIL);

        }

        try {
            // Every outcome ends with a 200 ms pause before the thread finishes.
            Thread.sleep(200);
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * Can be called before or during run(); true ends both the start wait and the read loop.
     */
    public void setInterrupt(Boolean brk) {
        isInterrupt = brk;
    }

    /**
     * Lets run() move from the wait to reading the body; it has no effect once reading has begun.
     */
    public void setstart(Boolean bstart) {
        isStart = bstart;
    }
}
