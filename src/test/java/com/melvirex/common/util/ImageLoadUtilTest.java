package com.melvirex.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageLoadUtilTest {

    private final List<Bitmap> got = new ArrayList<>();
    private final ImageLoadUtil.ImageCallBack callBack = new ImageLoadUtil.ImageCallBack() {
        public void getBitmap(Bitmap bitmap) {
            got.add(bitmap);
        }
    };

    /** A push notification's logo: fetched from its url and handed back for the notification. */
    @Test
    public void logoIsFetchedFromItsUrl() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        final byte[] body = png.toByteArray();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/logo.png", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            ImageLoadUtil.getInstance().loadImage("http://127.0.0.1:" + server.getAddress().getPort() + "/logo.png", callBack);
            long end = System.currentTimeMillis() + 10000;
            while (got.isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            server.stop(0);
        }
        assertEquals(3, got.get(0).getWidth());
        assertEquals(2, got.get(0).getHeight());
    }

    /** A message without a logo still gets its notification (B-push job 13): null comes back at once. */
    @Test
    public void emptyUrlIsAnsweredAtOnceWithNull() {
        ImageLoadUtil.getInstance().loadImage("", callBack);
        assertEquals(1, got.size());
        assertTrue(got.get(0) == null);
    }
}
