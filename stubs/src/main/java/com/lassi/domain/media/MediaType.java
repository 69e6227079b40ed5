package com.lassi.domain.media;

/** Stand-in for Lassi's MediaType (com.lassi): the kind of media picked, with its MIME pattern. */
public enum MediaType {
    IMAGE("image/*"), VIDEO("video/*"), AUDIO("audio/*"), DOC("*/*");

    public final String mime;

    MediaType(String mime) {
        this.mime = mime;
    }
}
