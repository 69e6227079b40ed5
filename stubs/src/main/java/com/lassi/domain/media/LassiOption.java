package com.lassi.domain.media;

/** Stand-in for Lassi's LassiOption (com.lassi): where the picker takes media from. */
public enum LassiOption {
    CAMERA, GALLERY, CAMERA_AND_GALLERY
}
