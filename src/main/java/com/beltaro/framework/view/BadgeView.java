package com.beltaro.framework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

/**
 * A red badge drawn over a target view (or over one tab of a TabWidget): either a short text
 * such as "NEW", or, when hot, a plain red dot. It lives in the overlay of the target's parent,
 * so the target's layout is left as it is, and follows the target when it is laid out again.
 */
public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private static final int BADGE_COLOR = Color.parseColor("#F2413A");

    private View mTarget;
    private int mBadgePosition = POSITION_TOP_RIGHT;
    private boolean mIsHot;

    public BadgeView(Context context, View target) {
        super(context);
        init(target);
    }

    public BadgeView(Context context, TabWidget target, int index) {
        super(context);
        init(target.getChildTabViewAt(index));
    }

    private void init(View target) {
        mTarget = target;
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        int padding = dip(4);
        setPadding(padding, 0, padding, 0);
        setBackgroundDrawable(makeBackground());
        setVisibility(View.GONE);

        ((ViewGroup) target.getParent()).getOverlay().add(this);
        target.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                place();
            }
        });
    }

    public void show() {
        setVisibility(View.VISIBLE);
        place();
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * A hot badge is a small dot without text.
     */
    public void setIsHot(boolean isHot) {
        mIsHot = isHot;
        setBackgroundDrawable(makeBackground());
        place();
    }

    public void setBadgePosition(int position) {
        mBadgePosition = position;
        place();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The dot is the background alone.
        if (!mIsHot) {
            super.onDraw(canvas);
        }
    }

    private GradientDrawable makeBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(BADGE_COLOR);
        if (mIsHot) {
            drawable.setShape(GradientDrawable.OVAL);
        } else {
            drawable.setCornerRadius(dip(8));
        }
        return drawable;
    }

    /**
     * Measures the badge and lays it out at its corner of the target, in the coordinates of the
     * target's parent, whose overlay draws it.
     */
    private void place() {
        int width;
        int height;
        if (mIsHot) {
            width = height = dip(10);
        } else {
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            measure(unspecified, unspecified);
            height = Math.max(getMeasuredHeight(), dip(16));
            width = Math.max(getMeasuredWidth(), height);
        }
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

        int margin = dip(3);
        int left;
        int top;
        switch (mBadgePosition) {
            case POSITION_TOP_LEFT:
                left = mTarget.getLeft() + margin;
                top = mTarget.getTop() + margin;
                break;
            case POSITION_BOTTOM_LEFT:
                left = mTarget.getLeft() + margin;
                top = mTarget.getBottom() - height - margin;
                break;
            case POSITION_BOTTOM_RIGHT:
                left = mTarget.getRight() - width - margin;
                top = mTarget.getBottom() - height - margin;
                break;
            case POSITION_CENTER:
                left = (mTarget.getLeft() + mTarget.getRight() - width) / 2;
                top = (mTarget.getTop() + mTarget.getBottom() - height) / 2;
                break;
            case POSITION_TOP_RIGHT:
            default:
                left = mTarget.getRight() - width - margin;
                top = mTarget.getTop() + margin;
                break;
        }
        layout(left, top, left + width, top + height);
        invalidate();
    }

    private int dip(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
