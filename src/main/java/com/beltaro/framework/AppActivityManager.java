package com.beltaro.framework;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities (AppBaseActivity pushes each one in onCreate and pops it in
 * onDestroy), so that all of them can be closed at once, e.g. on logout.
 */
public class AppActivityManager {

    private static AppActivityManager sInstance;

    private final List<Activity> mActivities = new ArrayList<>();

    private AppActivityManager() {
    }

    public static synchronized AppActivityManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppActivityManager();
        }
        return sInstance;
    }

    public synchronized void pushActivity(Activity activity) {
        mActivities.add(activity);
    }

    public synchronized void popActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * Finishes every activity still open; each then pops itself in onDestroy.
     */
    public synchronized void popAllActivity() {
        List<Activity> activities = new ArrayList<>(mActivities);
        mActivities.clear();
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
