/*
 * Launches PageActivity against the local backend and waits until the banner's first page shows a
 * loaded image. It then prints the backend URL and the visible texts, and saves the drawn window
 * as a PNG. main runs just this test through JUnit, so a build step can run it like a program.
 */
package com.calridor.shipcargo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.calridor.shipcargo.activity.PageActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the backend stand-in on this machine, the app pointed at it, PageActivity launched as the
 * launcher would; prints the texts on the screen and writes target/start.png.
 * Run with: mvn -q test-compile exec:exec@start
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        PageActivity activity = Robolectric.buildActivity(PageActivity.class).setup().get();
        ViewPager pager = (ViewPager) ((Banner) activity.findViewById(R.id.banner)).getChildAt(0);
        // The banner's pager stays empty until pages are added, and each image arrives from the
        // backend later, so both conditions must hold before the screenshot.
        waitFor(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
        View root = activity.getWindow().getDecorView();
        System.out.println("Backend: " + backend.url());
        System.out.println("Screen texts: " + texts(root));
        // The window's size follows the qualifiers in the test base's configuration, and native
        // graphics mode makes drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(StartApp.class, "start"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exit code 0 on success and 1 on any failure, with the failure traces on standard error.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
