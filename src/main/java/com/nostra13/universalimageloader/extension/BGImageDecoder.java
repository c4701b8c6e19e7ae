/*
 * Decoder subclass fixed to the base decoder with its logging flag off, adding no behaviour.
 */
package com.nostra13.universalimageloader.extension;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;

/**
 * The app's image decoder: Universal Image Loader's own, without its log output.
 */
public class BGImageDecoder extends BaseImageDecoder {

    public BGImageDecoder() {
        super(false);
    }
}
