// Stand-in for the camera layer of ZXing's Android client
// (com.google.zxing.client.android.camera.CameraManager); no registry serves it (only ZXing's core
// is on Maven Central). There is no camera on this host: what the camera sees is the picture file
// named by the setting -Dstandin.camera.picture=<path> (PNG, JPEG...). openDriver reads it (no
// setting or no picture: an IOException, as when a device has no camera); each requested preview
// frame is that picture's luminance plane (width x height bytes, the Y plane of the preview's
// YUV), sent to the handler one frame interval later from the camera's own thread.
package com.google.zxing.client.android.camera;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class CameraManager {
    private static final long FRAME_INTERVAL_MS = 100;

    private byte[] frame;
    private int width;
    private int height;
    private volatile boolean previewing;

    public CameraManager(Context context) {
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        String path = System.getProperty("standin.camera.picture");
        BufferedImage picture = path == null ? null : ImageIO.read(new File(path));
        if (picture == null)
            throw new IOException("no camera picture (standin.camera.picture)");
        width = picture.getWidth();
        height = picture.getHeight();
        // Only the Y plane is built, unlike a camera's default NV21 preview buffer of
        // width*height*3/2 bytes, whose interleaved chroma follows the Y plane.
        frame = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = picture.getRGB(x, y);
                frame[y * width + x] = (byte) ((((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587 + (rgb & 0xff) * 114) / 1000);
            }
        }
    }

    public void startPreview() {
        previewing = true;
    }

    public void stopPreview() {
        previewing = false;
    }

    public void closeDriver() {
        frame = null;
    }

    /** One preview frame to handler as message(what, arg1 width, arg2 height, obj data). */
    public void requestPreviewFrame(final Handler handler, final int message) {
        final byte[] data = frame;
        new Thread("camera") {
            @Override
            public void run() {
                try {
                    Thread.sleep(FRAME_INTERVAL_MS);
                } catch (InterruptedException e) {
                    return;
                }
                if (previewing && data != null)
                    handler.obtainMessage(message, width, height, data.clone()).sendToTarget();
            }
        }.start();
    }
}
