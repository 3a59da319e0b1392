package com.health.pusun.pusunsport.utils;

import com.health.pusun.pusunsport.vo.RequestCallVo;

public abstract class MyJsonCallbalk {

    public void onBefore() {
    }

    public void onAfter() {
    }

    public abstract void onError(Exception e, int arg0);

    public abstract void onResponse(RequestCallVo response);

}
