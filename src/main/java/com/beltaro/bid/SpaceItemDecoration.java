/*
 * Gives every list item the same margin on all four sides, based on one pixel value passed to the
 * constructor.
 */
package com.beltaro.bid;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项之间的间距（像素）
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpaceItemDecoration(int space) {
        // Halved with integer division: space 9 gives 4 per side and 8 between items, and the
        // list's outer edges get only half a space.
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 每边留一半，相邻两项之间正好一个间距
        outRect.set(space / 2, space / 2, space / 2, space / 2);
    }
}
