/*
 * Checks the start through AppWorld sign-ins. The number of children in the main screen's tab
 * layout depends on the account, four for the manager and two for staff. A saved manager sign-in
 * makes a newly built login screen start the main screen at once.
 */
package com.talsatro.mgrlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.talsatro.mgrlock.activity.LoginActivity;
import com.talsatro.mgrlock.activity.MainFragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.jpush.android.api.JPushInterface;

/**
 * The start as a user meets it: the launcher screen, signing in, the main screen's tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final AppWorld world = new AppWorld();

    static int tabs(MainFragmentActivity main) {
        return ((ViewGroup) main.findViewById(R.id.commonTabLayout)).getChildCount();
    }

    @Test
    public void managerSignsInToFourTabs() throws Exception {
        MainFragmentActivity main = AppWorld.mainScreen(AppWorld.MANAGER);
        assertEquals(4, tabs(main));
        // After the manager signs in, the push tags include "1".
        assertTrue(JPushInterface.tags.contains("1"));
    }

    @Test
    public void otherLevelsGetTwoTabs() throws Exception {
        assertEquals(2, tabs(AppWorld.mainScreen(AppWorld.STAFF)));
    }

    @Test
    public void savedUserSkipsTheLogin() throws Exception {
        AppWorld.mainScreen(AppWorld.MANAGER);
        Robolectric.buildActivity(LoginActivity.class).setup();
        Intent next = AppWorld.nextStarted();
        assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
    }
}
