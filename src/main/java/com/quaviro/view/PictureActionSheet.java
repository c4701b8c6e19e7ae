/*
 * Action sheet offering a camera capture or a gallery pick and reporting the chosen image's file
 * path to a callback. The static block prepares an Images directory under AppGlobal.sdcardDir and
 * derives fixed temporary file paths from it. show hides the sheet, starts the matching system
 * activity through BaseActivity's result-action mechanism, and invokes the callback only on
 * RESULT_OK.
 */
package com.quaviro.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;

import com.quaviro.AppGlobal;
import com.quaviro.activity.BaseActivity;
import com.quaviro.util.Method;
import com.quaviro.util.UriUtil;

import java.io.File;

public class PictureActionSheet extends ActionSheet{
  public static String TEMP_CAMERA_SAVE_PATH;
  public final static String TEMP_CAMERA_CUT_SAVE_PATH;
  static {
    File file = new File(AppGlobal.sdcardDir + "Images");
    if (!file.exists()) {
      file.mkdir();
    }
    TEMP_CAMERA_SAVE_PATH = file.getAbsolutePath() + "/TEMP_CAMERA.jpg";
    TEMP_CAMERA_CUT_SAVE_PATH = file.getAbsolutePath() + "/TEMP_CAMERA_CUT.jpg";
  }

  public PictureActionSheet(Context context) {
    super(context);
  }

  public PictureActionSheet(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PictureActionSheet(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }
  
  public void show(final BaseActivity activity, final Method.Action1<String> onChoosePictureListener){
    show(new String[] { "拍照", "选择图片" }, new Method.Action1<Integer>() {
      @Override
      public void invoke(Integer index) {
        hide();
        // Camera output goes to one fixed file, so each capture overwrites the previous one and
        // the callback always receives the same path.
        if (index == 0) {
          File file1 = new File(TEMP_CAMERA_SAVE_PATH);
          Intent cameraIntent = new Intent(   android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
          cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file1));
          cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
          // ActivityResultAction is an inner class of BaseActivity, so it is created through the
          // activity instance with activity.new.
          activity.startActivityForResult(cameraIntent,
              activity.new ActivityResultAction() {
                @Override
                public void run(Integer requestCode, Integer resultCode,
                    Intent data) {
                  if (resultCode == Activity.RESULT_OK) {
                    if (onChoosePictureListener != null) {
                      onChoosePictureListener
                          .invoke(TEMP_CAMERA_SAVE_PATH);
                    }
                  }
                }
              });
        } else if (index == 1) {
          Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
          Intent getAlbum = new Intent(Intent.ACTION_PICK, uri);
          activity.startActivityForResult(getAlbum,
              activity.new ActivityResultAction() {
                @Override
                public void run(Integer requestCode, Integer resultCode,
                    Intent data) {
                  if (resultCode == Activity.RESULT_OK) {
                    Uri originalUri = data.getData(); // 获得图片的uri
                    // The content URI returned by the gallery is resolved to a filesystem path by
                    // UriUtil before it reaches the callback.
                    String filepath = UriUtil.getRealPath(originalUri, activity);
                    if (onChoosePictureListener != null) {
                      onChoosePictureListener.invoke(filepath);
                    }
                  }
                }
              });
        }
      }
    });
  }

}
