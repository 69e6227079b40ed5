/*
 * Lists the device's images from MediaStore and lets the user pick as the shared ImagePicker
 * settings say. onCreate clears the shared selection, builds the grid and button in code, and
 * queries on a background thread. The rows are then swapped into images on the UI thread. Taps go
 * through onImageTapped, which updates the shared selection and either returns at once in single
 * mode or refreshes the dimming and the button. The result carries a copy of the selection.
 */
package com.dortemex.android.lib.picker.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dortemex.android.lib.picker.imagepicker.ImagePicker;
import com.dortemex.android.lib.picker.imagepicker.bean.ImageItem;
import com.dortemex.android.lib.picker.imagepicker.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's images, newest first, to pick from as {@link ImagePicker} says: one tap picks in single
 * mode; in multi mode taps mark up to the limit and the button returns them. Images over the size limit
 * can't be picked.
 */
public class ImageGridActivity extends Activity {

    private static final int COLUMNS = 4;
    /**
     * The column order here fixes the cursor indexes 0 to 6 that queryImages reads.
     */
    private static final String[] PROJECTION = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.SIZE, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_ADDED};

    /**
     * Changed only on the UI thread; the query fills a separate list first.
     */
    private final List<ImageItem> images = new ArrayList<>();
    private ImagePicker picker;
    private GridView grid;
    private Button done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picker = ImagePicker.getInstance();
        // The selection lives in the singleton, so each pick has to start by emptying what the
        // previous pick left.
        picker.getSelectedImages().clear();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        grid = new GridView(this);
        grid.setNumColumns(COLUMNS);
        grid.setAdapter(new GridAdapter());
        grid.setOnItemClickListener((parent, view, position, id) -> onImageTapped(images.get(position)));
        // A height of 0 with weight 1 lets the grid take all the space the button leaves.
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        done = new Button(this);
        done.setOnClickListener(v -> returnSelection());
        // Single mode returns on the first tap, so it needs no button.
        done.setVisibility(picker.isMultiMode() ? View.VISIBLE : View.GONE);
        root.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        // Shows 0 over the limit and leaves the button disabled until something is picked.
        updateDone();
        // The grid stays empty until the background query posts its results back.
        new Thread(() -> {
            List<ImageItem> found = queryImages();
            runOnUiThread(() -> {
                images.clear();
                images.addAll(found);
                ((GridAdapter) grid.getAdapter()).notifyDataSetChanged();
            });
        }).start();
    }

    private List<ImageItem> queryImages() {
        List<ImageItem> found = new ArrayList<>();
        // Sorted newest first by DATE_ADDED. The try block closes the cursor, and a null cursor
        // gives an empty list.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.path = cursor.getString(0);
                item.name = cursor.getString(1);
                item.size = cursor.getLong(2);
                item.width = cursor.getInt(3);
                item.height = cursor.getInt(4);
                item.mimeType = cursor.getString(5);
                item.addTime = cursor.getLong(6);
                // Rows without a path are dropped, because equality and loading both rely on the
                // path.
                if (item.path != null) {
                    found.add(item);
                }
            }
        } catch (Exception e) {
            // This runs on the query thread, so the message is posted to the UI thread. The rows
            // read before the failure are still returned.
            runOnUiThread(() -> Toast.makeText(this, "无法读取相册", Toast.LENGTH_SHORT).show());
        }
        return found;
    }

    private void onImageTapped(ImageItem item) {
        // The size cap is checked before any mode logic, so an oversized image is refused in
        // single mode too. A cap of 0 or less means no cap.
        if (picker.getMaxBytes() > 0 && item.size > picker.getMaxBytes()) {
            Toast.makeText(this, "图片过大", Toast.LENGTH_SHORT).show();
            return;
        }
        List<ImageItem> selected = picker.getSelectedImages();
        if (!picker.isMultiMode()) {
            selected.clear();
            selected.add(item);
            returnSelection();
            return;
        }
        // Tapping a picked image unpicks it, even when the limit is reached. Matching is by path.
        if (selected.contains(item)) {
            selected.remove(item);
        } else if (picker.getSelectLimit() > 0 && selected.size() >= picker.getSelectLimit()) {
            Toast.makeText(this, "最多选择" + picker.getSelectLimit() + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(item);
        }
        ((GridAdapter) grid.getAdapter()).notifyDataSetChanged();
        updateDone();
    }

    private void updateDone() {
        // Shows the picked count over the limit, for example (3/9).
        done.setText("完成(" + picker.getSelectedImages().size() + "/" + picker.getSelectLimit() + ")");
        done.setEnabled(!picker.getSelectedImages().isEmpty());
    }

    private void returnSelection() {
        Intent data = new Intent();
        // A new list is built here, so later changes to the shared selection don't alter this
        // ArrayList.
        data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, new ArrayList<>(picker.getSelectedImages()));
        // Uses RESULT_CODE_ITEMS rather than RESULT_OK, so callers have to check for that code.
        setResult(ImagePicker.RESULT_CODE_ITEMS, data);
        finish();
    }

    private class GridAdapter extends android.widget.BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public ImageItem getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled ImageView whenever the grid passes one in.
            ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(ImageGridActivity.this);
            // Cells are square, a quarter of the screen width: 1080 px gives 270 px.
            int size = getResources().getDisplayMetrics().widthPixels / COLUMNS;
            view.setLayoutParams(new GridView.LayoutParams(size, size));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageItem item = images.get(position);
            ImageLoader loader = picker.getImageLoader();
            if (loader != null) {
                loader.displayImage(ImageGridActivity.this, item.path, view, size, size);
            }
            // a picked image is dimmed
            view.setColorFilter(picker.getSelectedImages().contains(item) ? Color.argb(120, 0, 0, 0) : Color.TRANSPARENT);
            return view;
        }
    }
}
