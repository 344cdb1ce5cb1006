/*
 * Uploads a receipt for order 4001 directly through the upload API, then works on the transport
 * tab. First it sees the row's confirm button locked and counting down. Then it clicks that button
 * and opens ConfirmDeliverActivity. A navigation tap before any location fix gives the st_message6
 * toast. After a GPS fix, a second tap confirms delivery, closes the screen with a success toast,
 * and changes the row's status to the status_2 text.
 */
package com.beltaro.transport;

import static com.beltaro.transport.Jobs.rowView;
import static com.beltaro.transport.Jobs.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.beltaro.R;
import com.beltaro.framework.MainActivity;
import com.beltaro.retrofit.IFileUploadApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.testing.AppTestRunner;
import com.beltaro.testing.Gps;
import com.beltaro.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** Confirming the delivery of an order whose receipt is in. */
@RunWith(AppTestRunner.class)
public class ConfirmDeliverActivityTest {

    @Test
    public void confirmDeliveryAfterTheHour() throws Exception {
        ReceiptActivityTest.signedOut();
        MediaType type = MediaType.parse("image/pjpeg");
        // The upload is called outside any screen: the first part carries the order id 4001, and
        // the receipt_image part is a one-byte body.
        RetrofitManager.getAppUploadFileRetrofit().create(IFileUploadApi.class).uploadReceipt(
                RequestBody.create(type, "4001"),
                MultipartBody.Part.createFormData("receipt_image", "r.jpg", RequestBody.create(type, new byte[]{1}))).execute();
        // Location permission and GPS must be on before the main screen starts, or later fixes
        // would not reach the delivery screen.
        Gps.allow();
        MainActivity main = Jobs.transportTab();
        View confirm = rowView(main, "4001", R.id.bt_confirm_delivery);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        // signed just now: locked for an hour, counting down (a rebind of the row makes it clickable
        // until the next tick locks it again)
        TestServer.await(() -> text(confirm).endsWith("秒 后可点击") && !confirm.isClickable());

        // an hour later the button works
        confirm.performClick();
        // Builds the delivery screen from the intent the click started, since Robolectric does not
        // start it on its own.
        ConfirmDeliverActivity deliver = Jobs.open(main);
        deliver.findViewById(R.id.btn_start_navi).performClick();
        assertEquals(deliver.getString(R.string.st_message6), ShadowToast.getTextOfLatestToast());
        // Feeds GPS fixes until the screen's private mCurrentLocation is set, so the next tap has
        // a position to send.
        Gps.locate(() -> ReflectionHelpers.getField(deliver, "mCurrentLocation") != null);
        deliver.findViewById(R.id.btn_start_navi).performClick();
        TestServer.await(deliver::isFinishing);
        assertEquals("确认送达成功", ShadowToast.getTextOfLatestToast());
        // The list reloads asynchronously after delivery, so the test waits until the row's status
        // text reads status_2.
        TestServer.await(() -> text(rowView(main, "4001", R.id.btn_order_status))
                .equals(main.getString(R.string.capacity_order_adapter_status_2)));
    }
}
