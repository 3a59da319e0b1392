/*
 * Adds nothing to MainCategaryAdapter: the constructor passes the context, fragment manager and
 * fragments straight through.
 */
package com.health.pusun.pusunsport.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * MainCategaryAdapter under the name its screen uses.
 */
public class TrainingCategaryAdapter extends MainCategaryAdapter {

    public TrainingCategaryAdapter(Context context, FragmentManager fm, List<Fragment> fragments) {
        super(context, fm, fragments);
    }
}
