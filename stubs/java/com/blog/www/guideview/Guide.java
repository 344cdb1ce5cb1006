// Stand-in (stubs/): guide-view library, not served by any registry.
package com.blog.www.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the guide-view library's guide, which no registry serves: a plain overlay added
 * to the activity's decor view. It dims the screen but for a rounded highlight around the target,
 * places each component's view where it anchors to that highlight, and goes away on a tap when the
 * builder says so, telling the builder's listener when it shows and when it goes.
 */
public class Guide {

    private final View mTargetView;
    private final int mAlpha;
    private final int mCorner;
    private final int mPadding;
    private final boolean mOverlayTarget;
    private final boolean mAutoDismiss;
    private final boolean mOutsideTouchable;
    private final GuideBuilder.OnVisibilityChangedListener mListener;
    private final List<Component> mComponents;
    private boolean mCheckLocInWindow;
    private Overlay mOverlay;

    Guide(GuideBuilder builder) {
        mTargetView = builder.targetView;
        mAlpha = builder.alpha;
        mCorner = builder.highTargetCorner;
        mPadding = builder.highTargetPadding;
        mOverlayTarget = builder.overlayTarget;
        mAutoDismiss = builder.autoDismiss;
        mOutsideTouchable = builder.outsideTouchable;
        mListener = builder.listener;
        mComponents = new ArrayList<>(builder.components);
    }

    /**
     * True: the target is found by its position in the window; false: by its position on the
     * screen.
     */
    public void setShouldCheckLocInWindow(boolean check) {
        mCheckLocInWindow = check;
    }

    /** Puts the overlay over the activity. A guide that is showing is left as it is. */
    public void show(Activity activity) {
        if (mOverlay != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        Overlay overlay = new Overlay(activity);
        for (Component component : mComponents) {
            View view = component.getView(activity.getLayoutInflater());
            overlay.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        decor.addView(overlay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mOverlay = overlay;
        if (mListener != null) {
            mListener.onShown();
        }
    }

    /** Takes the overlay away. Does nothing when the guide is not showing. */
    public void dismiss() {
        Overlay overlay = mOverlay;
        if (overlay == null) {
            return;
        }
        mOverlay = null;
        ViewGroup parent = (ViewGroup) overlay.getParent();
        if (parent != null) {
            parent.removeView(overlay);
        }
        if (mListener != null) {
            mListener.onDismiss();
        }
    }

    private class Overlay extends FrameLayout {
        /** The highlight: the target's bounds in this view, grown by the padding. */
        private final Rect mHighlight = new Rect();
        private final Paint mDimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();

        Overlay(Context context) {
            super(context);
            setWillNotDraw(false);
            mDimPaint.setColor(Color.argb(mAlpha, 0, 0, 0));
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            int[] target = new int[2];
            int[] self = new int[2];
            if (mCheckLocInWindow) {
                mTargetView.getLocationInWindow(target);
                getLocationInWindow(self);
            } else {
                mTargetView.getLocationOnScreen(target);
                getLocationOnScreen(self);
            }
            int x = target[0] - self[0];
            int y = target[1] - self[1];
            mHighlight.set(x - mPadding, y - mPadding, x + mTargetView.getWidth() + mPadding,
                    y + mTargetView.getHeight() + mPadding);
            for (int i = 0; i < getChildCount(); i++) {
                placeComponent(getChildAt(i), mComponents.get(i));
            }
        }

        private void placeComponent(View view, Component component) {
            int w = view.getMeasuredWidth();
            int h = view.getMeasuredHeight();
            Rect r = mHighlight;
            int x;
            int y;
            switch (component.getAnchor()) {
                case Component.ANCHOR_LEFT:
                    x = r.left - w;
                    y = fit(component.getFitPosition(), r.top, r.bottom, h);
                    break;
                case Component.ANCHOR_RIGHT:
                    x = r.right;
                    y = fit(component.getFitPosition(), r.top, r.bottom, h);
                    break;
                case Component.ANCHOR_TOP:
                    x = fit(component.getFitPosition(), r.left, r.right, w);
                    y = r.top - h;
                    break;
                case Component.ANCHOR_BOTTOM:
                    x = fit(component.getFitPosition(), r.left, r.right, w);
                    y = r.bottom;
                    break;
                default:
                    x = fit(component.getFitPosition(), r.left, r.right, w);
                    y = fit(Component.FIT_CENTER, r.top, r.bottom, h);
                    break;
            }
            x += component.getXOffset();
            y += component.getYOffset();
            view.layout(x, y, x + w, y + h);
        }

        /** Where a length starts along a side from start to end, for the given fit position. */
        private int fit(int fitPosition, int start, int end, int length) {
            switch (fitPosition) {
                case Component.FIT_START:
                    return start;
                case Component.FIT_END:
                    return end - length;
                default:
                    return (start + end - length) / 2;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            mPath.reset();
            mPath.setFillType(Path.FillType.EVEN_ODD);
            mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (!mOverlayTarget) {
                mPath.addRoundRect(new RectF(mHighlight), mCorner, mCorner, Path.Direction.CW);
            }
            canvas.drawPath(mPath, mDimPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mOutsideTouchable
                    && !mHighlight.contains((int) event.getX(), (int) event.getY())) {
                // Goes on to the screen beneath; a tap there still dismisses when told to.
                if (mAutoDismiss) {
                    dismiss();
                }
                return false;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_UP && mAutoDismiss) {
                dismiss();
            }
            return true;
        }
    }
}
