package com.lassi.data.media;

import java.io.Serializable;

/**
 * Stand-in for Lassi's MiMedia (com.lassi): one picked item, as a local file path.
 */
public class MiMedia implements Serializable {
    private final String path;

    public MiMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
