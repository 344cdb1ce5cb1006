/*
 * Checks that the manifest's application is AppApplication2 and follows the splash screen on a
 * fresh server. The splash stores the default info, writes its start image to launch1.jpg in the
 * external cache, and only after that stores the image URL. After three seconds of looper time it
 * opens LoginActivity and finishes. A second launch then uses the saved image as its background.
 * The second test checks that LoginActivity, given a stored login, forwards straight to
 * MainActivity.
 */
package com.beltaro.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.beltaro.R;
import com.beltaro.application.AppApplication2;
import com.beltaro.auth.login.LoginActivity;
import com.beltaro.bean.DefaultInfoBean;
import com.beltaro.testing.AppTestRunner;
import com.beltaro.testing.TestServer;
import com.beltaro.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

/** The manifest's application, the splash screen and the way on to login and main. */
@RunWith(AppTestRunner.class)
public class SplashActivityTest {

    @Test
    public void splashStoresDefaultInfoSavesNextImageAndOpensLogin() {
        TestServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AppApplication2);
        SharedPreferencesUtils sps = new SharedPreferencesUtils(app, "beltaro");
        File image = new File(app.getExternalCacheDir(), "launch1.jpg");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        BitmapFactory.Options saved = new BitmapFactory.Options();
        // Only the bounds are decoded, so the polling below reads the file's size without building
        // a bitmap.
        saved.inJustDecodeBounds = true;
        TestServer.await(() -> { // written whole: the seed's 64 x 64 start image
            BitmapFactory.decodeFile(image.getPath(), saved);
            return saved.outWidth == 64 && saved.outHeight == 64;
        });
        TestServer.await(() -> !sps.getValue("launch_image_url", String.class).isEmpty()); // stored once the image is saved
        assertNotNull(sps.getObject("default_info", DefaultInfoBean.class).getStart_img());
        // The stored launch URL must be the very start_img of the stored default info, so the
        // saved image belongs to that info.
        assertEquals(sps.getObject("default_info", DefaultInfoBean.class).getStart_img(),
                sps.getValue("launch_image_url", String.class));
        // Navigation is delayed on the main looper, so three seconds of looper time must pass
        // before LoginActivity is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // the next launch shows the saved image (64 x 64), not the layout's ic_splash (54 x 96)
        SplashActivity next = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The cast requires the background to be a bitmap drawable; its 64 x 64 size tells the
        // saved file apart from the layout's 54 x 96 image.
        Bitmap shown = ((BitmapDrawable) next.findViewById(R.id.rl_splash_root).getBackground()).getBitmap();
        assertEquals("64x64", shown.getWidth() + "x" + shown.getHeight());
    }

    @Test
    public void storedLoginGoesStraightToMain() {
        TestServer.login("13800000001");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The forward happens during setup itself, so no waiting is needed before the started
        // intent is read.
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }
}
