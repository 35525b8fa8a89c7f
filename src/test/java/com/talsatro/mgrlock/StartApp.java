package com.talsatro.mgrlock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.talsatro.mgrlock.activity.LoginActivity;
import com.talsatro.mgrlock.activity.MainFragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: the app as a user meets it, under Robolectric against the stand-ins (the app's
 * server, the certificate server and the Bluetooth locks, on loopback). It opens the launcher
 * screen, signs in with the seeded manager account and goes through the main screen's tabs,
 * saving a screenshot of each screen under target/screens/ (or printing its views and texts where
 * Robolectric's native graphics cannot load). Run it with
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(StartApp.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    static final File SCREENS = new File("target/screens");

    /** draws with Robolectric's native graphics where its library exists for this machine */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(nativeGraphics(testClass));
        }

        private static Class<?> nativeGraphics(Class<?> testClass) {
            String arch = System.getProperty("os.arch").replace("amd64", "x86_64").replace("arm64", "aarch64");
            if (Runner.class.getClassLoader().getResource("native/linux/" + arch + "/librobolectric-nativeruntime.so") != null) {
                System.setProperty("robolectric.graphicsMode", "NATIVE");
            }
            return testClass;
        }
    }

    @Rule
    public final AppWorld world = new AppWorld();

    @Test
    public void start() throws Exception {
        SCREENS.mkdirs();
        shot("1-login", Robolectric.buildActivity(LoginActivity.class).setup().get());
        MainFragmentActivity main = AppWorld.mainScreen(AppWorld.MANAGER);
        CommonTabLayout tabs = main.findViewById(R.id.commonTabLayout);
        String[] names = {"home", "house", "device", "my"};
        for (int i = 0; i < names.length; i++) {
            tabs.setCurrentTab(i);
            AppWorld.awaitReplies();
            shot("2-main-" + names[i], main);
        }
    }

    /** a PNG of the activity's window, or its views and texts where nothing can be drawn */
    static void shot(String name, Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File(SCREENS, name + ".png");
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen " + name + ": " + png);
        } else {
            StringBuilder text = new StringBuilder("screen " + name + ":\n");
            describe(decor, "  ", text);
            System.out.println(text);
        }
    }

    private static void describe(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() > 0 && view.getId() >>> 24 == 0x7f) {
            out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }
}
