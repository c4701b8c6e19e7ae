/*
 * Answers image-capture, gallery-pick and crop intents in tests, using one picture file named by
 * the system property standin.camera.picture, which picture sets. answer receives the intent an
 * activity started. It returns false for any other action, so the caller can route that intent
 * elsewhere. Otherwise it delivers RESULT_OK with a result, or RESULT_CANCELED, through the
 * starting activity's shadow.
 */
package com.quaviro.sled.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * The phone's camera, gallery and crop apps, which are not here (the start harness and the tests
 * play their part, as Android would hand their result back): the picture is the file of
 * -Dstandin.camera.picture, the setting of the camera stand-in. The camera writes it where
 * EXTRA_OUTPUT asks, else hands a thumbnail back as "data"; the gallery hands back its URI; the
 * crop cuts the picture of the URI it is given to a square of outputX x outputY, handed back as
 * "data". Unset or unreadable, the intent is cancelled, as when the user backs out.
 */
public class PictureApps {

    /** A test's picture: a plain JPEG of width x height, set as the picture of these apps. */
    public static void picture(int width, int height) throws Exception {
        File file = File.createTempFile("picture", ".jpg");
        // The file is removed at JVM exit. The property is JVM-wide, so it stays set for later
        // tests until it is replaced.
        file.deleteOnExit();
        // A new BufferedImage is zero-filled, so the JPEG is all black.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        System.setProperty("standin.camera.picture", file.getPath());
    }

    /** Answers the intent to the activity that started it when it asks one of these apps; false otherwise. */
    public static boolean answer(Activity from, Intent asked) throws Exception {
        String action = asked.getAction();
        boolean crop = "com.android.camera.action.CROP".equals(action), pick = Intent.ACTION_PICK.equals(action);
        if (!crop && !pick && !MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) return false;
        String path = System.getProperty("standin.camera.picture");
        // A crop decodes the file its URI points to; the other actions decode the configured file.
        // A crop intent must therefore carry data. An unset property or an undecodable file leaves
        // picture null, and the result becomes a cancel.
        Bitmap picture = path == null ? null : BitmapFactory.decodeFile(crop ? asked.getData().getPath() : path);
        Intent result = picture == null ? null : new Intent();
        Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (picture != null && pick) {
            result.setData(Uri.fromFile(new File(path)));
        } else if (picture != null && crop) {
            int side = Math.min(picture.getWidth(), picture.getHeight());
            // Cuts a centred square. For 640x480 the side is 480, the x offset is (640 - 480) / 2
            // = 80 and the y offset is 0.
            Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
            // A missing outputX or outputY defaults to the side, which returns the square
            // unscaled.
            result.putExtra("data", Bitmap.createScaledBitmap(square, asked.getIntExtra("outputX", side), asked.getIntExtra("outputY", side), true));
        } else if (picture != null && output != null) {
            // When EXTRA_OUTPUT is given, the file is copied byte for byte and the result carries
            // no data.
            try (FileOutputStream out = new FileOutputStream(output.getPath())) {
                out.write(Files.readAllBytes(new File(path).toPath()));
            }
        } else if (picture != null) {
            // The thumbnail is 160 pixels wide with its height kept in proportion: 640x480 gives
            // 160x120. Math.max keeps the height at least 1 for very wide pictures; 1000x5 gives
            // 0, raised to 1.
            result.putExtra("data", Bitmap.createScaledBitmap(picture, 160, Math.max(1, picture.getHeight() * 160 / picture.getWidth()), true));
        }
        // receiveResult matches the intent to the request it was started with, as onActivityResult
        // would receive it.
        shadowOf(from).receiveResult(asked, result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        return true;
    }
}
