/*
 * Keeps a process-wide stack of weak references to pushed activities, so that every live instance
 * of one exact class can later be finished in a single call. The stack itself never keeps an
 * activity from being collected. Entries whose activity was collected are removed only as
 * finishActivities walks past them.
 */
package com.dalsaria.update;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Stack;

/**
 * 功能描述：Activity栈
 */
public class ActivityStack {
    private static ActivityStack instance;
    /**
     * Null until the first push; finishActivities called before that does nothing.
     */
    private Stack<WeakReference<Activity>> activities;

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    /**
     * 把Activity放入栈
     */
    public void push(Activity activity) {
        try {
            if (activities == null) {
                activities = new Stack<>();
            }

            activities.add(new WeakReference<>(activity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 结束栈中所有该类的Activity，并清除已回收的引用
     */
    public void finishActivities(Class<?> activityClass) {
        try {
            if (activities != null) {
                Iterator<WeakReference<Activity>> iterator = activities.iterator();
                while (iterator.hasNext()) {
                    Activity next = iterator.next().get();
                    if (next == null) {
                        iterator.remove();
                    } else if (next.getClass().equals(activityClass)) {
                        iterator.remove();
                        next.finish();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ActivityStack() {
    }
}
