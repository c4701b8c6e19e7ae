package com.prinono.jmt;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start harness (README: "Start"): boots the app under Robolectric as Android does, with the
 * Application of the manifest and the launcher activity, follows the activities the app starts
 * itself, then prints the activity on top with the texts and ids of its views and writes a PNG of
 * its screen to target/start-screen.png. Not part of the test run; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** The stand-in server (stubs/server), up before the Application is created. */
    @BeforeClass
    public static void server() throws Exception {
        standin.StandInServer.start();
    }

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        String name = found.get(0).activityInfo.name;
        System.out.println("START application " + RuntimeEnvironment.getApplication().getClass().getName());
        Activity top = launch(Class.forName(name), launcher);
        long end = System.currentTimeMillis() + Long.getLong("start.seconds", 15) * 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) next = shadowOf(top).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                top = launch(Class.forName(next.getComponent().getClassName()), next);
                continue;
            }
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("TOP " + top.getClass().getName());
        View root = top.getWindow().getDecorView();
        dump(root, "  ");
        screenshot(root, new File("target/start-screen.png"));
    }

    private Activity launch(Class<?> cls, Intent intent) {
        System.out.println("ACTIVITY " + cls.getName());
        @SuppressWarnings("unchecked")
        ActivityController<? extends Activity> c =
                Robolectric.buildActivity((Class<? extends Activity>) cls, intent);
        return c.setup().get();
    }

    private void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() > 0 ? idName(v) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + v.getClass().getSimpleName() + " " + id + text);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    private String idName(View v) {
        try {
            return "#" + v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "#" + v.getId();
        }
    }

    private void screenshot(View root, File file) throws Exception {
        if (root.getWidth() <= 0 || root.getHeight() <= 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREEN " + file);
    }
}
