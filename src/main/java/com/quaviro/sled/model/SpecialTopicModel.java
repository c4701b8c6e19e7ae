package com.quaviro.sled.model;

/**
 * The special topic an AdvertisementPopupWindow is made for; the window reads nothing of it.
 */
public class SpecialTopicModel {
}
