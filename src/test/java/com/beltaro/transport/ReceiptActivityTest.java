/*
 * Exercises the receipt flow, where a photo enters ReceiptActivity from an album pick or from the
 * camera, passes through a crop request, and is then shown and uploaded to the test server. The
 * helpers play the external apps. picture writes a small JPEG where an intent asked for it, choose
 * opens the image popup and taps an option, and crop asserts and returns the crop request.
 * signedOut drives order 4001 through both sign calls on the server so the transport tab offers
 * the receipt button. The second test rebuilds the screen between the camera request and its
 * result.
 */
package com.beltaro.transport;

import static com.beltaro.transport.Jobs.rowView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.beltaro.R;
import com.beltaro.bean.TransportOrderBean;
import com.beltaro.framework.MainActivity;
import com.beltaro.retrofit.ITransportApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.testing.AppTestRunner;
import com.beltaro.testing.TestServer;
import com.beltaro.usercenter.CertificationTest;
import com.beltaro.utils.AppTextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;

/** The receipt of a signed-out order, and the receipt image screen. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReceiptActivityTest {

    /** A picture the host app writes where it was asked to. */
    static void picture(Uri where) throws Exception {
        File f = new File(where.getPath());
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A 30x40 bitmap gives the width of 30 that later waits look for to tell this picture
            // apart from any other drawable.
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The signed-out order 4001, as SignActivity leaves it. */
    static void signedOut() throws Exception {
        TestServer.login("13800000001");
        ITransportApi api = RetrofitManager.create(ITransportApi.class);
        // The same order is signed twice, first with a null last argument and then with
        // outdoor_signed. The tab shows the receipt button only after both calls.
        api.transportSign("4001", 121.4, 31.2, "上海", null).execute();
        api.transportSign("4001", 121.4, 31.2, "上海", "outdoor_signed").execute();
    }

    private static void choose(ReceiptActivity receipt, int option) {
        Jobs.idle(); // ButterKnife takes one click per main-loop turn
        receipt.findViewById(R.id.iv_image).performClick();
        // The popup is read from the screen's private field because it is not part of the
        // activity's view tree.
        PopupWindow popup = ReflectionHelpers.getField(receipt, "mPopupWindow");
        popup.getContentView().findViewById(option).performClick();
    }

    private static Intent crop(Activity a) {
        Intent crop = shadowOf(a).getNextStartedActivity();
        // Fails at once if the next started activity is anything other than the crop request.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        return crop;
    }

    @Test
    public void uploadsACroppedPhotoAndShowsTheReceipt() throws Exception {
        signedOut();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Jobs.transportTab();
        rowView(main, "4001", R.id.btn_receipt).performClick();
        ReceiptActivity receipt = Jobs.open(main);
        receipt.findViewById(R.id.tv_commit).performClick();
        // Committing before any picture is chosen only yields this toast.
        assertEquals(receipt.getString(R.string.receiptactivity_tips_4), ShadowToast.getTextOfLatestToast());

        // album: the picked file goes to the crop, whose picture is shown and sent
        File album = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
        picture(Uri.fromFile(album));
        choose(receipt, R.id.tv_album);
        Intent pick = shadowOf(receipt).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Plays the album app returning the file written above as jpeg data.
        shadowOf(receipt).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setDataAndType(Uri.fromFile(album), "image/jpeg"));
        Intent crop = crop(receipt);
        assertEquals(Uri.fromFile(album), crop.getData());
        // The crop's output Uri is read from the request and written to, as a crop app would do
        // before returning.
        picture(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(receipt).receiveResult(crop, Activity.RESULT_OK, new Intent());
        ImageView image = receipt.findViewById(R.id.iv_image);
        // The picture appears asynchronously, so the test waits until the shown bitmap has the
        // 30-pixel width written by picture.
        TestServer.await(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 30);
        receipt.findViewById(R.id.tv_commit).performClick();
        // A successful upload finishes the screen, and the success toast is checked only after
        // that.
        TestServer.await(receipt::isFinishing);
        assertEquals("回执上传成功", ShadowToast.getTextOfLatestToast());
        // Back on the tab, the row for 4001 gains the delivery confirmation button once the list
        // reloads.
        TestServer.await(() -> rowView(main, "4001", R.id.bt_confirm_delivery).getVisibility() == View.VISIBLE);

        // the uploaded receipt, shown by its screen
        TransportOrderBean.Entity order = RetrofitManager.create(ITransportApi.class)
                .getTransportOrderListByDay(AppTextUtils.getDayString(0), 1).execute().body().data.list.get(0);
        assertEquals("have_receipt", order.status);
        ReceiptImageShowActivity.startThisActivity(main, order.receipt_image);
        ReceiptImageShowActivity show = Jobs.open(main);
        ImageView shown = show.findViewById(R.id.iv_receipt_image);
        TestServer.await(() -> shown.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 30);
        assertNotNull(order.receipt_image);
    }

    @Test
    public void cameraPhotoStillCroppedAfterTheScreenIsRecreated() throws Exception {
        TestServer.login("13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Registers CertificationTest.Media under MediaStore.AUTHORITY, as CertificationTest.open
        // does for its camera flows.
        Robolectric.setupContentProvider(CertificationTest.Media.class, MediaStore.AUTHORITY);
        // The screen is built directly with order 4001 as its BEAN_TAG extra, without going
        // through the tab.
        ActivityController<ReceiptActivity> screen = Robolectric.buildActivity(ReceiptActivity.class,
                new Intent().putExtra(ReceiptActivity.BEAN_TAG, "4001")).setup();
        choose(screen.get(), R.id.tv_camera);
        Intent camera = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo Uri is taken from the camera request before recreation, so the later crop can
        // be compared against it.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(photo);

        // low memory: the screen is rebuilt while the camera app is in front
        ReceiptActivity receipt = screen.recreate().get();
        // The result is delivered reflectively with request code 1 and a null data intent, so the
        // rebuilt screen must find the photo Uri on its own.
        ReflectionHelpers.callInstanceMethod(receipt, "onActivityResult",
                ClassParameter.from(int.class, 1), ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, null));
        assertEquals(photo, crop(receipt).getData());
    }
}
