/*
 * Keeps a local file cache of pictures and sounds fetched over the network. Each remote address is
 * mapped by getOptimizeURL and getSoundOrPicPath to one flat file name under fileDirPath, and
 * lookups, downloads and saves all use that mapping. Pictures come through the shared ImageLoader
 * and sounds through a lazily built Volley queue. Both are written to disk off the caller's
 * thread, and the outcome is announced through an app-wide broadcast. getFileCacheManager must run
 * first, because it sets fileDirPath and starts the purge of files older than dateDay days.
 */
package com.dortevio.cache;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.dortevio.upen.UpenApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileCacheManager {
    private static final String TAG = "FileCacheManager";

    /**
     * Volatile so that the double-checked null test in getFileCacheManager sees a fully built
     * instance.
     */
    private static volatile FileCacheManager instance;
    /**
     * Built from the first Context passed to loadSound and reused by all later sound downloads.
     */
    private RequestQueue queue;//下载音频共用的请求队列

    /**
     * Age limit in days used by the purge, measured from each file's last-modified time.
     */
    private static int dateDay = 30;//以这个值为天数，默认30天，手机内存如果不够时建议调低
    /**
     * Stays null until getFileCacheManager first creates the instance; every path built by
     * getSoundOrPicPath is prefixed with it.
     */
    public static String fileDirPath;//文件存放路径

    private FileCacheManager (){}

    public static FileCacheManager getFileCacheManager() {
        if(instance == null) {
            synchronized (FileCacheManager.class) {
                if(instance == null) {
                    instance = new FileCacheManager();
                }
            }
            // Runs only on a call that found no instance, so the directory is set up and the purge
            // is started once per process in the usual case.
            initFilePathAndUpdateFile();
        }

        return instance;
    }

    private static void initFilePathAndUpdateFile () {
        // Places the cache in the app's private data directory, with a trailing slash so that file
        // names can be appended directly.
        fileDirPath = UpenApplication.getContext().getApplicationInfo().dataDir + "/LocalCacheFile/";
        File dir = new File(fileDirPath);
        if (!dir.exists()){
            dir.mkdir();
        }

        deleteOutDataFile();
    }

    /***
     * 删除过期的文件，默认删除 dateDay 天前的文件
     */
    private static void deleteOutDataFile(){

        // The scan and the deletes run on their own thread, so getFileCacheManager returns before
        // the purge finishes.
        new Thread( new Runnable() {
            @Override
            public void run() {
                File file = new File(fileDirPath);
                File[] childFile = file.listFiles();
                Long newtime = System.currentTimeMillis();
                // 30 * 60 * 60 * 24 gives 2,592,000 seconds as an int; multiplying by 1000L turns
                // it into the long 2,592,000,000 ms.
                long times = dateDay * 60 * 60 * 24 * 1000L;
                List<String> nameList = new ArrayList<String>();

                for (File f : childFile) {
                    Long time = f.lastModified();
                    if (newtime - time > times) {
                        nameList.add(f.getAbsolutePath());
                    }
                }

                // Only plain files that still exist are deleted; subdirectories are left in place.
                for (int i = 0; i < nameList.size(); i++) {
                    File nfile = new File(nameList.get(i));
                    if (nfile.exists() && nfile.isDirectory() == false) {
                        nfile.delete();
                    }
                }
            }
        }).start();
    };

    /**
     * 缓存一段文字信息中包含的所有图片
     * @param context
     * @param topic  类似这样"请<img src='图片地址'/>看"
     */
    public void CacheAllPicture(Context context,String topic){
        // The non-greedy group captures the single-quoted src of each tag written exactly as <img
        // src='...'/>, so other quoting or spacing is not matched.
        String imgTag = "<img src='(.*?)'/>";
        Pattern imgPattern = Pattern.compile(imgTag);
        Matcher imgMath =  imgPattern.matcher(topic);
        while(imgMath.find()){
            String url = getSoundOrPicPath(imgMath.group(1));
            File file = new File(url);
            // A picture whose mapped cache file already exists is not downloaded again.
            if (file.exists()){
                continue;
            }else{loadPicture(imgMath.group(1));}
        }
    }

    /**
     * 缓存图片
     * @param url 图片网络路径
     */
    public void loadPicture(String url) {
        // Normalises the address first, so the loader fetches the trimmed URL with any ?t= stamp
        // moved before the extension.
        loadOptimizePicture(getOptimizeURL(url));
    }

    /**
     *原始图片缓存到本地
     * @param url
     */
    public void loadOptimizePicture(final String url) {

        if(url==null || url.length()<1)
            return;

        ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                sendDownLoadResultBroadCast(false,url);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // saveFile only queues the write on a new thread, so the success broadcast can go
                // out before the file is on disk.
                saveFile(url, loadedImage);
                sendDownLoadResultBroadCast(true,url);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    /***
     * 下载音频
     * @param url 下载路径
     * @param context
     */
    public void loadSound(final String url, Context context){
        final String urls = getSoundOrPicPath(url);
        File file = new File(urls);
        // The existence check uses the raw url, while the request below sends the encoded form.
        if(file.exists()) return;

        FileRequest postsr =  new FileRequest(encode(url),
                new Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(byte[] response) {
                        final byte[] fileBytes = response;
                        // Volley hands the response to the listener on the main thread, so the
                        // disk write is moved to a new thread and the broadcast follows it there.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                //将音频字节数组进行保存（例如写到已知文件夹）
                                saveFile(url,fileBytes);
                                sendDownLoadResultBroadCast(true,url);
                            }
                        }).start();

                    }
                },new Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError error) {
                sendDownLoadResultBroadCast(false,url);
            }

        }
        );
        postsr.setTag("cache-sound");

        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }
        queue.add(postsr);

    }

    /**
     * Writes the raw bytes synchronously on the caller's thread; an error is only printed, which
     * can leave a partial file.
     */
    public void saveFile(String name ,byte[] by) {
        FileOutputStream out = null;
        File file = new File(getSoundOrPicPath(name));
        try {
            out = new FileOutputStream(file);
            out.write(by);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(out!=null){
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
    /**
     * Rewrites a URL character by character: a space becomes %20, a char above 128 is URL-encoded
     * as UTF-8, and everything else is copied. For example, "a b中" becomes "a%20b%E4%B8%AD".
     */
    public String encode(String input) {
        int l;
        char c;

        l = input.length();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < l; i++) {
            c = input.charAt(i);

            if (c	== ' ') {
                sb.append("%20");// 将空格替换成"%20"
            }else if(c > 128) {
                try {
                    sb.append(URLEncoder.encode(input.substring(i, i + 1), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                sb.append(c);
            }
        }

        return sb.toString();
    }
    public boolean isSoundExists(String soundOrPicPath) {
        File file=new File(soundOrPicPath);
        if(file.exists()){
            return true;
        }
        return false;
    }

    /***
     * 优化URL地址,把时间戳移到扩展名之前
     * @param name
     * @return
     */
    public String getOptimizeURL(String name) {
        if(name==null)
            return "";
        // 处理文件名中的时间戳
        int timeStampTag = name.indexOf("?t=");
        // 时间戳
        String timeStamp = "";
        // Greater than zero rather than not -1, so a name that starts with ?t= gets no stamp.
        if (timeStampTag > 0)
            timeStamp = name.substring(timeStampTag + 3);
        //解决URL后面添加多余尾缀的情况
        int jpgTag = name.indexOf(".jpg");
        if (jpgTag != -1) {
            name = name.substring(0, jpgTag + 4);
        }
        int pngTag = name.indexOf(".png");
        if (pngTag != -1) {
            name = name.substring(0, pngTag + 4);
        }

        // Sound files are keyed by bare file name, so the same file name from two hosts maps to
        // one cache entry.
        if(name.endsWith(".wav")||name.endsWith(".mp3")){
            name=name.substring(name.lastIndexOf("/")+1);
        }
        int lastDotIndex = name.lastIndexOf(".");
        return name.substring(0, lastDotIndex) + timeStamp
                + name.substring(lastDotIndex);
    }
    /**
     * 获取缓存的图片
     *
     * @param name
     *
     */
    public Bitmap getFileBitmap(String name)
    {
        Log.d(TAG,"getFileBitmap: name: "+name);
        Bitmap newBitmap = null;
        FileInputStream fis;

        String filePath = getSoundOrPicPath(name);
        File file = new File(filePath);
        if (file.exists())
        {
            try
            {
                fis = new FileInputStream(file);
                newBitmap = BitmapFactory.decodeStream(fis);
                fis.close();
            } catch (FileNotFoundException e)
            {
                e.printStackTrace();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return newBitmap;
    }
    public String getSoundOrPicPath(String name) {
        final String optimizeURL = getOptimizeURL(name);
        return fileDirPath + optimizeURL.replace("/", "_");
    }

    public void saveFile(final String name ,final Bitmap bit) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                File file = new File(getSoundOrPicPath(name));
                try {
                    // Draws the loaded picture onto a new ARGB_8888 bitmap and compresses that
                    // copy rather than the loader's bitmap.
                    Bitmap newBitmap = Bitmap.createBitmap(bit.getWidth(),
                            bit.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(newBitmap);
                    canvas.drawBitmap(bit, 0, 0, null);

                    OutputStream stream = new FileOutputStream(file);
                    // The test is true when the name contains ".png" or ".PNG". Such names are
                    // saved losslessly as PNG, and all others are saved as JPEG at quality 80.
                    if (!((name.indexOf(".PNG") == -1)&&(name.indexOf(".png") == -1))) {
                        newBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    } else {
                        newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                    }

                    stream.flush();
                    stream.close();

                }catch (FileNotFoundException e ) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * The intent has no target component, so any receiver registered for these actions gets it,
     * with the address used for the download in EXTRA_DOWNLOAD_URL.
     */
    private void sendDownLoadResultBroadCast(boolean isSuccess,String downloadurl){
        final Intent i = new Intent();
        if(isSuccess){
            i.setAction(ACTION_DOWNLOAD_SUCCESS);
        }else{
            i.setAction(ACTION_DOWNLOAD_FAIL);
        }
        i.putExtra(EXTRA_DOWNLOAD_URL,downloadurl);
        UpenApplication.getContext().sendBroadcast(i);
    }

    public static String ACTION_DOWNLOAD_SUCCESS = "com.dortevio.action.downloadsuccess";
    public static String ACTION_DOWNLOAD_FAIL = "com.dortevio.action.downloadFail";
    public static String EXTRA_DOWNLOAD_URL= "com.dortevio.extra.downloadurl";
}
