/*
 * Stand-in for FlycoTabLayout's OnTabSelectListener (not served by any registry here).
 */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
