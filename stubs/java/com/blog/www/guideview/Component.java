// Stand-in (stubs/): guide-view library, not served by any registry.
package com.blog.www.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Stand-in for the guide-view library's component, which no registry serves: one view that a
 * guide shows beside its target. The anchor says on which side of the highlighted target it
 * stands, the fit position how it lines up along that side, and the offsets (pixels) shift it.
 */
public interface Component {

    int ANCHOR_LEFT = 1;
    int ANCHOR_TOP = 2;
    int ANCHOR_RIGHT = 3;
    int ANCHOR_BOTTOM = 4;
    /** Over the target itself. */
    int ANCHOR_OVER = 5;

    /** Lines up with the target's left (or top) edge. */
    int FIT_START = 16;
    /** Lines up with the target's right (or bottom) edge. */
    int FIT_END = 32;
    int FIT_CENTER = 48;

    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    int getXOffset();

    int getYOffset();
}
