package com.quaviro.sled.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.activity.JmtAppSearchListActivity;
import com.quaviro.sled.activity.MainActivity;
import com.quaviro.sled.activity.TabScreen;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The centre button of the tab bar: held down, the voice tab listens, and what it heard is searched. */
@RunWith(RobolectricTestRunner.class)
public class VoiceSearchFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        TabScreen.server();
        TabScreen.areasLoaded();
    }

    @After
    public void quiet() {
        System.clearProperty("standin.speech.words");
    }

    /** Holds the centre button down, then lets it go. */
    private static MainActivity speak() {
        MainActivity screen = TabScreen.open(MainActivity.COMMON_KEY);
        screen.onStartRecord("");
        TabScreen.frames(5);
        screen.onEndRecord("");
        TabScreen.frames(5);
        return screen;
    }

    @Test
    public void heardWordsAreSearched() throws Exception {
        System.setProperty("standin.speech.words", "户口迁移");
        MainActivity screen = speak();
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(JmtAppSearchListActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("户口迁移", search.getStringExtra("search.keywords"));
    }

    @Test
    public void noSpeechShowsTheTip() throws Exception {
        MainActivity screen = speak();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(View.VISIBLE, TabScreen.tab(screen, VoiceSearchFragment.class).findViewById(R.id.no_speak_tip).getVisibility());
    }
}
