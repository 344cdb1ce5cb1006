/*
 * The steps run strictly in order: server, launcher activity, polling the splash for its next
 * Intent, building the activity that Intent names, then printTexts and a fixed-size render of its
 * decor view.
 */
package com.beltaro;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltaro.testing.AppTestRunner;
import com.beltaro.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command (not one of the tests: surefire runs it only when named): starts the
 * API server stand-in, then the app in Robolectric as Android starts it, through the manifest's
 * application and launcher activity, and shows the first screen after the splash: its visible
 * texts are printed and a PNG of it is written to target/start-screen.png.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        System.out.println("API server stand-in at " + TestServer.start());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.beltaro");
        // getLaunchIntentForPackage returns null when no activity has the launcher category, and
        // this line then throws a NullPointerException.
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Launcher: " + splash.getClass().getName());
        Intent next = null;
        // Polls up to 100 rounds of 100 ms virtual looper time plus 20 ms real sleep, about 10 s
        // virtual and 2 s real, so delayed handler posts and work from other threads that posts
        // back can start the next screen.
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash opened no screen", next);
        // The next screen is built by hand because Robolectric records started activities rather
        // than launching them.
        Activity first = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("First screen: " + first.getClass().getName());
        View root = first.getWindow().getDecorView();
        printTexts(root);
        // 480 by 800 with EXACTLY specs forces a fixed phone-sized layout, independent of the
        // configuration Robolectric runs with.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // The NATIVE graphics mode on the class lets this draw produce real pixels.
        root.draw(new Canvas(bitmap));
        File png = new File("target", "start-screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    /**
     * Depth-first walk that prints each visible TextView's text, or its hint when the text is
     * empty; a view that is not VISIBLE skips its whole subtree, though parents above the start
     * view are not checked.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
