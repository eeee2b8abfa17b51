/*
 * Draws a divider drawable at the top edge of each visible child, spanning the list's width inside
 * its padding. Flags control a divider above the first child and an extra one under the last.
 */
package me.welretor.ui.util;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;
    private final boolean mShowFirstDivider;
    private final boolean mShowLastDivider;

    public DividerItemDecoration(Drawable divider, boolean showFirstDivider, boolean showLastDivider) {
        mDivider = divider;
        mShowFirstDivider = showFirstDivider;
        mShowLastDivider = showLastDivider;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        // An index equal to count stands for the divider under the last child. For example, with 3
        // children and both flags off, dividers are drawn at children 1 and 2; with both flags on,
        // at 0, 1 and 2 and below child 2.
        for (int i = mShowFirstDivider ? 0 : 1; i < count + (mShowLastDivider ? 1 : 0); i++) {
            // Positions come from the current child views, so the dividers move as the list
            // scrolls.
            int top = i < count ? parent.getChildAt(i).getTop() : parent.getChildAt(count - 1).getBottom();
            mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mDivider.getIntrinsicHeight());
            mDivider.draw(canvas);
        }
    }
}
