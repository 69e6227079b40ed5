package com.lassi.presentation.mediadirectory;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import com.lassi.common.utils.KeyUtils;
import com.lassi.data.media.MiMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Stand-in for Lassi's picker screen (com.lassi): hands on to the system picker for the MIME type,
 * copies each picked item of a supported file type into the cache and returns them as
 * {@link KeyUtils#SELECTED_MEDIA} (an ArrayList of MiMedia). Nothing picked: RESULT_CANCELED.
 */
public class LassiMediaPickerActivity extends Activity {
    public static final String EXTRA_MIME = "lassi_mime";
    public static final String EXTRA_MAX_COUNT = "lassi_max_count";
    public static final String EXTRA_FILE_TYPES = "lassi_file_types";
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType(getIntent().getStringExtra(EXTRA_MIME))
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_MAX_COUNT, 1) > 1);
            startActivityForResult(pick, PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<MiMedia> picked = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            int max = getIntent().getIntExtra(EXTRA_MAX_COUNT, 1);
            if (data.getClipData() != null) {
                // Only the first max items the system picker returns are kept and the rest are
                // dropped without notice, whereas Lassi's own grid lets no more than max be
                // selected.
                for (int i = 0; i < data.getClipData().getItemCount() && picked.size() < max; i++) {
                    add(picked, data.getClipData().getItemAt(i).getUri());
                }
            } else {
                add(picked, data.getData());
            }
        }
        if (picked.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(KeyUtils.SELECTED_MEDIA, picked));
        }
        finish();
    }

    private void add(ArrayList<MiMedia> picked, Uri uri) {
        String path = copy(uri);
        if (path != null && supported(path)) {
            picked.add(new MiMedia(path));
        }
    }

    private boolean supported(String path) {
        String[] types = getIntent().getStringArrayExtra(EXTRA_FILE_TYPES);
        if (types == null || types.length == 0) {
            return true;
        }
        for (String type : types) {
            if (path.toLowerCase(Locale.ROOT).endsWith("." + type.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    private String copy(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Content uris are copied into this app's cache under a new name, so the path returned is
        // that copy, not the item's own file as Lassi gives.
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        File out = new File(getCacheDir(), "lassi_" + System.nanoTime() + (ext == null ? "" : "." + ext));
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
