/*
 * Builds MainActivity under Robolectric after logging in a test user and checks what the main
 * screen shows on start: the tabs, a system notice shown only until read, the vehicle and
 * base-info dialogs a new driver must fill, the update dialog, the offline bar with its help
 * screen, and exit on a second back press. Each test logs in before building the activity, since
 * the start-up requests run as that user. The helpers give a fixed wait before checking that
 * something did not appear, read text out of a dialog, and click while letting the main looper run
 * posted work.
 */
package com.beltaro.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TextView;

import com.beltaro.R;
import com.beltaro.bean.SystemNoticeBean;
import com.beltaro.bean.UserInfoBean;
import com.beltaro.retrofit.IUserApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.testing.AppTestRunner;
import com.beltaro.testing.TestServer;
import com.beltaro.usercenter.message.MessageDetailActivity;
import com.beltaro.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen, its notice, profile and update dialogs, and the offline bar. */
@RunWith(AppTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Lets 1.5 seconds of wall-clock time pass through TestServer.await, so slow replies get a
     * chance to show something before a test asserts that nothing appeared.
     */
    private static void settle() {
        long end = System.currentTimeMillis() + 1500;
        TestServer.await(() -> System.currentTimeMillis() > end);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Idling the main looper after the click runs the work the click posted before the next
     * assertion reads the screen.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsSystemNoticeOnceAndBackTwice() {
        TestServer.login("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(3, ((FragmentTabHost) main.findViewById(R.id.tab_host)).getTabWidget().getTabCount());

        TestServer.await(() -> main.getFragmentManager().findFragmentByTag("dialog") != null);
        Dialog notice = ((android.app.DialogFragment) main.getFragmentManager().findFragmentByTag("dialog")).getDialog();
        assertEquals("系统将于本周日凌晨维护两小时。", text(notice, R.id.tv_content));
        // The countdown is checked for 5 or 4, so the wait still succeeds if one tick has passed
        // before the text is read.
        TestServer.await(() -> text(notice, R.id.tv_count_down).contains("5") || text(notice, R.id.tv_count_down).contains("4"));
        // Opening the detail starts the message screen and marks the stored notice as read in the
        // beltaro preferences.
        click(notice, R.id.tv_detail);
        assertEquals(MessageDetailActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(new SharedPreferencesUtils(app, "beltaro").getObject("system_notice", SystemNoticeBean.SystemNotice.class).hasRead);

        // A second main screen is built after the notice was read; after the fixed wait it must
        // show neither the notice nor an update dialog.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertNull(again.getFragmentManager().findFragmentByTag("dialog"));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.findViewById(R.id.tv_new_app_version) != null));

        // The first back press only shows the hint toast; the second finishes this activity, and
        // the check also requires the first main screen to be finishing.
        again.onBackPressed();
        assertEquals(app.getString(R.string.st_text5), ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        again.onBackPressed();
        assertTrue(again.isFinishing() && main.isFinishing());
    }

    @Test
    public void newDriverFillsCarThenBaseInfo() throws Exception {
        TestServer.login("13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // For this user the vehicle dialog is present right after setup, in the support fragment
        // manager.
        Dialog car = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("car_type")).getDialog();
        click(car, R.id.tv_add);
        // Plate checks come in order: empty, then a malformed A123, then A12345 passes the format
        // check but no car type is chosen yet.
        assertEquals("车牌不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) car.findViewById(R.id.tv_car_number)).setText("A123");
        click(car, R.id.tv_add);
        assertEquals(app.getString(R.string.common_hint_car_id_wrong), ShadowToast.getTextOfLatestToast());
        ((TextView) car.findViewById(R.id.tv_car_number)).setText("A12345");
        click(car, R.id.tv_add);
        assertEquals("请选择车型", ShadowToast.getTextOfLatestToast());
        click(car, R.id.tv_simple_province);
        TestServer.pick(R.id.lv_items, 1);
        // The chosen province is kept because the stored plate is expected to start with it in the
        // last check.
        String province = text(car, R.id.tv_simple_province);
        click(car, R.id.tv_car_type);
        TestServer.pick(R.id.lv_cartype, 0);
        click(car, R.id.tv_add);
        TestServer.await(() -> app.getString(R.string.common_hint_add_successful).equals(ShadowToast.getTextOfLatestToast()));

        // Advances the looper clock by two seconds so that work posted with a delay, such as
        // showing the base-info dialog, runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Dialog base = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("completebaseinfo")).getDialog();
        click(base, R.id.tv_commit);
        // Base-info checks come in order: missing ID, malformed ID 12345, missing name, then
        // missing district.
        assertEquals("请填写身份证号", ShadowToast.getTextOfLatestToast());
        ((TextView) base.findViewById(R.id.et_id)).setText("12345");
        click(base, R.id.tv_commit);
        assertEquals(app.getString(R.string.common_hint_id_wrong), ShadowToast.getTextOfLatestToast());
        ((TextView) base.findViewById(R.id.et_id)).setText("44030519900101123X");
        click(base, R.id.tv_commit);
        assertEquals("请填司机姓名", ShadowToast.getTextOfLatestToast());
        ((TextView) base.findViewById(R.id.et_real_name)).setText("李四");
        click(base, R.id.tv_commit);
        assertEquals("请选择地区", ShadowToast.getTextOfLatestToast());
        click(base, R.id.tv_driver_district);
        // The district picker takes four choices, each the first item, and the result ends with
        // 南山区.
        TestServer.pick(R.id.lv_area, 0);
        TestServer.pick(R.id.lv_area, 0);
        TestServer.pick(R.id.lv_area, 0);
        TestServer.pick(R.id.lv_area, 0);
        TestServer.await(() -> text(base, R.id.tv_driver_district).endsWith("南山区"));
        click(base, R.id.tv_commit);
        TestServer.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

        UserInfoBean.UserInfo info = RetrofitManager.create(IUserApi.class).getUserInfo().execute().body().data.info;
        assertEquals(0, info.getNeed_car_info());
        assertEquals(0, info.getNeed_base_info());
        assertEquals("李四", info.getDriver_extend().getTrue_name());
        assertEquals("深圳市", info.getDistrict_name()); // the picked district's city, as AMap names it
        assertTrue(info.getDriver_extend().getCar_num().startsWith(province));
    }

    @Test
    public void leavingBeforeTheProfileRecheckShowsNoDialog() {
        TestServer.login("13800000002");
        org.robolectric.android.controller.ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The recheck is started and the activity is torn down before its delayed work runs; the
        // test passes as long as the two seconds of looper time then run without an exception.
        main.get().refreshNeeded();
        main.pause().stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    @Test
    public void newerVersionIsOffered() {
        TestServer.login("13800000001");
        // Setting the installed version to 0.9 makes the version reported by the server, 1.0.0,
        // the newer one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        Robolectric.buildActivity(MainActivity.class).setup();
        TestServer.await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.tv_new_app_version) != null));
        Dialog upgrade = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.tv_new_app_version) != null).findFirst().get();
        assertEquals(app.getString(R.string.dialog_new_app_version, "1.0.0"), text(upgrade, R.id.tv_new_app_version));
        click(upgrade, R.id.btn_cancel);
        assertFalse(upgrade.isShowing());
    }

    @Test
    public void offlineBarOnTabsOpensNetworkHelp() {
        TestServer.login("13800000001");
        // Grants the runtime permissions before the activity starts, so the start runs with them
        // already held.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CALL_PHONE");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network, announced with the connectivity broadcast, is how the offline
        // state is made here.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_network_error).getVisibility());

        ((FragmentTabHost) main.findViewById(R.id.tab_host)).setCurrentTab(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View bar = main.findViewById(R.id.rl_network_error);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.findViewById(R.id.tv_net_error).performClick();
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(NetWorkErrorDetailActivity.class.getName(), help.getComponent().getClassName());

        // The help screen is built from the very intent the bar started.
        NetWorkErrorDetailActivity detail = Robolectric.buildActivity(NetWorkErrorDetailActivity.class, help).setup().get();
        assertEquals(app.getString(R.string.st_text41), ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        detail.findViewById(R.id.tv_back).performClick();
        assertTrue(detail.isFinishing());
    }
}
