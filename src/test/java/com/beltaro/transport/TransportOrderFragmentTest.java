/*
 * Tests the transport tab's day list: the date header with its previous, next and today controls,
 * the date picker, paging, the manager phone dialog, and the leave or resign choices for a future
 * order. Each test logs in as the same driver and opens the tab through Jobs, and rows are found
 * by order id. Order 4001 is today, 4002 is two days ahead and 4003 is yesterday, while 4004 sits
 * on the extra-work screen. date reads the header text and pickDay drives the picker, so tests
 * compare the header with AppTextUtils day strings.
 */
package com.beltaro.transport;

import static com.beltaro.transport.Jobs.idle;
import static com.beltaro.transport.Jobs.inDialog;
import static com.beltaro.transport.Jobs.rowView;
import static com.beltaro.transport.Jobs.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.beltaro.R;
import com.beltaro.bid.BidTestData;
import com.beltaro.framework.MainActivity;
import com.beltaro.testing.AppTestRunner;
import com.beltaro.testing.TestServer;
import com.beltaro.utils.AppTextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The day list of the transport tab, calling a contact, leave and resign. */
@RunWith(AppTestRunner.class)
public class TransportOrderFragmentTest {

    private static String date(MainActivity main) {
        return text(main.findViewById(R.id.tv_date));
    }

    private static void click(MainActivity main, int id) {
        main.findViewById(id).performClick();
    }

    @Test
    public void dayListFollowsTheArrowsTodayAndThePicker() {
        TestServer.login("13800000001");
        MainActivity main = Jobs.transportTab();
        // Today's header is the day string followed by a fixed suffix.
        assertEquals(AppTextUtils.getDayStringAndWeek(0) + " (今天) ", date(main));
        assertEquals(View.VISIBLE, rowView(main, "4001", R.id.bt_sign).getVisibility());

        click(main, R.id.tv_after_day);
        // Tomorrow has no orders, so the empty-plan view shows and the list is hidden.
        TestServer.await(() -> main.findViewById(R.id.tv_capacity_no_plan).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.pull_lv_orders).getVisibility());
        click(main, R.id.tv_after_day);
        TestServer.await(() -> rowView(main, "4002", R.id.btn_qingjia) != null);
        // A future order offers leave but not sign-in.
        assertEquals(View.VISIBLE, rowView(main, "4002", R.id.btn_qingjia).getVisibility());
        assertEquals(View.GONE, rowView(main, "4002", R.id.bt_sign).getVisibility());

        click(main, R.id.tv_today);
        TestServer.await(() -> rowView(main, "4001", R.id.bt_sign) != null);
        click(main, R.id.tv_before_day);
        TestServer.await(() -> rowView(main, "4003", R.id.btn_order_status) != null);
        assertEquals(main.getString(R.string.capacity_order_adapter_status_2),
                text(rowView(main, "4003", R.id.btn_order_status)));

        // the arrows stop 20 days back
        for (int i = 0; i < 22; i++) {
            // Starting from yesterday, 22 taps would reach 23 days back without the limit, but the
            // header settles at day -20.
            click(main, R.id.tv_before_day);
        }
        TestServer.await(() -> date(main).equals(AppTextUtils.getDayStringAndWeek(-20)));

        // the picker takes past days only
        pickDay(main, 0);
        idle();
        // Today itself is rejected with this toast, and the header stays where it was.
        assertEquals("请选择今天以前的日期", ShadowToast.getTextOfLatestToast());
        pickDay(main, -1);
        TestServer.await(() -> date(main).equals(AppTextUtils.getDayStringAndWeek(-1))
                && rowView(main, "4003", R.id.btn_order_status) != null);
    }

    /** Picks today plus offset days in the date picker. */
    private static void pickDay(MainActivity main, int offset) {
        click(main, R.id.iv_left);
        // The picker opened by iv_left is taken to be the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls over months and years, so an offset of -1 on the first of a month
        // gives the last day of the month before.
        c.add(Calendar.DAY_OF_MONTH, offset);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Clicking the positive button delivers the chosen date to the screen's listener.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A picked day opens at its first page, whatever page the shown day had reached. */
    @Test
    public void pickedDayOpensAtItsFirstPage() throws Exception {
        TestServer.login("13800000001");
        BidTestData.copy("transports", "4001", 20, "t"); // today: a full first page, so the next load asks page 2
        MainActivity main = Jobs.transportTab();
        pickDay(main, -1);
        // Yesterday's order 4003 must appear, which it would not if the page number reached on
        // today's list carried over to the picked day.
        TestServer.await(() -> rowView(main, "4003", R.id.btn_order_status) != null);
    }

    /** A phone app that takes calls to this number. */
    private static String dialer(String number) {
        // Registers a resolver for ACTION_CALL on exactly this tel: Uri, so only a call to that
        // number resolves. The number is returned so the caller can use it inline.
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new android.content.pm.ActivityInfo();
        dialer.activityInfo.packageName = "dialer";
        dialer.activityInfo.name = "Dialer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)), dialer);
        return number;
    }

    @Test
    public void managerDialogDialsTheShownNumbersOrHintsWhenNeverAsked() {
        TestServer.login("13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        MainActivity main = Jobs.transportTab();
        int[] rows = {R.id.tv_warehouse_manager_phone, R.id.tv_alternative_phone};
        for (int r : rows) {
            rowView(main, "4001", R.id.tv_manager_phone).performClick();
            // The number shown in the dialog row is both registered and expected, so the check
            // holds for whatever number the server supplied.
            String shown = dialer(text(inDialog(r)));
            inDialog(r).performClick();
            // idle runs pending main-loop work before the started intent is read.
            idle();
            Intent call = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals("tel:" + shown, call.getDataString());
        }

        // the extra-work screen's rows dial the numbers they show too
        main.findViewById(R.id.tv_right_item1).performClick();
        TransportOrderExtraWorkActivity extra = Jobs.open(main);
        TestServer.await(() -> Jobs.row(extra, R.id.lv_orders, "4004") != null);
        Jobs.row(extra, R.id.lv_orders, "4004").findViewById(R.id.iv_manager_phone).performClick();
        String shown = dialer(text(inDialog(R.id.tv_alternative_phone)));
        inDialog(R.id.tv_alternative_phone).performClick();
        assertEquals("tel:" + shown, shadowOf(extra).getNextStartedActivity().getDataString());

        // refused for good: the hint
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        rowView(main, "4001", R.id.tv_manager_phone).performClick();
        inDialog(R.id.tv_warehouse_manager_phone).performClick();
        int code = shadowOf(main).getLastRequestedPermission().requestCode;
        main.onRequestPermissionsResult(code, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.toast_common_permission_call_phone), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leaveAndResignAFutureOrder() {
        // Each row pairs a dialog button with the toast expected and the status the row shows
        // afterwards: bt_1 leads to st_message16 and status_5, and bt_2 leads to st_message18 and
        // status_3.
        int[][] choices = {{R.id.bt_1, R.string.st_message16, R.string.capacity_order_adapter_status_5},
                {R.id.bt_2, R.string.st_message18, R.string.capacity_order_adapter_status_3}};
        for (int[] choice : choices) {
            // Each pass logs in and opens the tab anew before acting on order 4002.
            TestServer.login("13800000001");
            MainActivity main = Jobs.transportTab();
            click(main, R.id.tv_after_day);
            click(main, R.id.tv_after_day);
            TestServer.await(() -> rowView(main, "4002", R.id.btn_qingjia) != null);
            rowView(main, "4002", R.id.btn_qingjia).performClick();
            inDialog(choice[0]).performClick();
            inDialog(R.id.btn_confirm).performClick();
            TestServer.await(() -> main.getString(choice[1]).equals(ShadowToast.getTextOfLatestToast()));
            TestServer.await(() -> rowView(main, "4002", R.id.btn_order_status) != null
                    && text(rowView(main, "4002", R.id.btn_order_status)).equals(main.getString(choice[2])));
        }
    }
}
