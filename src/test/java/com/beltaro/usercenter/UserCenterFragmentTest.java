/*
 * Drives MainActivity under Robolectric to its third tab and checks what that screen shows and
 * where its rows lead, for accounts logged in on TestServer. mineTab is the shared entry point. It
 * builds the activity, taps away overlays shown at start-up using guide and tap, switches the tab,
 * and waits for the reload broadcast before returning. The tests then wait with TestServer.await
 * for views to fill, read them with text, and click rows to read the intents Robolectric records.
 * One test calls the refresh listener directly against an API address that fails.
 */
package com.beltaro.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltaro.R;
import com.beltaro.framework.MainActivity;
import com.beltaro.retrofit.IUserApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.testing.AppTestRunner;
import com.beltaro.testing.TestServer;
import com.beltaro.usercenter.certification.CarCertificationActivity;
import com.beltaro.usercenter.message.PushMessageActivity;
import com.beltaro.utils.SharedPreferencesUtils;
import com.beltaro.wallet.MyWalletActivity;
import com.beltaro.wallet.cashdeposit.CashDepositActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The Mine tab of MainActivity. */
@RunWith(AppTestRunner.class)
public class UserCenterFragmentTest {

    /**
     * A guide that the third tab itself shows is left in place for the caller; the second test
     * relies on this by finding one right after this returns.
     */
    static Activity mineTab() {
        // The count is taken before the activity exists, so the await below waits for a broadcast
        // sent after this point, not one left over from an earlier activity.
        long before = userReloads();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View guide;
        // Tapping one overlay can uncover another, so the loop keeps going until the topmost decor
        // child is no longer a guide view.
        while ((guide = guide(main)) != null) {
            tap(guide);
        }
        ((FragmentTabHost) main.findViewById(R.id.tab_host)).setCurrentTab(2);
        // the tab's user reload lands now, not in a later test's start-up (its broadcast fails there)
        TestServer.await(() -> userReloads() > before);
        return main;
    }

    /**
     * Each call scans every broadcast the application has recorded so far, so the result only
     * grows within a test; callers compare it with an earlier reading.
     */
    private static long userReloads() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(b -> "user_auth_action".equals(b.getAction())).count();
    }

    /** The guide overlay on top of the screen, if one shows. */
    static View guide(Activity a) {
        // The decor view's last child is drawn above the others, so any overlay added to the
        // window ends up there.
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        View top = decor.getChildAt(decor.getChildCount() - 1);
        return top.getClass().getName().startsWith("com.blog.www.guideview") ? top : null;
    }

    /**
     * Both events land at (5, 5), inside the view's bounds. Idling the main looper afterwards runs
     * any work the touch posted, such as removing the overlay.
     */
    static void tap(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Throws ClassCastException if the id belongs to a view that is not a TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheServersUserAndOpensEachRow() throws Exception {
        // The name is changed on the server before the tab opens, so the screen can only show it
        // by loading it.
        TestServer.login("13800000001");
        RetrofitManager.create(IUserApi.class).changeUserTrueName("张国强").execute();
        Activity main = mineTab();
        // The name arrives after the reload, so it is awaited; the other fields come from the same
        // answer and can be asserted directly once it has landed.
        TestServer.await(() -> text(main, R.id.tv_name).equals("张国强"));
        assertEquals("13800000001", text(main, R.id.tv_phone_num));
        assertEquals("0.00", text(main, R.id.tv_cash_deposit));
        assertEquals("4.2米厢式货车", text(main, R.id.tv_car_info_detail));
        assertEquals(main.getString(R.string.driveridcertificationactivity_status_2),
                text(main, R.id.tv_driver_identity_certification_detail));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_is_auth).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_is_train).getVisibility());

        // rows and screens are parallel arrays: the row at index i must open the screen at index
        // i, so an entry added to one needs its partner at the same index.
        int[] rows = {R.id.ll_personal_info, R.id.rl_driver_identity_certification, R.id.rl_car_info,
                R.id.tv_post_control, R.id.rl_cash_deposit, R.id.rl_my_wallet, R.id.rl_help_counsel,
                R.id.rl_driver_certification, R.id.rl_push_message, R.id.rl_account_safety, R.id.iv_right};
        Class<?>[] screens = {PersonalInfoActivity.class, DriverIdCertificationActivity.class, CarInfoActivity.class,
                DriverNeedToKnowItemActivity.class, CashDepositActivity.class, MyWalletActivity.class,
                HelpCounselActivity.class, CarCertificationActivity.class, PushMessageActivity.class,
                AccountSafetyActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity that its own click started.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void guideShowsOnceAndBadgeClearsOnTheMessageRow() {
        TestServer.login("13800000002");
        // Sets the message flag that the badge on the tab tagged page3 shows for.
        new SharedPreferencesUtils(RuntimeEnvironment.getApplication(), "beltaro").setObject("msg", true);
        Activity main = mineTab();
        View guide = guide(main);
        assertTrue(guide != null);
        tap(guide);
        assertEquals(null, guide(main));

        // The badge view is private to the fragment, so it is read by reflection under the field
        // name mBadgeView.
        View badge = ReflectionHelpers.getField(((MainActivity) main).getSupportFragmentManager()
                .findFragmentByTag("page3"), "mBadgeView");
        assertEquals(View.VISIBLE, badge.getVisibility());
        main.findViewById(R.id.rl_push_message).performClick();
        assertEquals(View.GONE, badge.getVisibility());

        // a new driver: nothing certified; a second Mine tab shows no guide again
        Activity again = mineTab();
        // Waits until the certification text is non-empty, because an empty view would mean the
        // second account's data has not arrived yet.
        TestServer.await(() -> !text(again, R.id.tv_driver_identity_certification_detail).isEmpty());
        assertEquals(again.getString(R.string.driveridcertificationactivity_status_11),
                text(again, R.id.tv_driver_identity_certification_detail));
        assertEquals(View.GONE, again.findViewById(R.id.iv_is_auth).getVisibility());
        assertEquals(null, guide(again));
    }

    @Test
    public void aFailedPullStopsTheSpinner() {
        TestServer.login("13800000001");
        Activity main = mineTab();
        // The API address is changed only after the tab has loaded, so only the refresh below
        // fails.
        System.setProperty(RetrofitManager.API_PROPERTY, "http://127.0.0.1:9/");
        SwipeRefreshLayout pull = main.findViewById(R.id.pl_pull_refresh);
        // The spinner is switched on by hand and the listener is called directly, because no swipe
        // gesture is performed. The test passes only if the failure path switches the spinner off
        // again.
        pull.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        TestServer.await(() -> !pull.isRefreshing());
    }
}
