/*
 * A ListView that measures to the full height of all its rows instead of a scrolling window, by
 * replacing the height measure spec.
 */
package com.health.pusun.pusunsport.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListView extends ListView {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyListView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //MeasureSpec.AT_MOST --- 自适应大小
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is 536,870,911, the largest size that fits the 30 size bits of a
        // MeasureSpec (the top two bits hold the mode); with AT_MOST, ListView measures its rows
        // up to that bound, so the height becomes the sum of all rows and the parent's height
        // limit is ignored.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
