package com.beltaro.bid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.beltaro.R;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.UserInfoBean;
import com.beltaro.framework.MainActivity;
import com.beltaro.logic.MenuTypeManager;
import com.beltaro.retrofit.IUserApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.testing.AppTestRunner;
import com.beltaro.testing.Gps;
import com.beltaro.testing.TestServer;
import com.beltaro.usercenter.certification.CarCertificationActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubApiServer;

/** The bid tab of MainActivity. */
@RunWith(AppTestRunner.class)
public class BidSectionFragmentTest {

    private MainActivity main;
    private View tab;

    private void open(String phone) {
        TestServer.login(phone);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab = main.getSupportFragmentManager().findFragmentByTag("page1").getView();
    }

    private ListView list() {
        return ((PullToRefreshListView) tab.findViewById(R.id.pull_lv_bid_sections)).getRefreshableView();
    }

    private String count() {
        return ((TextView) tab.findViewById(R.id.tv_bid_number)).getText().toString();
    }

    /** The user reaches the last row: the list's last-item listener runs. */
    static void lastRow(PullToRefreshListView pull) throws Exception {
        java.lang.reflect.Field f = PullToRefreshListView.class.getDeclaredField("mOnLastItemVisibleListener");
        f.setAccessible(true);
        ((PullToRefreshBase.OnLastItemVisibleListener) f.get(pull)).onLastItemVisible();
    }

    private void lastRow() throws Exception {
        lastRow((PullToRefreshListView) tab.findViewById(R.id.pull_lv_bid_sections));
    }

    private void pick(int viewId, int position, String count) {
        pick(viewId, position);
        TestServer.await(() -> count().equals(count));
    }

    private void pick(int viewId, int position) {
        tab.findViewById(viewId).performClick();
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = pw.getContentView().findViewById(R.id.lv_items);
        items.performItemClick(null, position, 0);
        TestServer.await(() -> !pw.isShowing());
    }

    /** Rows, count, 20 a page, more at the last row, pull to refresh; a failed load-more does not make the refresh append. */
    @Test
    public void listPagesAndRefreshes() throws Exception {
        open("13800000001");
        TestServer.await(() -> count().equals("共3条线路"));
        assertEquals(3, list().getCount() - 1);
        assertEquals(View.GONE, tab.findViewById(R.id.ll_warm_prompt).getVisibility());

        BidTestData.copy("bids", "2001", 22, "90");
        PullToRefreshListView pull = tab.findViewById(R.id.pull_lv_bid_sections);
        pull.pull(PullToRefreshBase.Mode.PULL_FROM_START);
        TestServer.await(() -> count().equals("共25条线路") && !pull.isRefreshing());
        assertEquals(20, list().getCount() - 1);

        // a load-more that fails (server away) and then a refresh: page 1 again, not appended
        String api = System.getProperty(RetrofitManager.API_PROPERTY);
        System.setProperty(RetrofitManager.API_PROPERTY, "http://127.0.0.1:9/");
        ShadowToast.reset();
        lastRow();
        TestServer.await(() -> ShadowToast.getLatestToast() != null);
        System.setProperty(RetrofitManager.API_PROPERTY, api);
        RetrofitManager.create(IUserApi.class).login("13800000001", "123456", "test").execute(); // new client, new session
        pull.pull(PullToRefreshBase.Mode.PULL_FROM_START);
        TestServer.await(() -> !pull.isRefreshing());
        assertEquals(20, list().getCount() - 1);

        lastRow();
        TestServer.await(() -> list().getCount() - 1 == 25);
    }

    /** Car type, bid type and district popups reload from page 1 with the filter; an empty result shows the prompt. */
    @Test
    public void filtersReload() {
        open("13800000001");
        TestServer.await(() -> count().equals("共3条线路"));
        pick(R.id.tv_bid_type, 2, "共1条线路"); // 全部, 长期, 临时
        assertEquals("临时任务", ((TextView) tab.findViewById(R.id.tv_chosen_bid_type)).getText().toString());
        pick(R.id.tv_bid_type, 0, "共3条线路");
        pick(R.id.tv_car_type, 4, "共1条线路"); // 全部, 11, 12, 21, 22
        pick(R.id.tv_car_type, 0, "共3条线路");
        pick(R.id.tv_warehouse_position, 2, "共0条线路"); // 全部, 广东省, 北京市
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_warm_prompt).getVisibility());
        pick(R.id.tv_warehouse_position, 1, "共3条线路");
        pick(R.id.tv_bid_type, 2, "共1条线路");
        pick(R.id.tv_car_type, 3, "共0条线路");
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_warm_prompt).getVisibility());
    }

    /** The certify button for an uncertified vehicle; the work-city prompt after three days away, saved by edit_info. */
    @Test
    public void promptsCertificationAndWorkCity() throws Exception {
        open("13800000002");
        // its user reload must land before the next login, else it overwrites that user
        TestServer.await(() -> tab.findViewById(R.id.tv_certification).getVisibility() == View.VISIBLE
                && shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(b -> "user_auth_action".equals(b.getAction())));
        tab.findViewById(R.id.tv_certification).performClick();
        BidSectionDetailTest.next(CarCertificationActivity.class);

        open("13800000001");
        // permission asked, granted: each result reaches the dispatcher and one fix is taken; a fix
        // away from the work city counts one day (at most one a day)
        Gps.allow();
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("page1");
        android.content.SharedPreferences sp = main.getSharedPreferences("beltaro", 0);
        for (int day = 1; day <= 3; day++) {
            int days = day;
            page.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
            Gps.locate(() -> sp.getInt("driver_no_work_city_days", 0) == days);
            sp.edit().putLong("driver_location_record_time", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();
        }
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        page.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        Gps.locate(() -> before != ShadowDialog.getLatestDialog());
        // the fix carries no address here (AMap's geocoder is out of reach): give it the one AMap would
        View.OnClickListener confirm = shadowOf((View) ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm)).getOnClickListener();
        AMapLocation fix = ReflectionHelpers.getField(ReflectionHelpers.getField(confirm, "val$iDialogClickListener"), "val$location");
        fix.setCity("广州市");
        fix.setAdCode("440106");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        TestServer.await(() -> "修改成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        BaseCallBean<UserInfoBean> user = RetrofitManager.create(IUserApi.class).getUserInfo().execute().body();
        assertEquals("广州市", user.data.info.getDistrict_name());
    }

    /** The filter lists come late: after the screen is gone they crash nothing; while another tab shows they still fill the popups. */
    @Test
    public void filterListsComeLate() {
        TestServer.login("13800000001");
        synchronized (StubApiServer.get()) { // the server answers once the block ends
            MainActivity left = Robolectric.buildActivity(MainActivity.class).setup().get();
            left.getSupportFragmentManager().beginTransaction()
                    .remove(left.getSupportFragmentManager().findFragmentByTag("page1")).commitNow();
        }
        TestServer.settle();

        ReflectionHelpers.setStaticField(MenuTypeManager.class, "instance", null);
        FragmentTabHost host;
        synchronized (StubApiServer.get()) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            host = main.findViewById(R.id.tab_host);
            host.setCurrentTab(2);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TestServer.settle();
        host.setCurrentTab(0);
        shadowOf(Looper.getMainLooper()).idle();
        tab = main.getSupportFragmentManager().findFragmentByTag("page1").getView();
        TestServer.await(() -> count().equals("共3条线路"));
        pick(R.id.tv_bid_type, 2, "共1条线路");
    }
}
