/*
 * Tests PushMessageActivity's pull-to-refresh message list and MessageDetailActivity. The first
 * test loads the list, opens a detail from a row, and then points the API at an unreachable
 * address. A pull from the top must then end its refresh with a load-failed toast. The second test
 * checks paging by pulling up, and the third opens the same detail screen from a system notice
 * fetched directly through INoticeApi.
 */
package com.beltaro.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.beltaro.R;
import com.beltaro.bean.SystemNoticeBean;
import com.beltaro.bid.BidTestData;
import com.beltaro.retrofit.INoticeApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.testing.AppTestRunner;
import com.beltaro.testing.TestServer;
import com.beltaro.usercenter.message.MessageDetailActivity;
import com.beltaro.usercenter.message.PushMessageActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Messages and their detail. */
@RunWith(AppTestRunner.class)
public class PushMessageActivityTest {

    @Test
    public void listOpensDetailAndAFailedPullEnds() throws Exception {
        TestServer.login("13800000001");
        PushMessageActivity a = Robolectric.buildActivity(PushMessageActivity.class).setup().get();
        PullToRefreshListView pull = a.findViewById(R.id.pull_lv_push_message);
        ListView list = pull.getRefreshableView();
        // The row count runs one above the message count; position 1 is the first message.
        TestServer.await(() -> list.getCount() == 4);
        // An unlaid ListView has no child views, so it is given a size before getChildAt(1) is
        // used.
        list.layout(0, 0, 480, 2000);
        list.performItemClick(list.getChildAt(1), 1, 0);
        Activity detail = Robolectric.buildActivity(MessageDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        String first = ((TextView) detail.findViewById(R.id.tv_content)).getText().toString();
        // Either seeded message may come first, so both expected texts are accepted.
        assertEquals(true, first.equals("欢迎使用司机端。") || first.startsWith("南山A线"));

        // Port 9 on localhost refuses connections, so requests made after this point fail; the
        // property is set only after the first load has finished.
        System.setProperty(RetrofitManager.API_PROPERTY, "http://127.0.0.1:9/");
        pull.pull(PullToRefreshBase.Mode.PULL_FROM_START);
        TestServer.await(() -> !pull.isRefreshing());
        assertEquals(a.getString(R.string.common_hint_load_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twentyFiveMessagesLoadByPullUp() throws Exception {
        TestServer.login("13800000001");
        // Twenty-two copies of message 6001 are added, giving the 25 messages named in the test.
        // With the extra row, that is 21 rows after the first load and 26 after the pull-up.
        BidTestData.copy("messages", "6001", 22, "m");
        PushMessageActivity a = Robolectric.buildActivity(PushMessageActivity.class).setup().get();
        PullToRefreshListView pull = a.findViewById(R.id.pull_lv_push_message);
        ListView list = pull.getRefreshableView();
        TestServer.await(() -> list.getCount() == 21 && !pull.isRefreshing());
        // Selecting the last loaded row and idling the looper leaves the list scrolled to its end,
        // which a pull from the end needs; the assert checks that the pull was accepted.
        list.setSelection(20);
        shadowOf(a.getMainLooper()).idle();
        assertTrue(pull.pull(PullToRefreshBase.Mode.PULL_FROM_END));
        TestServer.await(() -> list.getCount() == 26);
    }

    @Test
    public void aSystemNoticeOpensTheSameDetail() throws Exception {
        TestServer.login("13800000001");
        // The notice is fetched synchronously with execute() from the stub server, using the same
        // API interface the app uses.
        SystemNoticeBean.SystemNotice notice = RetrofitManager.create(INoticeApi.class).getSystemNotice().execute().body().data.sys_notice;
        // The detail is started from the application context, so the started intent is read from
        // the application's shadow, not from an activity.
        MessageDetailActivity.startActivity(RuntimeEnvironment.getApplication(), notice);
        Activity detail = Robolectric.buildActivity(MessageDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertEquals("系统将于本周日凌晨维护两小时。", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
        assertFalse(((TextView) detail.findViewById(R.id.tv_time)).getText().toString().isEmpty());
    }
}
