/*
 * Drives sign-in, the password reset, the main screen's update prompt and back-to-exit, the My
 * tab's entries and the screens behind them, and an opened push notification, against the server
 * state held by the AppWorld rule, which tests edit before acting. Each step starts an activity,
 * and the next step opens that activity from the started intent through AppWorld.open, so a test
 * follows what the app itself launches. Toasts and dialogs are read from Robolectric's shadows,
 * and these are reset before a wait so that an earlier toast or dialog cannot end it. Waits go
 * through LockWorld.await, which keeps checking a condition until it holds, so server replies have
 * time to arrive.
 */
package com.talsatro.mgrlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calronor.blesdk.LockWorld;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talsatro.mgrlock.activity.ComplainActivity;
import com.talsatro.mgrlock.activity.FeedBackActivity;
import com.talsatro.mgrlock.activity.ForgetPswActivity;
import com.talsatro.mgrlock.activity.LoginActivity;
import com.talsatro.mgrlock.activity.LookRecordActivity;
import com.talsatro.mgrlock.activity.MainFragmentActivity;
import com.talsatro.mgrlock.activity.MessageActivity;
import com.talsatro.mgrlock.activity.MsgDetailActivity;
import com.talsatro.mgrlock.activity.MyCommonActivity;
import com.talsatro.mgrlock.activity.PersonInfoActivity;
import com.talsatro.mgrlock.activity.SettingActivity;
import com.talsatro.mgrlock.db.BuildDao;
import com.talsatro.mgrlock.db.CommunityDao;
import com.talsatro.mgrlock.db.UnitDao;
import com.talsatro.mgrlock.fragment.MyFragment;
import com.talsatro.mgrlock.net.OkGoUploader;
import com.talsatro.mgrlock.utils.CommonUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Logging in, the forgotten password, the main screen's update prompt and exit; the My tab and the
 * screens it opens: profile, houses, settings, messages, feedback; and the push notification.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInAndMyTabTest {
    /**
     * JUnit builds a new test instance, and with it a new AppWorld, for each test, so server edits
     * made in one test do not carry into the next.
     */
    @Rule
    public final AppWorld world = new AppWorld();

    /** the toast that the action brings, once it comes */
    static String toastAfter(Runnable action) {
        // The reset comes first so that a toast left by an earlier step is not taken as the
        // answer; the wait then ends at the first toast this action brings.
        ShadowToast.reset();
        action.run();
        LockWorld.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void logInRefusesEmptyFieldsAndWrongPassword() {
        // The empty-field toasts are read right after logIn with no wait, so these checks answer
        // on the spot, while the wrong password goes through toastAfter because its refusal comes
        // back with the server's reply.
        LoginActivity login = AppWorld.logIn("", "123456");
        assertEquals(login.getString(R.string.et_user_name), ShadowToast.getTextOfLatestToast());
        login = AppWorld.logIn(AppWorld.MANAGER, "");
        assertEquals(login.getString(R.string.edit_pwd), ShadowToast.getTextOfLatestToast());
        assertEquals("账号或密码错误", toastAfter(() -> AppWorld.logIn(AppWorld.MANAGER, "000000")));
        // None of the three refused logins may have started another screen.
        assertNull(shadowOf(login.getApplication()).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordIsResetThenLogsIn() throws Exception {
        // The login screen is built directly and its forgotten-password link is tapped; the intent
        // that the tap starts is opened as the reset screen.
        Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.tv_forget).performClick();
        ForgetPswActivity forget = AppWorld.open(AppWorld.nextStarted());
        ((TextView) forget.findViewById(R.id.et_phone)).setText(AppWorld.MANAGER);
        ((TextView) forget.findViewById(R.id.et_pwd)).setText("abc123");
        ((TextView) forget.findViewById(R.id.et_pwd_confirm)).setText("abc123");
        forget.findViewById(R.id.btn_confirm).performClick();
        // The reset screen finishes once the server accepts the change, and only after that is the
        // new password tried.
        LockWorld.await(forget::isFinishing);

        AppWorld.logIn(AppWorld.MANAGER, "abc123");
        // The new password leading to the main screen shows that the server stored it.
        assertEquals(MainFragmentActivity.class.getName(), AppWorld.nextStarted().getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordRefusals() throws Exception {
        // Opened straight from an intent, since only the screen's own refusals are under test
        // here.
        ForgetPswActivity forget = AppWorld.open(new Intent(RuntimeEnvironment.getApplication(), ForgetPswActivity.class));
        ((TextView) forget.findViewById(R.id.et_phone)).setText("13899999999");
        ((TextView) forget.findViewById(R.id.et_pwd)).setText("abc123");
        ((TextView) forget.findViewById(R.id.et_pwd_confirm)).setText("abc124");
        // The two passwords differ, and the toast is read with no wait, so the mismatch is caught
        // on the screen before any request goes out.
        forget.findViewById(R.id.btn_confirm).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        ((TextView) forget.findViewById(R.id.et_pwd_confirm)).setText("abc123");
        // With matching passwords the request reaches the server, which refuses the unknown phone
        // number; the screen stays open afterwards.
        assertEquals("账号不存在", toastAfter(() -> forget.findViewById(R.id.btn_confirm).performClick()));
        assertFalse(forget.isFinishing());
    }

    /** the main screen after signing in, with its controller to pause and resume it */
    static ActivityController<MainFragmentActivity> main(String account) {
        // The manager account signs in with one password and every other account with the other;
        // the login's next started intent is used to build the main screen, which is kept as a
        // controller so that tests can pause and resume it.
        AppWorld.logIn(account, AppWorld.MANAGER.equals(account) ? "123456" : "654321");
        return Robolectric.buildActivity(MainFragmentActivity.class, AppWorld.nextStarted()).setup();
    }

    /** the dialog showing, once one shows */
    static AlertDialog awaitDialog() {
        // The dialog must exist and still be showing, because the shadow keeps the latest dialog
        // even after it is dismissed.
        LockWorld.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void forcedUpdateAsksOnEveryResumeAndOpensTheUrl() throws Exception {
        // The update info is edited before the main screen asks for it; upgrade set to 1 makes the
        // prompt forced, as the hidden negative button then shows.
        JSONObject update = world.appServer.state().getJSONObject("updateInfo");
        update.put("upgrade", 1);
        update.put("url", "https://example.com/mgrlock.apk");
        ActivityController<MainFragmentActivity> main = main(AppWorld.MANAGER);
        AlertDialog prompt = awaitDialog();
        assertEquals(View.GONE, prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent browser = AppWorld.nextStarted();
        // The positive button can start other intents before the browser's VIEW intent, so the
        // loop skips them until it reaches the one for the URL.
        while (!Intent.ACTION_VIEW.equals(browser.getAction())) {
            browser = AppWorld.nextStarted();
        }
        assertEquals(Uri.parse("https://example.com/mgrlock.apk"), browser.getData());
        // The reset clears the last dialog, so the wait that follows can only be met by a new
        // prompt raised when the screen resumes.
        ShadowAlertDialog.reset();
        main.pause().resume();
        assertTrue(awaitDialog().isShowing());

        // signed in again in this process: one prompt, not one more when the update reply comes
        ShadowDialog.reset();
        // A second sign-in in the same process builds a second main screen, and its update reply
        // must not add a prompt over the one already showing.
        main(AppWorld.MANAGER);
        AppWorld.awaitReplies();
        // Exactly one dialog may still be showing among all the dialogs shown since the reset.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
    }

    @Test
    public void optionalUpdateAsksOnce() throws Exception {
        // No upgrade flag is set here, so the prompt is the optional one, which has a decline
        // button.
        world.appServer.state().getJSONObject("updateInfo").put("url", "https://example.com/mgrlock.apk");
        // a two-digit part is newer than a one-digit one
        world.appServer.state().getJSONObject("updateInfo").put("version", "1.10.0");
        Context app = RuntimeEnvironment.getApplication();
        // The installed version is set to 1.9.0. Comparing the parts as numbers makes the server's
        // 1.10.0 newer, since 10 is greater than 9, while comparing them as text would put 1.10.0
        // before 1.9.0.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9.0";
        ActivityController<MainFragmentActivity> main = main(AppWorld.MANAGER);
        AlertDialog prompt = awaitDialog();
        // After the prompt is declined, a pause and resume must bring no new dialog.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowAlertDialog.reset();
        main.pause().resume();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        // The test signs in as the staff account.
        MainFragmentActivity main = AppWorld.mainScreen(AppWorld.STAFF);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(main.getString(R.string.exit_tip), ShadowToast.getTextOfLatestToast());
        // 2100 ms passes, more than the two-second window, so the next press counts as a first
        // press again and shows the tip again instead of exiting.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(2100));
        ShadowToast.reset();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(main.getString(R.string.exit_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // A press within two seconds calls System.exit. This SecurityManager turns that call into
        // a SecurityException so the test JVM keeps running, and its empty checkPermission lets
        // every other check pass, including the one that puts the earlier manager back.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            assertThrows(SecurityException.class, () -> main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        } finally {
            // The earlier manager is restored in finally, so a failed assertion cannot leave exits
            // blocked for the tests that run later.
            System.setSecurityManager(before);
        }
        // The activity is already finishing when the exit call throws.
        assertTrue(main.isFinishing());
    }

    /** taps a view once the click debouncing of the last tap is over, and opens what it starts */
    static <T extends Activity> T tap(Activity screen, int id) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(id).performClick();
        // The type of activity returned is fixed by the caller's variable through T and is not
        // checked here, so a tap that starts a different screen only fails at the caller's cast.
        return AppWorld.open(AppWorld.nextStarted());
    }

    static int rows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The adapter is null until the first data arrive, and that case counts as zero rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** the My tab's view */
    static View myTab(MainFragmentActivity main) {
        // The My tab is found by its fragment type among the main screen's fragments, not by its
        // position.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no My tab");
    }

    @Test
    public void myTabShowsTheUserAndOpensItsEntries() throws Exception {
        View main = myTab(AppWorld.mainScreen(AppWorld.MANAGER));
        assertEquals("张经理", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
        // Each entry holds a view id, the activity class the tap must start, and the FROM extra it
        // must carry. A 0 there also covers an intent with no FROM extra, because getIntExtra
        // falls back to 0.
        Object[][] entries = {{R.id.layout_look, LookRecordActivity.class, 0}, {R.id.layout_task, MyCommonActivity.class, 2},
                {R.id.layout_sign, MyCommonActivity.class, 7}, {R.id.layout_lease, MyCommonActivity.class, 5},
                {R.id.layout_relet, MyCommonActivity.class, 6}, {R.id.layout_repair, MyCommonActivity.class, 1},
                {R.id.layout_complain, ComplainActivity.class, 0}, {R.id.layout_message, MessageActivity.class, 0},
                {R.id.layout_set, SettingActivity.class, 0}};
        for (Object[] entry : entries) {
            // The main looper is idled before each click so that the debouncing of the previous
            // click does not swallow this one.
            shadowOf(Looper.getMainLooper()).idle();
            main.findViewById((Integer) entry[0]).performClick();
            Intent started = AppWorld.nextStarted();
            assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
            assertEquals(entry[2], started.getIntExtra(MyCommonActivity.FROM, 0));
        }
    }

    @Test
    public void profileShowsTheUser() throws Exception {
        // The profile entry is tapped on the main screen itself, since findViewById on the
        // activity also reaches the My tab's views.
        PersonInfoActivity profile = tap(AppWorld.mainScreen(AppWorld.MANAGER), R.id.layout_user);
        assertEquals("张经理", ((TextView) profile.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("南山店", ((TextView) profile.findViewById(R.id.tv_store)).getText().toString());
    }

    @Test
    public void businessEntriesAreForWebLevelTwoOnly() throws Exception {
        // For staff the two business entries are gone while the message entry stays, so only the
        // business entries depend on the account.
        MainFragmentActivity main = AppWorld.mainScreen(AppWorld.STAFF);
        assertEquals(View.GONE, main.findViewById(R.id.layout_business).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layout_bus).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_message).getVisibility());
    }

    @Test
    public void logOutForgetsTheUser() throws Exception {
        MainFragmentActivity main = AppWorld.mainScreen(AppWorld.MANAGER);
        SettingActivity settings = tap(main, R.id.layout_set);
        // Logging out starts the login screen and finishes the main screen.
        LoginActivity login = tap(settings, R.id.btn_logout);
        assertTrue(main.isFinishing());
        // The saved user is cleared to an empty string, so a later login screen has nobody to skip
        // ahead with.
        assertEquals("", CommonUtil.getSPString(login, "MANAGER_APPUSER", ""));
        // Nothing further may have been started after the login screen opened.
        assertNull(shadowOf(login.getApplication()).getNextStartedActivity());
    }

    @Test
    public void clearCacheEmptiesTheCachedAreas() throws Exception {
        MainFragmentActivity main = AppWorld.mainScreen(AppWorld.MANAGER);
        // The wait lasts until the two communities are in the local table, so that clearing the
        // cache has something to remove.
        LockWorld.await(() -> new CommunityDao().getAll().size() == 2);
        SettingActivity settings = tap(main, R.id.layout_set);
        settings.findViewById(R.id.layout_clear_cache).performClick();
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new CommunityDao().getAll().size());
        // Buildings and units under parent 1 are cleared along with the communities.
        assertEquals(0, new BuildDao().getListByPid(1).size());
        assertEquals(0, new UnitDao().getListByPid(1).size());
    }

    @Test
    public void messagesArePagedAndOpenTheTappedOne() throws Exception {
        JSONArray messages = world.appServer.state().getJSONArray("messages");
        // Ids 5 through 13 are each inserted at the front, so the list begins 13, 12, and so on
        // down to 5. Together with the seeded messages this makes 12, as the counts that follow
        // show: the first page holds 10, and loading more adds the last 2 along with the
        // no-more-data footer.
        for (int i = 5; i < 14; i++) {
            messages.add(0, new JSONObject().fluentPut("id", i).fluentPut("userId", 1).fluentPut("title", "通知" + i)
                    .fluentPut("content", "内容" + i).fluentPut("createTime", "2026-12-17 08:00:00"));
        }
        MessageActivity list = tap(AppWorld.mainScreen(AppWorld.MANAGER), R.id.layout_message);
        LockWorld.await(() -> rows(list) == 10);
        SmartRefreshLayout refresh = list.findViewById(R.id.refreshLayout);
        refresh.autoLoadmore();
        LockWorld.await(() -> rows(list) == 12);
        assertTrue(AppWorld.find(refresh, "没有更多数据了") != null);
        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        // The list is refreshed, and the first row is tapped before the new page arrives. That tap
        // must start nothing, which the next started intent proves by being the message detail.
        refresh.autoRefresh();
        // a row tapped before the refreshed page comes opens nothing
        recycler.getChildAt(0).performClick();
        // The refresh goes back to the first page of 10 and removes the no-more-data footer.
        LockWorld.await(() -> rows(list) == 10 && AppWorld.find(refresh, "没有更多数据了") == null);

        LockWorld.await(() -> recycler.findViewHolderForAdapterPosition(1) != null);
        // Position 1 holds message 12, the second of the front-inserted ids 13, 12 and so on,
        // which is why the detail expects title and content 12.
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        MsgDetailActivity detail = AppWorld.open(AppWorld.nextStarted());
        assertEquals("通知12", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("内容12", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
    }

    /** photos in the folder the picker lists */
    static File[] photos(int count) throws Exception {
        // The files are written into the app's external pictures folder. Their contents are plain
        // bytes, because the picker only has to list them.
        File folder = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File[] photos = new File[count];
        for (int i = 0; i < count; i++) {
            photos[i] = new File(folder, "photo" + i + ".png");
            Files.write(photos[i].toPath(), ("picture " + i).getBytes());
        }
        return photos;
    }

    /** chooses the first count photos through the feedback screen's picker */
    static void pick(FeedBackActivity feedback, int count) {
        shadowOf(Looper.getMainLooper()).idle();
        feedback.findViewById(R.id.img_upload).performClick();
        // The second item of the chooser dialog leads to the picker, which is started for a
        // result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult request = shadowOf(feedback).getNextStartedActivityForResult();
        ImageGridActivity picker = Robolectric.buildActivity(ImageGridActivity.class, request.intent).setup().get();
        ViewGroup root = (ViewGroup) picker.findViewById(android.R.id.content);
        // The picker's views are found by position under the content root: the second child is the
        // photo list and the third is the confirm view.
        root = (ViewGroup) root.getChildAt(0);
        ListView list = (ListView) root.getChildAt(1);
        for (int i = 0; i < count; i++) {
            shadowOf(list).performItemClick(i);
        }
        root.getChildAt(2).performClick();
        // The picker's result code and intent are handed back to the feedback screen, as the
        // system would do when the picker finishes.
        shadowOf(feedback).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void feedbackUploadsThePhotosAndStoresTheComplaint() throws Exception {
        photos(2);
        SettingActivity settings = tap(AppWorld.mainScreen(AppWorld.MANAGER), R.id.layout_set);
        FeedBackActivity feedback = tap(settings, R.id.tv_feedback);
        ((TextView) feedback.findViewById(R.id.et_content)).setText("门禁卡不好用");
        ((TextView) feedback.findViewById(R.id.et_phone)).setText("13900000009");
        pick(feedback, 2);
        assertEquals(2, rows(feedback));
        JSONArray complains = world.appServer.state().getJSONArray("complains");
        // The complaint count is taken before submitting, to show that exactly one complaint is
        // added.
        int before = complains.size();
        feedback.findViewById(R.id.btn_submit).performClick();
        LockWorld.await(feedback::isFinishing);

        // The new complaint is read at index 0 because the server puts new complaints at the
        // front.
        JSONObject complain = complains.getJSONObject(0);
        assertEquals(before + 1, complains.size());
        assertEquals("门禁卡不好用", complain.getString("content"));
        assertEquals("13900000009", complain.getString("userPhone"));
        assertEquals(1, complain.getIntValue("appUserId"));
        String[] images = complain.getString("img").split(",");
        assertEquals(2, images.length);
        // Each image is stored as a URL under the server's files path and joined with commas, so
        // the photos are uploaded before the complaint itself.
        assertTrue(images[0].startsWith(world.appServer.url() + "files/"));
    }

    @Test
    public void feedbackRefusals() throws Exception {
        File[] photos = photos(3);
        AppWorld.mainScreen(AppWorld.MANAGER);
        FeedBackActivity feedback = AppWorld.open(new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class));
        // Submitting with no content is refused with a toast that is read at once, with no wait.
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals(feedback.getString(R.string.edit_feed), ShadowToast.getTextOfLatestToast());

        // After three photos are picked, a fourth add is refused.
        pick(feedback, 3);
        shadowOf(Looper.getMainLooper()).idle();
        feedback.findViewById(R.id.img_upload).performClick();
        assertEquals("最多添加3张", ShadowToast.getTextOfLatestToast());

        // a photo gone before it is sent: the upload fails and nothing is stored
        photos[2].delete();
        // The complaint count before this submit must be the same after the failed upload.
        int before = world.appServer.state().getJSONArray("complains").size();
        ((TextView) feedback.findViewById(R.id.et_content)).setText("门禁卡不好用");
        shadowOf(Looper.getMainLooper()).idle();
        feedback.findViewById(R.id.btn_submit).performClick();
        // The wait lasts until the failure toast appears, because the failure comes from the
        // upload's reply.
        LockWorld.await(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());
        assertEquals(before, world.appServer.state().getJSONArray("complains").size());

        // the server refusing an upload is a failure too
        String[] answer = new String[2];
        // The uploader is given an empty file list, and its callback records the code and text it
        // receives; the server answers code 1 for a request that carries no file.
        new OkGoUploader(feedback, new ArrayList<>(Collections.<File>emptyList()), (code, text) -> {
            answer[0] = String.valueOf(code);
            answer[1] = text;
        }).upload();
        LockWorld.await(() -> answer[0] != null);
        assertEquals("1", answer[0]);
        assertEquals("不是文件上传", answer[1]);
    }

    @Test
    public void openedNotificationShowsTheMessages() {
        // The broadcast is the one the push library sends when a notification is opened, limited
        // to this app's package. The receiver must start the message list and pass the
        // notification id along.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 7));
        Intent started = AppWorld.nextStarted();
        assertEquals(MessageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(7, started.getIntExtra("cn.jpush.android.NOTIFICATION_ID", 0));
    }
}
