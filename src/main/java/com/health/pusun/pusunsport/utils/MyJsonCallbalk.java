/*
 * Callback contract for a RequestCallVo result: the error and response handlers are required, and
 * the before and after hooks are optional.
 */
package com.health.pusun.pusunsport.utils;

import com.health.pusun.pusunsport.vo.RequestCallVo;

public abstract class MyJsonCallbalk {

    public void onBefore() {
    }

    public void onAfter() {
    }

    public abstract void onError(Exception e, int id);

    public abstract void onResponse(RequestCallVo response);

}
