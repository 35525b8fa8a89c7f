/*
 * The process-wide holder through which screens share state. onCreate stores the instance for
 * getInstance and tracks each activity from creation until destruction, so exit can finish them
 * all. The public fields carry the current user and the house, device, work order, lease and relet
 * handed between screens; screens read and write them directly, with no locking. The database
 * helper is created on first use.
 */
package com.talsatro.mgrlock.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lzy.imagepicker.ImagePicker;
import com.talsatro.mgrlock.db.DatabaseHelper;
import com.talsatro.mgrlock.entity.Device;
import com.talsatro.mgrlock.entity.House;
import com.talsatro.mgrlock.entity.Lease;
import com.talsatro.mgrlock.entity.Relet;
import com.talsatro.mgrlock.entity.UpdateInfo;
import com.talsatro.mgrlock.entity.User;
import com.talsatro.mgrlock.entity.Work;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: holds the signed-in user and what the screens hand on to each other (the house,
 * device, work order, lease and relet being worked on), the local database and the open
 * activities.
 */
public class MainApp extends Application {
    /**
     * Set in onCreate, so getInstance returns null until the application has been created.
     */
    private static MainApp instance;
    public static ImagePicker imagePicker;

    public User appUser;
    /**
     * Starts as an empty House, while the other object fields start as null.
     */
    public House house = new House();
    public Device device;
    public Work work;
    public Lease lease;
    public Relet relet;
    public UpdateInfo updateInfo;
    public String companyName;
    /**
     * Starts empty, so when nothing has been chosen, appending a house name gives just that name.
     */
    public String selectName = "";
    public String unitName;

    private DatabaseHelper helper;
    private final List<Activity> activities = new ArrayList<>();

    public static MainApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        imagePicker = ImagePicker.getInstance();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public DatabaseHelper getHelper() {
        if (helper == null) {
            // Created once and then reused, so every caller shares the same helper.
            helper = new DatabaseHelper(this);
        }
        return helper;
    }

    /**
     * Finishes every open activity.
     */
    public void exit() {
        // Loops over a copy, so removals made by onActivityDestroyed cannot disturb the iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
