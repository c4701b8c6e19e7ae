package bingo.jmt.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.quaviro.ewtplat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The browser shows the page it is given and the one typed in its address bar. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    @Test
    public void showsGivenAndTypedPages() {
        String url = "http://127.0.0.1:18080/jmt/media/1.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra("title", "警务公开").putExtra("URL", url);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        WebView page = (WebView) browser.findViewById(R.id.webView1);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertEquals("警务公开", browser.getTitle().toString());

        ((EditText) browser.findViewById(R.id.editUrl1)).setText("127.0.0.1:18080/jmt/media/2.html");
        browser.findViewById(R.id.btnGo1).performClick();
        assertEquals("http://127.0.0.1:18080/jmt/media/2.html", shadowOf(page).getLastLoadedUrl());

        browser.findViewById(R.id.btnHome1).performClick();
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        browser.findViewById(R.id.btnExit1).performClick();
        assertTrue(browser.isFinishing());
    }
}
