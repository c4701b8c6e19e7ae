/*
 * Holds three distinct int request codes, labelled in comments for image crop, camera and album.
 */
package com.quaviro.sled.util;

public class IntentParam {

    //剪切图片的request对象
    public static final int GET_IMAGE_CROP = 1111;
    //调用相机的request对象
    public static final int GET_IMAGE_CAMERA = 2222;
    //从相册获取图片的request 对象
    public static final int GET_IMAGE_LOCAL = 3333;

}
