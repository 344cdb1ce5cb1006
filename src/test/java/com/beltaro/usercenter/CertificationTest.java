/*
 * Drives the driver's certification screens for ID, car and other certificates, plus
 * CarInfoActivity, against the test server. open logs in a given phone, grants the camera
 * permission, registers Media under the media store authority and builds the screen. photo, date
 * and pickCarType play the dialogs and external apps a user would go through, and user reads back
 * what the server stored. The screens for 13800000002 take input, while those for 13800000001 hide
 * the commit button and refuse changes with toasts. The commit checks run in a fixed order:
 * network first, then each required field.
 */
package com.beltaro.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beltaro.R;
import com.beltaro.auth.ChangeSimplyInfoActivity;
import com.beltaro.bean.UserInfoBean;
import com.beltaro.retrofit.IUserApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.testing.AppTestRunner;
import com.beltaro.testing.TestServer;
import com.beltaro.usercenter.certification.CarCertificationActivity;
import com.beltaro.usercenter.certification.OtherCertificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** ID, car and other certification, and the car info screen. */
@RunWith(AppTestRunner.class)
public class CertificationTest {

    /**
     * Each call logs in anew, so a second open within a test switches the user for the screens
     * built after it.
     */
    private static <T extends Activity> T open(String phone, Class<T> screen) {
        TestServer.login(phone);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** The host's media store: Android hands a camera's file:// output to it (targetSdk 23) before the camera starts. */
    public static class Media extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * The remaining operations do nothing and return null or 0, as only call is used.
         */
        @Override
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri u) {
            return null;
        }

        @Override
        public Uri insert(Uri u, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri u, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri u, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /**
     * Idling the main looper before the tap lets earlier work settle, and idling after it lets the
     * tap's posted work, such as toasts or dialogs, run before the caller asserts.
     */
    private static void click(Activity a, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        // The view must be a TextView, since any other type makes the cast throw.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static File picture(File f) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Writes the same 30x40 JPEG as the receipt tests, and the screens only need it to
            // decode as a picture.
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** Taps a photo slot, picks the camera (or the album) in its dialog and hands back a picture. */
    private static void photo(Activity a, int slot, boolean camera) throws Exception {
        click(a, slot);
        // The photo dialog is taken as the latest dialog, so the preceding click must have shown
        // it.
        ShadowDialog.getLatestDialog().findViewById(camera ? R.id.tv_camera : R.id.tv_album).performClick();
        Intent host = shadowOf(a).getNextStartedActivity();
        if (camera) {
            // For the camera, the picture is written where the request's EXTRA_OUTPUT points, and
            // the result carries no data.
            picture(new File(((Uri) host.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
            shadowOf(a).receiveResult(host, Activity.RESULT_OK, null);
        } else {
            File f = picture(new File(a.getCacheDir(), "album.jpg"));
            // For the album, a file in the cache directory is returned as the result's data with a
            // jpeg type.
            shadowOf(a).receiveResult(host, Activity.RESULT_OK, new Intent().setDataAndType(Uri.fromFile(f), "image/jpeg"));
        }
    }

    private static void date(Activity a, int id) {
        click(a, id);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based in updateDate, so month 0 is the first month, which the tests read
        // back from the server as month 1.
        d.updateDate(2030, 0, 5);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static UserInfoBean.UserInfo user() throws Exception {
        // Reads the logged-in user's info through the API, which gives the server's stored state
        // rather than what the screen shows.
        return RetrofitManager.create(IUserApi.class).getUserInfo().execute().body().data.info;
    }

    private static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi NetworkInfo means online and null means no network, and the screens
        // check this before committing.
        shadowOf(cm).setActiveNetworkInfo(on ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static void toast(Activity a, int res) {
        assertEquals(a.getString(res), ShadowToast.getTextOfLatestToast());
    }

    /** Car type picked in CarTypeActivity and handed back to the screen that asked. */
    private static void pickCarType(Activity a, int row) {
        click(a, R.id.rl_car_type);
        // The car type screen is built from the very intent the asking screen started, so it
        // receives the same extras.
        Intent ask = shadowOf(a).getNextStartedActivity();
        CarTypeActivity types = Robolectric.buildActivity(CarTypeActivity.class, ask).setup().get();
        ListView list = types.findViewById(R.id.lv_cartype);
        // Waits until the list has loaded past the wanted row before tapping it.
        TestServer.await(() -> list.getCount() > row);
        list.performItemClick(null, row, 0);
        assertTrue(types.isFinishing());
        // Hands the chosen type back as the result of the original request.
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, shadowOf(types).getResultIntent());
    }

    @Test
    public void idPhotosAndExpirySentThenUnderReviewAndLocked() throws Exception {
        DriverIdCertificationActivity a = open("13800000002", DriverIdCertificationActivity.class);
        photo(a, R.id.iv_id_front, true);
        photo(a, R.id.iv_id_back, false);
        photo(a, R.id.iv_id_man, true);
        photo(a, R.id.iv_driver_id, true);
        date(a, R.id.tv_driver_identity_expire);
        click(a, R.id.tv_commit);
        // A successful commit hides the commit button and makes the photo slots unclickable.
        TestServer.await(() -> a.findViewById(R.id.tv_commit).getVisibility() == View.GONE);
        assertEquals(a.getString(R.string.driveridcertificationactivity_status_3), text(a, R.id.tv_id_certification_state));
        assertFalse(a.findViewById(R.id.iv_id_front).isClickable());
        UserInfoBean.UserInfo.DriverExtend e = user().getDriver_extend();
        // id_auth reads 2 after the commit, whereas the test without a commit still reads 0.
        assertEquals("2", e.getId_auth());
        assertEquals("2030-1-5", e.getDriver_id_expire());
        // Uploaded images come back from the server as http URLs.
        assertTrue(e.getImage_id_back().startsWith("http") && e.getImage_driver_id().startsWith("http"));
    }

    @Test
    public void idCommitNeedsNetworkFourPhotosAndExpiry() throws Exception {
        DriverIdCertificationActivity a = open("13800000002", DriverIdCertificationActivity.class);
        // Without a network the commit stops at the network toast before any field is checked.
        network(false);
        click(a, R.id.tv_commit);
        toast(a, R.string.common_network_error);
        network(true);
        photo(a, R.id.iv_id_front, true);
        photo(a, R.id.iv_id_back, true);
        photo(a, R.id.iv_id_man, true);
        click(a, R.id.tv_commit);
        // With the fourth photo missing the commit gives hint_8, and with all four photos but no
        // expiry date it asks for the expiry.
        toast(a, R.string.driveridcertificationactvity_hint_8);
        photo(a, R.id.iv_driver_id, true);
        click(a, R.id.tv_commit);
        toast(a, R.string.driveridcertificationactivity_driver_id_expire);
        assertEquals("0", user().getDriver_extend().getId_auth());
    }

    @Test
    public void carTypePlateAndPhotosSentThenLocked() throws Exception {
        CarCertificationActivity a = open("13800000002", CarCertificationActivity.class);
        // Waits until at least one broadcast has been sent before picking a car type.
        TestServer.await(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        pickCarType(a, 2);
        TestServer.await(() -> text(a, R.id.tv_car_type).equals("4.2米厢式货车"));
        click(a, R.id.rl_car_num);
        Intent plate = shadowOf(a).getNextStartedActivity();
        assertEquals(ChangeSimplyInfoActivity.class.getName(), plate.getComponent().getClassName());
        // The plate row opens ChangeSimplyInfoActivity with type 3 in its extras.
        assertEquals(3, plate.getIntExtra("type", 0));
        photo(a, R.id.ll_car_front, true);
        photo(a, R.id.ll_car_side, false);
        photo(a, R.id.ll_driving_license, true);
        photo(a, R.id.ll_driver_and_car, true);
        click(a, R.id.tv_commit);
        TestServer.await(() -> a.findViewById(R.id.tv_commit).getVisibility() == View.GONE);
        assertEquals(a.getString(R.string.carcertificationactivity_status_3), text(a, R.id.tv_drivernotice));
        click(a, R.id.rl_car_type);
        // After the commit the type and plate rows refuse edits with hint_2 and hint_4, where the
        // other user's screen gives hint_1 and hint_3.
        toast(a, R.string.carinfoactivity_toast_hint_2);
        click(a, R.id.rl_car_num);
        toast(a, R.string.carinfoactivity_toast_hint_4);
        UserInfoBean.UserInfo.DriverExtend e = user().getDriver_extend();
        assertEquals("2", e.getIs_auth());
        assertEquals("4.2米厢式货车", e.getCar_type_cn());
        assertTrue(e.getImage_car_side().startsWith("http") && e.getImage_car_man().startsWith("http"));
    }

    @Test
    public void plateChangeThatFailsClosesItsProgress() {
        TestServer.login("13800000002");
        ChangeSimplyInfoActivity a = Robolectric.buildActivity(ChangeSimplyInfoActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), ChangeSimplyInfoActivity.class).putExtra("type", ChangeSimplyInfoActivity.CHANGE_BUS_NUM)).setup().get();
        ((TextView) a.findViewById(R.id.et_content)).setText("粤B12345");
        // Points the API, through RetrofitManager.API_PROPERTY, at a local address where the
        // change request is expected to fail.
        System.setProperty(RetrofitManager.API_PROPERTY, "http://127.0.0.1:9/");
        click(a, R.id.tv_right_item1);
        // The progress dialog is captured right after the tap so the wait checks that same dialog
        // closing.
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        TestServer.await(() -> !progress.isShowing());
        toast(a, R.string.common_hint_change_failed);
        // A failed change keeps the screen open.
        assertFalse(a.isFinishing());
    }

    @Test
    public void carCommitNeedsNetworkAndFourPhotosApprovedLocks() throws Exception {
        CarCertificationActivity a = open("13800000002", CarCertificationActivity.class);
        // its user reload must land before the next login, else it overwrites the approved user
        TestServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(b -> "user_auth_action".equals(b.getAction())));
        network(false);
        click(a, R.id.tv_commit);
        toast(a, R.string.common_network_error);
        network(true);
        photo(a, R.id.ll_car_front, true);
        click(a, R.id.tv_commit);
        toast(a, R.string.carcertificationactivity_hint_8);

        // This second open logs in as the other user, whose screen has no commit button.
        CarCertificationActivity approved = open("13800000001", CarCertificationActivity.class);
        assertEquals(View.GONE, approved.findViewById(R.id.tv_commit).getVisibility());
        click(approved, R.id.rl_car_type);
        toast(approved, R.string.carinfoactivity_toast_hint_1);
        click(approved, R.id.rl_car_num);
        toast(approved, R.string.carinfoactivity_toast_hint_3);
    }

    @Test
    public void carInfoShowsStatesOpensCertificationsAndTakesPickedType() throws Exception {
        CarInfoActivity a = open("13800000002", CarInfoActivity.class);
        // Both status rows show status_2 for this user.
        assertEquals(a.getString(R.string.carinfoactivity_driver_status_2), text(a, R.id.tv_car_certification_status));
        assertEquals(a.getString(R.string.carinfoactivity_driver_status_2), text(a, R.id.tv_car_certification_other));
        pickCarType(a, 0);
        TestServer.await(() -> text(a, R.id.tv_car_type).equals("小面包车"));
        // Picking a type on CarInfoActivity saves it to the server straight away, without any
        // commit.
        assertEquals("小面包车", user().getDriver_extend().getCar_type_cn());
        click(a, R.id.rl_car_certification_status);
        assertEquals(CarCertificationActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(a, R.id.rl_car_certification_other);
        assertEquals(OtherCertificationActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        CarInfoActivity approved = open("13800000001", CarInfoActivity.class);
        assertEquals(a.getString(R.string.carinfoactivity_driver_status_1), text(approved, R.id.tv_car_certification_status));
        assertEquals(View.VISIBLE, approved.findViewById(R.id.tv_driver_tips).getVisibility());
        click(approved, R.id.rl_car_type);
        toast(approved, R.string.carinfoactivity_toast_hint_1);
        click(approved, R.id.rl_driver_car_num);
        toast(approved, R.string.carinfoactivity_toast_hint_3);
    }

    @Test
    public void otherCertificatesSentWithDates() throws Exception {
        OtherCertificationActivity a = open("13800000002", OtherCertificationActivity.class);
        date(a, R.id.tv_certification_transportation_expire);
        date(a, R.id.tv_certification_compulsory_insurance_expire);
        date(a, R.id.tv_certification_traffic_permit_expire);
        photo(a, R.id.iv_certification_transportation, true);
        photo(a, R.id.iv_certification_compulsory_insurance, false);
        photo(a, R.id.iv_certification_traffic_permit, false);
        click(a, R.id.tv_commit);
        // This screen signals a successful commit with the upload toast, so the test waits on that
        // toast.
        TestServer.await(() -> a.getString(R.string.toast_common_upload_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(a.getString(R.string.carinfoactivity_driver_status_3), text(a, R.id.tv_certification_state));
        UserInfoBean.UserInfo u = user();
        assertEquals("2", u.getDriver_extend().getCert_auth());
        assertEquals(3, u.getDriver_certificate().size());
        // Certificate dates come back zero-padded, unlike the ID expiry in the first test.
        assertEquals("2030-01-05", u.getDriver_certificate().get(2).getCert_expire());
    }

    @Test
    public void otherCommitAsksForEachDateThenEachPhoto() throws Exception {
        OtherCertificationActivity a = open("13800000002", OtherCertificationActivity.class);
        int[] dates = {R.id.tv_certification_transportation_expire, R.id.tv_certification_compulsory_insurance_expire,
                R.id.tv_certification_traffic_permit_expire};
        int[] photos = {R.id.iv_certification_transportation, R.id.iv_certification_compulsory_insurance,
                R.id.iv_certification_traffic_permit};
        String[] asks = {"请选择道路运输证有效期日期", "请选择交强险有效日期", "请选择通行证有效日期",
                "请选择道路运输证照片", "请选择交强险照片", "请选择通行证照片"};
        // Each pass commits too early, expects the prompt for the first missing item and then
        // supplies it, first the three dates in order and then the three photos. The order of asks
        // is therefore the order in which the screen checks.
        for (int i = 0; i < 6; i++) {
            click(a, R.id.tv_commit);
            assertEquals(asks[i], ShadowToast.getTextOfLatestToast());
            if (i < 3) {
                date(a, dates[i]);
            } else {
                photo(a, photos[i - 3], false);
            }
        }
        // None of the six commits went through, so cert_auth is still 0.
        assertEquals("0", user().getDriver_extend().getCert_auth());
    }
}
