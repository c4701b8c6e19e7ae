/*
 * Checks the developer screen's scan-and-start flow. cameraSees writes a QR code PNG of the
 * address and puts its path in the "standin.camera.picture" system property, which the camera
 * under test reads. The test starts the scan activity from the intent BTDevelopActivity sent and
 * fires the preview surface's creation by hand. It then polls until the scan finishes and hands
 * the scan's result back. Last, it taps start and checks the launch intent. The property is
 * cleared after every test, so a later test never sees an old picture.
 */
package bingo.touch.link.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import bingo.touch.link.BingoTouchActivity;
import bingo.touch.link.R;

import com.google.zxing.BTScanCaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Developer mode: a light app's address is scanned with the camera and opened in debug mode. */
@RunWith(RobolectricTestRunner.class)
public class BTDevelopActivityTest {

    @After
    public void noPicture() {
        System.clearProperty("standin.camera.picture");
    }

    /** The camera sees a QR code of text (the stand-in camera's setting). */
    private static void cameraSees(String text) throws Exception {
        // The matrix is 300 by 300 to match the picture. Each set module becomes a black pixel and
        // every other one white.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage picture = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 300; y++)
            for (int x = 0; x < 300; x++)
                picture.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xFFFFFF);
        // The temporary file is removed when the JVM exits; only its path goes into the property.
        File file = File.createTempFile("camera", ".png");
        file.deleteOnExit();
        ImageIO.write(picture, "png", file);
        System.setProperty("standin.camera.picture", file.getPath());
    }

    @Test
    public void scannedAddressOpensInDebugMode() throws Exception {
        String address = "http://127.0.0.1:18080/jmt/dev/index.html";
        cameraSees(address);
        BTDevelopActivity dev = Robolectric.buildActivity(BTDevelopActivity.class).setup().get();

        dev.findViewById(R.id.scan_view).performClick();
        Intent scanIntent = shadowOf(dev).getNextStartedActivityForResult().intent;
        BTScanCaptureActivity scan = Robolectric.buildActivity(BTScanCaptureActivity.class, scanIntent).setup().get();
        // The preview surface appears, as on a device.
        SurfaceView preview = (SurfaceView) scan.findViewById(R.id.preview_view);
        // Robolectric never creates the surface by itself. So every registered callback is told
        // the surface was created, which is what lets the preview start.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks())
            callback.surfaceCreated(holder);
        // Polls for up to 10 seconds, idling the main looper and sleeping 20 ms per round. This
        // lets the decode result posted to the main thread be handled and the scan activity
        // finish.
        long end = System.currentTimeMillis() + 10000;
        while (!scan.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        ShadowActivity scanned = shadowOf(scan);
        // The scan must finish with RESULT_OK.
        assertEquals(Activity.RESULT_OK, scanned.getResultCode());
        // Hands that result to BTDevelopActivity as Android would on return; this fills the
        // address view.
        shadowOf(dev).receiveResult(scanIntent, scanned.getResultCode(), scanned.getResultIntent());
        assertEquals(address, ((TextView) dev.findViewById(R.id.address_view)).getText().toString());

        dev.findViewById(R.id.start_view).performClick();
        Intent run = shadowOf(dev).getNextStartedActivity();
        assertEquals(BingoTouchActivity.class.getName(), run.getComponent().getClassName());
        // The start button must pass the scanned address on as startUrl.
        assertEquals(address, run.getStringExtra("startUrl"));
        // The default here is false, so true can only come from the extra the start button set.
        assertTrue(run.getBooleanExtra("IsDebugMode", false));
    }
}
