/*
 * Gives fragments the same setup order as BaseActivity and keeps one inflated view across view
 * recreations. The first onCreateView caches the host, the application, the SDK and the user id,
 * inflates and binds the layout, then runs initData and initView. Later calls return the same
 * view, first detaching it from any old parent. The helpers forward to the host activity, which
 * must be a BaseActivity.
 */
package com.talsatro.mgrlock.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calronor.blesdk.NBL_SDK;

import butterknife.ButterKnife;

/**
 * Base of every fragment: its view is made once, bound, then initData runs before initView. The
 * helpers act through the hosting BaseActivity.
 */
public abstract class BaseFragment extends Fragment {
    protected MainApp app;
    protected Context mContext;
    protected FragmentActivity mActivity;
    protected NBL_SDK sdk;
    protected int userId;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates, so initData and initView run once per fragment instance,
        // not each time the view is recreated.
        if (rootView == null) {
            mActivity = getActivity();
            mContext = mActivity;
            app = MainApp.getInstance();
            sdk = NBL_SDK.getInstance();
            userId = app.appUser != null ? app.appUser.getUserId() : 0;
            rootView = inflater.inflate(setLayoutId(), container, false);
            ButterKnife.bind(this, rootView);
            initData();
            initView();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    protected abstract int setLayoutId();

    protected void initData() {
    }

    protected void initView() {
    }

    private BaseActivity host() {
        // If the host is not a BaseActivity, every helper throws ClassCastException.
        return (BaseActivity) mActivity;
    }

    public void showToast(String msg) {
        host().showToast(msg);
    }

    public void showLoading(String msg) {
        host().showLoading(msg);
    }

    public void dismissLoading() {
        host().dismissLoading();
    }

    public void skip2Activity(Class<?> cls) {
        host().skip2Activity(cls);
    }

    public void skip2Activity(Class<?> cls, String key, String value) {
        host().skip2Activity(cls, key, value);
    }

    public void skip2Activity(Class<?> cls, String key, int value) {
        host().skip2Activity(cls, key, value);
    }

    public void setTextView(TextView view, String text) {
        host().setTextView(view, text);
    }

    public void setImageView(ImageView view, String url) {
        host().setImageView(view, url);
    }

    public void setVisible(View view, boolean visible) {
        host().setVisible(view, visible);
    }
}
