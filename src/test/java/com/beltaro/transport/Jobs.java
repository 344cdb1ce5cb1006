package com.beltaro.transport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;

import com.beltaro.R;
import com.beltaro.bean.TransportOrderBean;
import com.beltaro.framework.MainActivity;
import com.beltaro.testing.TestServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;

/** Shared steps of the transport job tests. */
final class Jobs {

    private Jobs() {
    }

    /** MainActivity on its transport tab, once the day's list has loaded. */
    static MainActivity transportTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(R.id.tab_host)).setCurrentTab(1);
        TestServer.await(() -> row(main, R.id.pull_lv_orders, "4001") != null);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop what the start asked for (permissions)
        }
        return main;
    }

    /** The visible list row showing the order with this id (its buttons carry the order). */
    static View row(Activity a, int listId, String id) {
        ListView lv = ((PullToRefreshListView) a.findViewById(listId)).getRefreshableView();
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 4000);
        for (int i = 0; i < lv.getChildCount(); i++) {
            View child = lv.getChildAt(i);
            for (int tagged : new int[]{R.id.bt_sign, R.id.tv_extra_capacity_agree}) {
                View v = child.findViewById(tagged);
                if (v != null && v.getTag() instanceof TransportOrderBean.Entity
                        && id.equals(((TransportOrderBean.Entity) v.getTag()).id)) {
                    return child;
                }
            }
        }
        return null;
    }

    static View rowView(Activity a, String id, int viewId) {
        View row = row(a, R.id.pull_lv_orders, id);
        return row == null ? null : row.findViewById(viewId);
    }

    /** Starts the screen the last click asked for, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The view with this id in the dialog shown last. */
    static View inDialog(int id) {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(id);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View v) {
        return ((android.widget.TextView) v).getText().toString();
    }
}
