// Stand-in for SimpleCropView's CropImageView (com.isseiaoki:simplecropview, not served): loads a
// picture from a uri and crops the largest centred area of the crop mode's shape (SQUARE: a
// square; FREE/FIT_IMAGE: the whole picture). No drag handles. Called members only.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;

import java.io.InputStream;

public class CropImageView extends AppCompatImageView {

    public enum CropMode { FIT_IMAGE, RATIO_4_3, RATIO_3_4, SQUARE, RATIO_16_9, RATIO_9_16, FREE, CUSTOM, CIRCLE, CIRCLE_SQUARE }

    public enum ShowMode { SHOW_ALWAYS, SHOW_ON_TOUCH, NOT_SHOW }

    private CropMode cropMode = CropMode.SQUARE;
    private Uri sourceUri;
    private Bitmap bitmap;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDebug(boolean debug) {
    }

    public void setHandleShowMode(ShowMode mode) {
    }

    public void setCropMode(CropMode mode) {
        this.cropMode = mode;
    }

    public void setFrameStrokeWeightInDp(int weight) {
    }

    public void setFrameColor(int color) {
    }

    public void setHandleSizeInDp(int size) {
    }

    public void setHandleColor(int color) {
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    public LoadRequest load(Uri uri) {
        return new LoadRequest(uri);
    }

    public CropRequest crop(Uri uri) {
        return new CropRequest();
    }

    public class LoadRequest {
        private final Uri uri;

        LoadRequest(Uri uri) {
            this.uri = uri;
        }

        public LoadRequest initialFrameRect(RectF rect) {
            return this;
        }

        public LoadRequest useThumbnail(boolean useThumbnail) {
            return this;
        }

        /**
         * Decodes the picture on the caller's thread and calls the callback before returning,
         * unlike SimpleCropView, which loads in the background and posts the callback later.
         */
        public void execute(LoadCallback callback) {
            sourceUri = uri;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                bitmap = null;
            }
            if (bitmap == null) {
                if (callback != null) {
                    callback.onError(new IllegalArgumentException("can't load " + uri));
                }
                return;
            }
            setImageBitmap(bitmap);
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    public class CropRequest {
        public void execute(CropCallback callback) {
            if (bitmap == null) {
                if (callback != null) {
                    callback.onError(new IllegalStateException("no picture loaded"));
                }
                return;
            }
            Bitmap cropped;
            // CIRCLE gives a plain square crop here, whereas SimpleCropView makes the outside of
            // the circle transparent; the RATIO modes return the whole picture uncropped.
            if (cropMode == CropMode.SQUARE || cropMode == CropMode.CIRCLE || cropMode == CropMode.CIRCLE_SQUARE) {
                int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
                cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
            } else {
                cropped = bitmap;
            }
            if (callback != null) {
                callback.onSuccess(cropped);
            }
        }
    }
}
