/*
 * Lets the user take a photo or choose one from the gallery, passes it to ClipImageActivity for
 * cropping and hands the cropped image back as a file path, a Bitmap and a Base64 string.
 * setHeadImg shows a bottom popup whose buttons start the camera or gallery for a result; the
 * hosting activity must forward its onActivityResult calls to this object's onActivityResult,
 * which routes camera and gallery results to the crop screen and the crop result to the registered
 * callback. Every Context passed in is cast to Activity, so it must be one.
 */
package com.dortevio.upen.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.content.FileProvider;

import com.dortevio.upen.ClipImageActivity;
import com.dortevio.upen.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;

/***
 * 图片
 */

public class PictureUtil {


    /**
     * Request codes that onActivityResult switches on; results carrying other codes fall through
     * to the default branch.
     */
    private static final int LOCAL = 1;
    private static final int CAMERA = 2;
    private static final int CUT = 3;
    /**
     * True scales the result to dstWidth by dstHeight and encodes JPEG; false keeps the original
     * size and encodes PNG.
     */
    private boolean isScaledBitmap;

    private int dstHeight;
    private int dstWidth;
    /**
     * Static, so it holds the popup most recently built by any instance, and every dismiss in the
     * button handlers acts on that one.
     */
    private static PopupWindow SelectPicturePopupWindow;

    private OnActivityResult mOnActivityResult;
    public static final String IMAGE_FILE_NAME = "clip_temp.jpg";
    public static final String DIR_TEMP = Environment.getExternalStorageDirectory() + File.separator + "clip_temp";// 临时文件夹

    /**
     * Opens the gallery directly, without the popup; the result arrives with request code LOCAL.
     */
    public void selectImage(final Context context){
        Intent i = null;
        // From KitKat on, ACTION_PICK on the MediaStore image collection is used; older versions
        // use ACTION_GET_CONTENT.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            i = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }else {
            i = new Intent(Intent.ACTION_GET_CONTENT);
        }
        i.setType("image/*");
        ((Activity)context).startActivityForResult(i, LOCAL);
    }

    public void camera(final Context context){
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the photo to the file getFile returns; getUriForFile throws
        // IllegalArgumentException unless a provider with this authority is declared and its paths
        // cover that file.
        i.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, "com.dortevio.upen.provider", getFile()));
        ((Activity)context).startActivityForResult(i, CAMERA);
    }

    /**
     * Turns scaling off; any dstWidth and dstHeight set earlier stay but are then unused.
     */
    public PictureUtil setHeadImg(final Context context){
        isScaledBitmap = false;
        initView(context);
        return this;
    }

    public PictureUtil setHeadImg(final Context context,int dstWidth, int dstHeight,boolean isScaledBitmap){
        this.dstWidth = dstWidth;
        this.dstHeight = dstHeight;
        this.isScaledBitmap = isScaledBitmap;
        initView(context);
        return this;
    }

    private void initView(final Context context){
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mLayoutInflater.inflate(R.layout.popview_select_picture, null, true);
        Button Photograph_Button = v.findViewById(R.id.Photograph_Button);
        Button SelectImage_Button = v.findViewById(R.id.SelectImage_Button);
        Button Cancel_Button = v.findViewById(R.id.Cancel_Button);

        LinearLayout picture_bg = v.findViewById(R.id.picture_bg);

        Photograph_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //照相
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = getFile();
                // Same target as camera(): the photo goes to the shared temp file rather than
                // coming back in the result intent.
                i.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, "com.dortevio.upen.provider", file));
                ((Activity)context).startActivityForResult(i, CAMERA);
                SelectPicturePopupWindow.dismiss();
            }
        });

        SelectImage_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //相册
                Intent i = null;
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
                    i = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                }else {
                    i = new Intent(Intent.ACTION_GET_CONTENT);
                }
                i.setType("image/*");
                ((Activity)context).startActivityForResult(i, LOCAL);
                SelectPicturePopupWindow.dismiss();
            }
        });
        Cancel_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectPicturePopupWindow.dismiss();
            }
        });

        // Touching the popup's background area closes it as well.
        picture_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectPicturePopupWindow.dismiss();
            }
        });

        SelectPicturePopupWindow = new PopupWindow(v, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        SelectPicturePopupWindow.setBackgroundDrawable(new BitmapDrawable());// 响应返回键必须的语句
        SelectPicturePopupWindow.setFocusable(true);
        SelectPicturePopupWindow.setTouchable(true);
        // Together with the background drawable, this lets a touch outside the popup dismiss it.
        SelectPicturePopupWindow.setOutsideTouchable(true);
        SelectPicturePopupWindow.showAtLocation(SelectPicturePopupWindow.getContentView(), Gravity.BOTTOM, 0, 0);
    }

    private File getFile(){
        // Always the same file at the external storage root, so each new photo overwrites the last
        // one.
        File file = new File(Environment.getExternalStorageDirectory(),IMAGE_FILE_NAME);
        if (!file.exists())
            file.getParentFile().mkdirs();
        return file;
    }

    public String getFilePath(Context context, Uri uri){
        try {
            // A Uri whose scheme is null throws NullPointerException here; file Uris return their
            // path, everything else goes through the content resolver.
            if(uri.getScheme().equals(ContentResolver.SCHEME_FILE)){//文件方式
                return uri.getPath();
            }else{//content方式
                return getFilePathByUri(context, uri);
            }
        } catch (FileNotFoundException e) {
            // Declared by getFilePathByUri; callers then get null, as for any path that cannot be
            // resolved.
            return null;
        }
    }

    private String getFilePathByUri(Context context, Uri uri) throws FileNotFoundException {
        // The file path column of the first row; null when the provider gives no cursor, no row
        // or no such column.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) return null;
        int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        String path = column >= 0 && cursor.moveToFirst() ? cursor.getString(column) : null;
        cursor.close();
        return path;
    }

    private String bitmapToString(Bitmap bitmap, int bitmapQuality) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        if (isScaledBitmap){
            bitmap = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true);
            bitmap.compress(Bitmap.CompressFormat.JPEG, bitmapQuality, stream);
        }else {
            // PNG is lossless and ignores the quality value, so bitmapQuality only matters when
            // scaling is on.
            bitmap.compress(Bitmap.CompressFormat.PNG, bitmapQuality, stream);
        }
        byte[] bytes = stream.toByteArray();
        // Base64.DEFAULT inserts line breaks into the output, so the string spans several lines
        // for all but tiny images.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent intent){
        Log.i("onActivityResult","onActivityResult="+requestCode);
        // Cancelled or any other results are ignored.
        if (resultCode != Activity.RESULT_OK)return;
        switch (requestCode){
            case CAMERA://相机
                // Rebuilds the path getFile uses, since the photo was written to that file rather
                // than returned in the intent.
                String filePath = Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME;
                startCropImageActivity(context,filePath);
                break;
            case LOCAL:
                String realFilePath = getFilePath(context,intent.getData());
                // realFilePath can be null when the Uri has no readable path column; it is passed
                // on as it is.
                startCropImageActivity(context,realFilePath);
                break;
            case CUT:
                // The crop screen returns the path of the cropped image under RESULT_PATH, which
                // is decoded here and then encoded at quality 50.
                String path = intent.getStringExtra(RESULT_PATH);
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                String bitmapStr = bitmapToString(bitmap,50);
                if (mOnActivityResult!=null){
                    mOnActivityResult.onActivityResult(path,bitmap,bitmapStr);
                }
                break;
            default:
                break;

        }
    }

    private void startCropImageActivity(final Context context, String path) {
        Intent intent = new Intent(context, ClipImageActivity.class);
        // The path goes under PASS_PATH, and starting with CUT routes the cropped result back into
        // onActivityResult.
        intent.putExtra(PASS_PATH, path);
        intent.putExtra("CropImageFrom","PersonalCenter");
        ((Activity)context).startActivityForResult(intent, CUT);
    }

    public void setOnActivityResult(OnActivityResult onActivityResult) {
        mOnActivityResult = onActivityResult;
    }

    public interface OnActivityResult{
        void onActivityResult(String path,Bitmap bitmap,String bitmapStr);
    }

    /**
     * Intent extra keys shared with the crop screen: PASS_PATH carries the source image path in,
     * RESULT_PATH carries the cropped file's path out.
     */
    public static final String PASS_PATH = "pass_path";
    public static final String RESULT_PATH = "result_path";



}
