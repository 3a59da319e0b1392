/*
 * Holds a stack of activities: addActivity pushes onto a static Stack, and getAppManager creates
 * one shared instance on first use.
 */
package com.health.pusun.pusunsport.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * The app's stack of activities.
 */
public class AppManager {

    private static Stack<Activity> activityStack = new Stack<>();
    private static AppManager instance;

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }
}
