/*
 * Drives the login screen under Robolectric. Clicking the terms box twice checks that the login
 * button follows the box in both directions. The intent started by the terms link is then fed to
 * the clause page, to check the address its web view loads.
 */
package com.quaviro.sled.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.activity.login.JmtLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The login screen as the me tab opens it. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @Test
    public void termsBoxGatesTheLoginAndTheTermsLinkOpensTheTermsPage() {
        JmtLoginActivity screen = Robolectric.buildActivity(JmtLoginActivity.class).setup().get();
        View terms = screen.findViewById(R.id.enSure);
        View login = screen.findViewById(R.id.btn_1);
        // The first click disables login and the second enables it again, so the pair of asserts
        // proves the button tracks the box rather than staying in one state.
        terms.performClick();
        assertFalse(login.isEnabled());
        terms.performClick();
        assertTrue(login.isEnabled());

        screen.findViewById(R.id.clause).performClick();
        // Robolectric only records started activities, so the intent the link started is replayed
        // by hand into a new clause activity.
        JmtClauseActivity page = Robolectric.buildActivity(JmtClauseActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("http://127.0.0.1:18080/portal/clause/", shadowOf((WebView) page.findViewById(R.id.clause_webView)).getLastLoadedUrl());
    }
}
