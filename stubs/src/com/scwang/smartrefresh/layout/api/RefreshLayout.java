// Stands in for SmartRefreshLayout's RefreshLayout: what screens and listeners call on the layout.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    void setRefreshHeader(ClassicsHeader header);

    void setRefreshFooter(ClassicsFooter footer);

    void setOnRefreshListener(OnRefreshListener listener);

    void setOnLoadmoreListener(OnLoadmoreListener listener);

    void setEnableRefresh(boolean enable);

    /** Hides the header delayed milliseconds from now. */
    void finishRefresh(int delayed);

    /** Hides the footer delayed milliseconds from now. */
    void finishLoadmore(int delayed);

    /** Hides the footer now, whether or not the load succeeded. */
    void finishLoadmore(boolean success);
}
