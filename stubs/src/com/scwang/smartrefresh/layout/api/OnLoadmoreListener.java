// Stands in for SmartRefreshLayout's OnLoadmoreListener: told when the content is pulled up at its end.
package com.scwang.smartrefresh.layout.api;

public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshlayout);
}
