// Stands in for SmartRefreshLayout 1.x: wraps one scrolling child. Pulling it down at its top shows
// the header and calls onRefresh; pulling it up at its end shows the footer and calls onLoadmore.
// Either stays shown until the matching finish call, after its delay.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final String[] HEADER_WORDS = {"下拉刷新", "释放立即刷新", "正在刷新..."};
    private static final String[] FOOTER_WORDS = {"上拉加载更多", "释放立即加载", "正在加载..."};
    private final int touchSlop;
    private View content;
    private TextView header, footer;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableRefresh = true;
    /** Pull direction of the current drag: 1 down (header), -1 up (footer), 0 none. */
    private int pull;
    /** True from onRefresh or onLoadmore until the finish call. */
    private boolean busy;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new ClassicsHeader(context);
        footer = new ClassicsFooter(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        addBar(header, 1);
        addBar(footer, -1);
    }

    private void addBar(TextView bar, int side) {
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bar.setText((side > 0 ? HEADER_WORDS : FOOTER_WORDS)[0]);
        bar.setTranslationY(content.getTranslationY());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left, height = bottom - top;
        header.layout(0, -header.getMeasuredHeight(), width, 0);
        footer.layout(0, height, width, height + footer.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
            pull = 0;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && pull == 0 && !busy) {
            float dy = e.getY() - downY;
            if (dy > touchSlop && enableRefresh && refreshListener != null && !content.canScrollVertically(-1)) {
                pull = 1;
            } else if (dy < -touchSlop && loadmoreListener != null && !content.canScrollVertically(1)) {
                pull = -1;
            }
        }
        return pull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            if (pull == 0) {
                onInterceptTouchEvent(e);
            }
            if (pull != 0) {
                float distance = Math.max(0, pull * (e.getY() - downY) / 2);
                bar().setText(words()[distance >= bar().getHeight() ? 1 : 0]);
                move(pull * distance);
            }
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pull != 0) {
            if (Math.abs(content.getTranslationY()) >= bar().getHeight()) {
                busy = true;
                bar().setText(words()[2]);
                move(pull * bar().getHeight());
                if (pull > 0) {
                    refreshListener.onRefresh(this);
                } else {
                    loadmoreListener.onLoadmore(this);
                }
            } else {
                move(0);
            }
            pull = 0;
        }
        return true;
    }

    private TextView bar() {
        return pull > 0 ? header : footer;
    }

    private String[] words() {
        return pull > 0 ? HEADER_WORDS : FOOTER_WORDS;
    }

    /**
     * Unlike SmartRefreshLayout, which animates the content and bars back into place, this stub
     * sets each offset at once, so they jump.
     */
    private void move(float y) {
        content.setTranslationY(y);
        header.setTranslationY(y);
        footer.setTranslationY(y);
    }

    /**
     * The bar keeps its busy text until it is hidden, whereas SmartRefreshLayout's classic header
     * and footer first show a finished text.
     */
    private void finish(int delayed) {
        postDelayed(() -> {
            move(0);
            busy = false;
        }, delayed);
    }

    @Override
    public void setRefreshHeader(ClassicsHeader header) {
        removeView(this.header);
        this.header = header;
        addBar(header, 1);
    }

    @Override
    public void setRefreshFooter(ClassicsFooter footer) {
        removeView(this.footer);
        this.footer = footer;
        addBar(footer, -1);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
    }

    @Override
    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    @Override
    public void finishRefresh(int delayed) {
        finish(delayed);
    }

    @Override
    public void finishLoadmore(int delayed) {
        finish(delayed);
    }

    @Override
    public void finishLoadmore(boolean success) {
        // success is ignored, whereas SmartRefreshLayout's ClassicsFooter shows a failure text
        // when it is false.
        finish(0);
    }
}
