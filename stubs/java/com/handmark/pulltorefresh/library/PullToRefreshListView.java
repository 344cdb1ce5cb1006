// Stand-in (stubs/): pull-to-refresh library, not served by any registry.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Stand-in for the library's pull-to-refresh list (see PullToRefreshBase for why). The refreshable
 * view is a plain ListView with one header row, which holds the pull-down label; so the positions
 * that its item click listener gets count that row. When scrolling brings the last row into view,
 * the last-item listener is called, once each time it comes into view or the row count changes.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private OnLastItemVisibleListener mOnLastItemVisibleListener;
    private boolean mLastItemVisible;
    private int mLastTotal;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                onListScroll((ListView) view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        return listView;
    }

    @Override
    protected void placeStartLabel(View label) {
        FrameLayout headerRow = new FrameLayout(getContext());
        headerRow.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        getRefreshableView().addHeaderView(headerRow, null, false);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    private void onListScroll(ListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Rows other than the header; with none, there is no last item to reach.
        boolean hasItems = totalItemCount > listView.getHeaderViewsCount() + listView.getFooterViewsCount();
        boolean lastVisible = hasItems && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        boolean reached = lastVisible && (!mLastItemVisible || totalItemCount != mLastTotal);
        mLastItemVisible = lastVisible;
        mLastTotal = totalItemCount;
        if (reached && mOnLastItemVisibleListener != null) {
            mOnLastItemVisibleListener.onLastItemVisible();
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        if (listView.getChildCount() == 0) {
            return true;
        }
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView listView = getRefreshableView();
        int count = listView.getChildCount();
        if (count == 0) {
            return true;
        }
        return listView.getLastVisiblePosition() == listView.getCount() - 1
                && listView.getChildAt(count - 1).getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }
}
