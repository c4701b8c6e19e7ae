/*
 * Holds one detected face: two point arrays, two bounding rectangles and a confidence score;
 * toString prints only bound.
 */
package com.quaviro.sled.util.faceutil;

import android.graphics.Point;
import android.graphics.Rect;

public class FaceRect {
    public Point point[];   //人脸五官位置
    public Point raw_point[];
    public Rect  bound = new Rect();
    public float  score;//人脸置信度
    public Rect raw_bound = new Rect();
    public @Override
    String toString(){
        return bound.toString();
    }

}
