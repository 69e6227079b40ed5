package com.lassi.presentation.builder;

import android.content.Context;
import android.content.Intent;

import com.lassi.domain.media.LassiOption;
import com.lassi.domain.media.MediaType;
import com.lassi.presentation.mediadirectory.LassiMediaPickerActivity;

/**
 * Stand-in for Lassi's builder (com.lassi), which no registry serves: builds the intent of the
 * picker screen. The media type, count and file types reach the picker; the look (colours, grid,
 * selection drawable) has no effect on the system picker the stand-in hands on to.
 */
public class Lassi {
    private final Context context;
    private MediaType mediaType = MediaType.IMAGE;
    private int maxCount = 1;
    private String[] fileTypes = new String[0];

    public Lassi(Context context) {
        this.context = context;
    }

    /**
     * The source is ignored: the system content picker opens even for CAMERA, which in Lassi
     * captures new media.
     */
    public Lassi with(LassiOption option) {
        return this;
    }

    public Lassi setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public Lassi setGridSize(int gridSize) {
        return this;
    }

    /**
     * This and the next three limits are ignored, so picked media of any duration or size is
     * returned.
     */
    public Lassi setMinTime(long seconds) {
        return this;
    }

    public Lassi setMaxTime(long seconds) {
        return this;
    }

    public Lassi setMinFileSize(long bytes) {
        return this;
    }

    public Lassi setMaxFileSize(long bytes) {
        return this;
    }

    public Lassi setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public Lassi setStatusBarColor(int color) {
        return this;
    }

    public Lassi setToolbarColor(int color) {
        return this;
    }

    public Lassi setToolbarResourceColor(int color) {
        return this;
    }

    public Lassi setProgressBarColor(int color) {
        return this;
    }

    public Lassi setSelectionDrawable(int drawable) {
        return this;
    }

    public Lassi setSupportedFileTypes(String... types) {
        this.fileTypes = types;
        return this;
    }

    public Intent build() {
        return new Intent(context, LassiMediaPickerActivity.class)
                .putExtra(LassiMediaPickerActivity.EXTRA_MIME, mediaType.mime)
                .putExtra(LassiMediaPickerActivity.EXTRA_MAX_COUNT, maxCount)
                .putExtra(LassiMediaPickerActivity.EXTRA_FILE_TYPES, fileTypes);
    }
}
