package com.quaviro.sled.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.activity.affairs.EHandleAffairsFragment;
import com.quaviro.sled.activity.interaction.EInteractionConsultFragment;
import com.quaviro.sled.location.util.Location;
import com.quaviro.sled.thread.AreaThread;
import com.obdelin.model.MenuItemModel;
import com.obdelin.view.itemview.CommonMenuItemView;

import org.robolectric.Robolectric;

import java.net.BindException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Test host of the work and interaction tabs until the app's MainActivity hosts them: the app's
 * tab screen with these two tabs added as MainActivity adds them, and the steps a test of a tab
 * takes through it.
 */
public class TabScreen extends JMTTabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addTab(new MenuItemModel("办事", R.drawable.e_work_n, R.drawable.e_work_p, WORK_KEY, EHandleAffairsFragment.class));
        addTab(new MenuItemModel("互动", R.drawable.e_interaction_n, R.drawable.e_interaction_p, INTERACTION_KEY, EInteractionConsultFragment.class));
    }

    /** Starts the stand-in server; the ports are shared with other checkouts' runs, so it waits its turn. */
    public static void server() throws Exception {
        for (int tries = 0; ; tries++) {
            try {
                StandInServer.start();
                return;
            } catch (BindException e) {
                if (tries == 60) throw e;
                Thread.sleep(5000);
            }
        }
    }

    /** The app's start-up area sync (AreaThread) stores the areas and selects the first. */
    public static void areasLoaded() throws Exception {
        AreaThread sync = new AreaThread();
        sync.start();
        sync.join(10000);
        assertTrue(Location.getSelectArea() != null);
    }

    /** Opens the tab screen and taps the tab of the key in the tab bar. */
    public static TabScreen open(String key) {
        TabScreen screen = Robolectric.buildActivity(TabScreen.class).setup().get();
        for (View v : views(screen.getWindow().getDecorView())) {
            if (v instanceof CommonMenuItemView && key.equals(((CommonMenuItemView) v).key)) v.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Runs the main looper until the condition holds (background loads post their results there). */
    public static boolean until(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(20);
        }
    }

    /** The texts of the shown text views under the view, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (View v : views(root)) {
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    static List<View> views(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }
}
