package com.share.model;

/**
 * What one share sends: the content type, title, description, thumbnail and target page, as
 * ShareWindow copies them from the window's ShareContentModel.
 */
public class ShareParam extends ShareContentModel {
}
