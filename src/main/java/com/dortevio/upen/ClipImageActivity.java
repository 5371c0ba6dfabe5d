/*
 * Crops a picture to its centred square and returns it as a JPEG file. initView decodes the file
 * named by the PASS_PATH extra, keeps the crop in clipped, and shows it. The confirm button writes
 * clipped into the temp directory and returns its path under RESULT_PATH with RESULT_OK. Back
 * closes without a result.
 */
package com.dortevio.upen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dortevio.upen.utils.AppKit;
import com.dortevio.upen.utils.PictureUtil;
import com.selrafen.lcrapiddeveloplibrary.base.XActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture at extra pass_path to its centred square and returns the cropped JPEG file as result_path.
 */
public class ClipImageActivity extends XActivity {
    private Bitmap clipped;

    @Override
    public int getLayoutId() {
        return R.layout.activity_clip_image;
    }

    @Override
    public void initView() {
        super.initView();
        String path = getIntent().getStringExtra(PictureUtil.PASS_PATH);
        // A missing extra and an undecodable file both give null here, and either one ends the
        // screen with a toast.
        Bitmap source = path == null ? null : BitmapFactory.decodeFile(path);
        if (source == null) {
            AppKit.ShowToast(context, R.string.change_fail);
            finish();
            return;
        }
        // The shorter side sets the square, and the offsets centre it. For example, 4000×3000
        // gives side 3000, x offset (4000−3000)/2 = 500 and y offset 0.
        int side = Math.min(source.getWidth(), source.getHeight());
        clipped = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        ((ImageView) findViewById(R.id.clip_image)).setImageBitmap(clipped);
    }

    @Override
    public void initListener() {
        super.initListener();
        findViewById(R.id.back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If mkdirs fails, opening the stream throws a FileNotFoundException, which the
                // IOException catch turns into the failure toast.
                File dir = new File(PictureUtil.DIR_TEMP);
                dir.mkdirs();
                // The fixed name means each confirm overwrites the previous result.
                File file = new File(dir, "clip_result.jpg");
                // try-with-resources closes the stream before the path is returned, so the caller
                // reads a complete file.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    clipped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    AppKit.ShowToast(context, R.string.change_fail);
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra(PictureUtil.RESULT_PATH, file.getAbsolutePath()));
                finish();
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }
}
