/*
 * Launches the launcher activity under Robolectric with the local test server already started,
 * then reports and renders whatever the first screen shows. Queued main-thread work is run first
 * so that a dialog posted during startup is included. Texts are printed depth-first from the
 * activity's decor view, and from the latest dialog if one is showing. Both views are painted onto
 * one bitmap, which is written as a PNG under target.
 */
package com.dortevio.upen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/** The app's start in its host: LauncherActivity with the stand-in server running; prints the first screen and draws it to a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server at " + StubServer.start().baseUrl());
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Runs the tasks posted to the main looper during setup, so a dialog or layout posted at
        // startup exists before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = launcher.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the most recent dialog counts, and only while it is showing; otherwise top stays
        // null and only the activity is drawn.
        View top = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        System.out.println("First screen: " + launcher.getClass().getSimpleName());
        printTexts(screen);
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (top != null) {
            printTexts(top);
            // Dims the activity with black at alpha 77 of 255 (about 30%), then centres the
            // dialog: a 480-wide screen with a 320-wide dialog shifts it by (480-320)/2 = 80.
            canvas.drawColor(Color.argb(77, 0, 0, 0));
            canvas.translate((screen.getWidth() - top.getWidth()) / 2f, (screen.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        // The relative path resolves against the working directory; if target does not exist,
        // FileOutputStream throws.
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first and skips invisible or gone subtrees entirely; an empty TextView
     * prints nothing, and a non-empty one is printed without looking further.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
