// Stand-in (stubs/): pull-to-refresh library, not served by any registry.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the pull-to-refresh library, which no registry serves: a small working version
 * with the members the app calls. A vertical layout holds the refreshable view and the two labels
 * that show while pulling. A drag down at the start, or up at the end, as the mode allows, that is
 * released past a threshold starts a refresh and calls the listener; onRefreshComplete() ends it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** The directions a pull may take. As a pull's own direction, only the first two are used. */
    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permits(Mode direction) {
            return this == BOTH || this == direction;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Tells the two directions apart. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /** How far, in dp, a drag must go before its release refreshes. */
    private static final int PULL_THRESHOLD_DP = 48;

    private final T mRefreshableView;
    private final TextView mStartLabel;
    private final TextView mEndLabel;
    private final int mTouchSlop;
    private final int mThreshold;

    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mRefreshing;
    /** The direction of the drag in progress, or null when no pull is being dragged. */
    private Mode mDragDirection;
    private float mInitialY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PULL_THRESHOLD_DP,
                getResources().getDisplayMetrics());
        mRefreshableView = createRefreshableView(context, attrs);
        mStartLabel = createLabel(context);
        mEndLabel = createLabel(context);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mEndLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        placeStartLabel(mStartLabel);
    }

    /** Makes the view that scrolls and refreshes. Runs in the constructor. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the content is scrolled to its start, so a drag down pulls. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the content is scrolled to its end, so a drag up pulls. */
    protected abstract boolean isReadyForPullEnd();

    /** Puts the label shown while pulling down; by default above the content. Runs in the constructor. */
    protected void placeStartLabel(View label) {
        addView(label, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    /** Ends the refresh: the labels hide and a new pull may start. */
    public final void onRefreshComplete() {
        mRefreshing = false;
        mStartLabel.setVisibility(View.GONE);
        mEndLabel.setVisibility(View.GONE);
    }

    /**
     * The release of a pull in the given direction (PULL_FROM_START or PULL_FROM_END), as the end
     * of a long enough drag calls it. It refreshes when the mode permits the direction, the content
     * is at that end and no refresh is running: the label shows and the listener is called.
     * Returns whether a refresh started.
     */
    public final boolean pull(Mode direction) {
        if (direction == Mode.BOTH) {
            throw new IllegalArgumentException("a pull goes from the start or from the end");
        }
        boolean fromStart = direction == Mode.PULL_FROM_START;
        if (mRefreshing || !mMode.permits(direction)
                || !(fromStart ? isReadyForPullStart() : isReadyForPullEnd())) {
            if (!mRefreshing) {
                onRefreshComplete();
            }
            return false;
        }
        mRefreshing = true;
        showLabel(direction, fromStart ? "正在刷新..." : "正在加载...", 0);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (fromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mDragDirection = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection == null && !mRefreshing) {
                    float dy = event.getY() - mInitialY;
                    if (dy > mTouchSlop && mMode.permits(Mode.PULL_FROM_START) && isReadyForPullStart()) {
                        mDragDirection = Mode.PULL_FROM_START;
                    } else if (dy < -mTouchSlop && mMode.permits(Mode.PULL_FROM_END) && isReadyForPullEnd()) {
                        mDragDirection = Mode.PULL_FROM_END;
                    }
                }
                break;
            default:
                break;
        }
        return mDragDirection != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection != null) {
                    int distance = (int) Math.abs(event.getY() - mInitialY);
                    boolean far = distance >= mThreshold;
                    String text = mDragDirection == Mode.PULL_FROM_START
                            ? (far ? "松开刷新" : "下拉刷新") : (far ? "松开加载" : "上拉加载更多");
                    showLabel(mDragDirection, text, Math.min(distance, 2 * mThreshold) / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragDirection != null) {
                    Mode direction = mDragDirection;
                    mDragDirection = null;
                    boolean far = Math.abs(event.getY() - mInitialY) >= mThreshold;
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && far) {
                        pull(direction);
                    } else if (!mRefreshing) {
                        onRefreshComplete();
                    }
                }
                return true;
            default:
                return mDragDirection != null;
        }
    }

    private void showLabel(Mode direction, String text, int extraPadding) {
        TextView label = direction == Mode.PULL_FROM_START ? mStartLabel : mEndLabel;
        int padding = label.getPaddingLeft();
        label.setPadding(padding, padding + extraPadding, padding, padding);
        label.setText(text);
        label.setVisibility(View.VISIBLE);
    }

    private static TextView createLabel(Context context) {
        TextView label = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        label.setPadding(padding, padding, padding, padding);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.DKGRAY);
        label.setVisibility(View.GONE);
        return label;
    }
}
