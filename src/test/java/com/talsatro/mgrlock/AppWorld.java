package com.talsatro.mgrlock;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import com.calronor.blesdk.LockWorld;
import com.lzy.okgo.OkGo;
import com.talsatro.mgrlock.activity.LoginActivity;
import com.talsatro.mgrlock.activity.MainFragmentActivity;
import com.talsatro.mgrlock.net.AsyncNetCom;
import com.talsatro.mgrlock.net.UpdateData;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import appserver.AppServer;
import butterknife.internal.DebouncingOnClickListener;
import okhttp3.OkHttpClient;

/**
 * The app's outside world for a test, as a rule: its server (one per test run, since the upload
 * addresses are fixed when first read; put back to its seed for each test) and the SDK's world;
 * and the steps a user takes to reach a screen.
 */
public final class AppWorld extends ExternalResource {
    public static final String MANAGER = "13800000001";
    public static final String STAFF = "13800000002";
    private static AppServer server;
    public AppServer appServer;
    public LockWorld lockWorld;

    @Override
    protected void before() throws Exception {
        if (server == null) {
            server = AppServer.start();
        }
        server.reset();
        appServer = server;
        UpdateData.HOST = server.url();
        lockWorld = new LockWorld();
        // a click at the end of the previous test must not swallow this test's first click
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // the main screen asks for these; granted, no permission screen comes between
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
    }

    /** waits until the app's requests in flight have been answered and their replies handled */
    public static void awaitReplies() {
        OkHttpClient client = ReflectionHelpers.getStaticField(AsyncNetCom.class, "client");
        LockWorld.await(() -> client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    protected void after() {
        lockWorld.close();
        // a reply still on its way must not reach the next test's screens
        ReflectionHelpers.<OkHttpClient>getStaticField(AsyncNetCom.class, "client").dispatcher().cancelAll();
        OkGo.getInstance().getOkHttpClient().dispatcher().cancelAll();
    }

    /** the server's row of the table whose key holds the value, or null */
    public JSONObject row(String table, String key, Object value) {
        for (Object row : appServer.state().getJSONArray(table)) {
            if (String.valueOf(value).equals(((JSONObject) row).getString(key))) {
                return (JSONObject) row;
            }
        }
        return null;
    }

    /** the shown text view under root holding exactly the text, or null */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** waits until the latest toast says the text */
    public static void awaitToast(String text) {
        LockWorld.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** waits for the next activity the app starts */
    public static Intent nextStarted() {
        Intent[] started = new Intent[1];
        LockWorld.await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** creates and shows the activity the intent names, as the system would */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** the login screen, filled in and sent */
    public static LoginActivity logIn(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_phone)).setText(account);
        ((TextView) login.findViewById(R.id.et_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** signed in with the account's seeded password, on the main screen */
    public static MainFragmentActivity mainScreen(String account) throws ClassNotFoundException {
        logIn(account, MANAGER.equals(account) ? "123456" : "654321");
        return open(nextStarted());
    }
}
