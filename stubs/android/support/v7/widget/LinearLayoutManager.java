// Stand-in for android.support.v7.widget.LinearLayoutManager (recyclerview-v7, not served): tells
// the stand-in RecyclerView to place its rows in one line, across or down, optionally reversed.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int mOrientation;
    private final boolean mReverseLayout;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation:" + orientation);
        }
        mOrientation = orientation;
        mReverseLayout = reverseLayout;
    }

    @Override
    int getLayoutOrientation() {
        return mOrientation;
    }

    @Override
    boolean getLayoutReverse() {
        return mReverseLayout;
    }
}
