/*
 * Stand-in for FlycoTabLayout's CustomTabEntity (not served by any registry here): a tab's title
 * and its two icons.
 */
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
