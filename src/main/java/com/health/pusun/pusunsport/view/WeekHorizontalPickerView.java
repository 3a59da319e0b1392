/*
 * Lays out every view an adapter produces side by side in one horizontal LinearLayout inside the
 * scroll view, and sends taps on them to one listener. setAdapter rebuilds the row from scratch on
 * each call. The listener is looked up at tap time, so it may be set before or after setAdapter.
 */
package com.health.pusun.pusunsport.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontal strip holding one row made from the adapter's views; getChildAt(0) is that row.
 * A tap on a view reports it to the OnSelectedListener.
 */
public class WeekHorizontalPickerView extends HorizontalScrollView {

    private LinearLayout row;
    private OnSelectedListener onSelectedListener;

    public WeekHorizontalPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // HorizontalScrollView takes a single direct child, so all items go into this row.
        addView(row);
    }

    public void setAdapter(BaseAdapter adapter) {
        // Clears views from an earlier adapter so items never pile up.
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh view for each position.
            View view = adapter.getView(i, null, row);
            // This listener takes the place of any click listener the adapter set on the item
            // view.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps before a listener is set are ignored.
                    if (onSelectedListener != null) {
                        onSelectedListener.selected(v);
                    }
                }
            });
            row.addView(view);
        }
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    public interface OnSelectedListener {
        void selected(View v);
    }
}
