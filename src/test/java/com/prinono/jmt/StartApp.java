/*
 * Runs the app the way a user at the launcher would. It resolves and launches the launcher
 * activity, then keeps the main looper, services and alarms going while it launches every activity
 * the app starts. Afterwards it can tap or type into views named by a system property. follow()
 * owns the opened list and works out which activity is on top after each step. step() moves the
 * app's clock forward and runs the looper tasks that fall due along the way. At the end the top
 * screen's views, and those of any dialog still showing, are printed and drawn to a PNG.
 */
package com.prinono.jmt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.quaviro.sled.PushApplication;
import com.quaviro.sled.activity.TabScreen;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start harness (README: "Start"): boots the app under Robolectric as Android does, with the
 * Application of the manifest and the launcher activity, follows the activities the app starts
 * itself, then prints the activity on top with the texts and ids of its views (then a dialog shown
 * over it) and writes a PNG of its screen to target/start-screen.png. -Dstart.tap=text,... then taps the shown views of those texts in turn
 * (NAME=TEXT types TEXT into the shown text field of the id NAME). Not part of the test run; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = PushApplication.class, qualifiers = "w360dp-h1000dp")
public class StartApp {

    /** The activities launched and not finished, in their order. */
    private final List<Activity> opened = new ArrayList<>();

    /** The stand-in server (stubs/server), up before the Application is created. */
    @BeforeClass
    public static void server() throws Exception {
        standin.StandInServer.start();
    }

    @Test
    public void start() throws Exception {
        // Limiting the query to the app's own package returns the app's launcher activities; only
        // the first match is used.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        String name = found.get(0).activityInfo.name;
        System.out.println("START application " + RuntimeEnvironment.getApplication().getClass().getName());
        // start.seconds defaults to 15, so the first follow runs for 15000 ms of real time.
        Activity top = follow(launch(Class.forName(name), launcher), Long.getLong("start.seconds", 15) * 1000);
        // With start.tap unset the split yields one empty entry, which the check below skips.
        for (String text : System.getProperty("start.tap", "").split(",")) {
            if (text.isEmpty()) continue;
            Dialog shown = ShadowDialog.getLatestDialog(); // a shown dialog's views first
            // A showing dialog covers the activity, so its views are searched first, and the
            // activity's only when the dialog has no match.
            View v = shown != null && shown.isShowing() ? find(shown.getWindow().getDecorView(), text) : null;
            if (v == null) v = find(top.getWindow().getDecorView(), text);
            // typed is above zero only for NAME=TEXT with a non-empty NAME; an entry such as "=x"
            // is treated as a text to tap.
            int typed = text.indexOf('=');
            // Typed into: the field itself. A list's row is tapped through its list; another view through itself or the clickable view around it.
            while (typed <= 0 && v != null && !v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
            System.out.println((typed > 0 ? "TYPE" : "TAP") + " \"" + text + "\"" + (v == null ? ": not shown" : v.isEnabled() ? "" : ": disabled"));
            if (v == null || !v.isEnabled()) continue; // a device ignores a touch on a disabled view
            if (typed > 0) {
                ((EditText) v).setText(text.substring(typed + 1));
            } else if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                // The row goes through the list with its position and id, so the list's item click
                // listener receives the same values a real touch would give it.
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
            } else {
                v.performClick();
            }
            // Each tap gets five seconds for the screens it opens to appear before the next entry
            // is tried.
            top = follow(top, 5000);
        }
        // step(0) runs only the tasks already due at the current instant without moving the clock,
        // so the dump shows their effect.
        step(0);
        System.out.println("TOP " + top.getClass().getName());
        View root = top.getWindow().getDecorView();
        dump(root, "  ");
        Dialog shown = ShadowDialog.getLatestDialog();
        if (shown != null && shown.isShowing()) {
            System.out.println("DIALOG");
            dump(shown.getWindow().getDecorView(), "  ");
        }
        // The path is relative to the working directory the harness is run from.
        screenshot(root, new File("target/start-screen.png"));
    }

    /** Runs the app for millis, starting the activities it starts, in their order; the last is on top. */
    private Activity follow(Activity top, long millis) throws Exception {
        // The loop is bounded by real time, not the app's clock. Each pass moves the app clock 100
        // ms and, when nothing was started, also sleeps 100 ms, so the two clocks advance at about
        // the same rate.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step(100);
            // The screen draws as a device's does, so what moves only as it draws (a pager's scroll) goes on.
            View root = top.getWindow().getDecorView();
            if (root.getWidth() > 0) root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            Host.run(); // the services the app starts, the alarms it sets
            List<Intent> started = new ArrayList<>();
            // Each intent is put at the front of started, which reverses the order the queue hands
            // them out in.
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                started.add(0, next);
            }
            for (Intent next : started) {
                // Each launch pauses the current top and becomes the new top, so the last entry of
                // started ends on top.
                if (next.getComponent() != null) top = launch(Class.forName(next.getComponent().getClassName()), next);
                // No camera, gallery or crop app here: their part, with -Dstandin.camera.picture (unset: cancelled); another app's intent is printed.
                if (next.getComponent() == null && !com.quaviro.sled.activity.PictureApps.answer(top, next)) System.out.println("INTENT " + next.toUri(0));
            }
            // A finished activity leaves the one under it on top, resumed.
            opened.removeIf(Activity::isFinishing);
            // opened has just lost its finishing activities, so its last entry is the one under
            // the finished top; when none is left, the finished activity stays as top.
            if (top.isFinishing() && !opened.isEmpty()) {
                top = opened.get(opened.size() - 1);
                System.out.println("BACK " + top.getClass().getName());
                // The uncovered activity is resumed directly, because nothing else here tells it
                // that it is in front again.
                ShadowInstrumentation.getInstrumentation().callActivityOnResume(top);
            }
            // Sleeping only when nothing started lets a chain of screens be followed pass after
            // pass without waiting.
            if (started.isEmpty()) Thread.sleep(100);
        }
        return top;
    }

    /**
     * The first shown view on the screen (not a page beside it) whose text is the text; for NAME=TEXT,
     * the text field whose id is NAME.
     */
    private View find(View v, String text) {
        // A hidden view hides its whole subtree, so the search returns here without visiting the
        // children.
        if (!v.isShown()) return null;
        int typed = text.indexOf('=');
        // For NAME=TEXT the id's resource entry name is compared, with the '#' that idName adds;
        // contentEquals compares any CharSequence, such as styled text, character by character.
        boolean match = typed > 0 ? v instanceof EditText && idName(v).equals("#" + text.substring(0, typed))
                : v instanceof TextView && text.contentEquals(((TextView) v).getText());
        // getGlobalVisibleRect is false for a view wholly off the screen, such as a pager page
        // beside the shown one, so a matching view there is passed over and the depth-first search
        // goes on.
        if (match && v.getGlobalVisibleRect(new Rect())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Moves the app's clock on by millis, running what falls due on the main looper on the way,
     * so delayed posts (the splash time) run. A bounded number of tasks at one instant: a
     * scroll animation posts itself again until the clock moves.
     */
    private void step(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // uptimeMillis is the clock the looper schedules by, so target uses the same time base as
        // the task times read below.
        long target = SystemClock.uptimeMillis() + millis;
        // The cap of 1000 stops a task that reposts itself at the same instant from spinning
        // forever: step(100) with such a task runs it 1000 times and then moves the clock.
        for (int run = 0; run < 1000; run++) {
            long next = looper.getNextScheduledTaskTime().toMillis();
            // A next time of zero means no task is queued; it ends the loop just as a task due
            // after target does.
            if (next == 0 || next > target) break;
            looper.runOneTask();
        }
        // Running tasks can move the clock itself, so the remaining distance is measured again; a
        // clock already past target is left alone.
        if (SystemClock.uptimeMillis() < target) ShadowSystemClock.advanceBy(Duration.ofMillis(target - SystemClock.uptimeMillis()));
    }

    /**
     * Pauses the current top before the new activity is created, because Android pauses the old
     * screen first. The activity returned by TabScreen.setUp is recorded as the new last entry of
     * opened.
     */
    private Activity launch(Class<?> cls, Intent intent) {
        System.out.println("ACTIVITY " + cls.getName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) cls;
        if (!opened.isEmpty()) ShadowInstrumentation.getInstrumentation().callActivityOnPause(opened.get(opened.size() - 1));
        Activity activity = TabScreen.setUp(type, intent);
        opened.add(activity);
        return activity;
    }

    /**
     * Prints the visible view tree, one line for each view that has an id or is a TextView,
     * indented two more spaces per level; an invisible or gone view is skipped together with its
     * children.
     */
    private void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        // getId() > 0 leaves out views without an id, since View.NO_ID is -1.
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

    /**
     * Falls back to the bare number when the id has no resource entry, for example an id generated
     * at run time, because getResourceEntryName throws for such an id.
     */
    private String idName(View v) {
        try {
            return "#" + v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "#" + v.getId();
        }
    }

    private void screenshot(View root, File file) throws Exception {
        // A view not yet laid out has zero size, which Bitmap.createBitmap rejects, so no file is
        // written.
        if (root.getWidth() <= 0 || root.getHeight() <= 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREEN " + file);
    }
}
