/*
 * Describes one hint image for the guide library: where it sits relative to the highlighted view
 * (anchor, fit position, x and y offsets) and which drawable to show. The setters must be called
 * before the guide asks for the view and positions, because getView and the getters read the
 * fields at call time.
 */
package com.beltaro.framework.component;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blog.www.guideview.Component;

/**
 * A guide component that shows one image (the hint picture) beside the highlighted view, placed
 * by anchor, fit position and offsets as the callers set them.
 */
public class SimpleGuideViewComponent implements Component {

    /**
     * The defaults place the image below the target and centred; the setters override them.
     */
    private int mAnchor = Component.ANCHOR_BOTTOM;
    private int mFitPosition = Component.FIT_CENTER;
    private int mOffsetX;
    private int mOffsetY;
    /**
     * Left at 0, the image view shows no drawable.
     */
    private int mImageResourceId;

    @Override
    public View getView(LayoutInflater inflater) {
        // Built in code rather than inflated, sized to wrap the image, so the drawable's own size
        // decides the space it takes.
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setImageResource(mImageResourceId);
        return imageView;
    }

    @Override
    public int getAnchor() {
        return mAnchor;
    }

    @Override
    public int getFitPosition() {
        return mFitPosition;
    }

    @Override
    public int getXOffset() {
        return mOffsetX;
    }

    @Override
    public int getYOffset() {
        return mOffsetY;
    }

    public void setAnchor(int anchor) {
        mAnchor = anchor;
    }

    public void setFitPosition(int fitPosition) {
        mFitPosition = fitPosition;
    }

    public void setOffsetX(int offsetX) {
        mOffsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        mOffsetY = offsetY;
    }

    /**
     * Must be a drawable resource id; it is read only when getView runs.
     */
    public void setImageResourceId(int imageResourceId) {
        mImageResourceId = imageResourceId;
    }
}
