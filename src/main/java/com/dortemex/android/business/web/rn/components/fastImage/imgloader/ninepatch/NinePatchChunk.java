/*
 * Takes one of two paths. A bitmap that already carries a compiled chunk is wrapped directly.
 * Otherwise markers scans the outer pixel border into stretch and padding runs, the border is
 * cropped away, and a chunk is serialized by hand in the layout NinePatchDrawable reads. Both
 * paths build the drawable with the context's resources.
 */
package com.dortemex.android.business.web.rn.components.fastImage.imgloader.ninepatch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a NinePatchDrawable from a downloaded ".9.png": a compiled one carries its chunk; a raw one has the
 * 1px black marker border (top/left: stretch areas, bottom/right: content padding), read here into the chunk.
 */
public class NinePatchChunk {
    /**
     * The framework's marker for a region that is not one solid color, written for every region so
     * none is drawn as a flat fill.
     */
    private static final int NO_COLOR = 0x00000001;

    public static NinePatchDrawable create9PatchDrawable(Context context, Bitmap bitmap, String srcName) {
        byte[] chunk = bitmap.getNinePatchChunk();
        if (chunk != null) {
            return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), srcName);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The top row gives the stretch columns and the left column the stretch rows; the bottom
        // row and right column mark the content area used for padding.
        List<Integer> xDivs = markers(bitmap, true, 0, w);
        List<Integer> yDivs = markers(bitmap, false, 0, h);
        List<Integer> xPad = markers(bitmap, true, h - 1, w);
        List<Integer> yPad = markers(bitmap, false, w - 1, h);
        // Padding is the distance from each content edge to the first or last marker: in a
        // 12-pixel-wide file (content width 10) with bottom markers [2, 7], left is 2 and right is
        // 12 - 2 - 7 = 3.
        Rect padding = new Rect(
                xPad.isEmpty() ? 0 : xPad.get(0), yPad.isEmpty() ? 0 : yPad.get(0),
                xPad.isEmpty() ? 0 : w - 2 - xPad.get(xPad.size() - 1),
                yPad.isEmpty() ? 0 : h - 2 - yPad.get(yPad.size() - 1));
        // Drops the 1px border so the drawable shows only the real image; the div coordinates
        // already count from this crop.
        Bitmap content = Bitmap.createBitmap(bitmap, 1, 1, w - 2, h - 2);
        // Each axis is split into its div count + 1 segments, with one color slot per region: 2
        // x-divs and 2 y-divs give 3 * 3 = 9.
        int numColors = (xDivs.size() + 1) * (yDivs.size() + 1);
        // A 32-byte header (4 count bytes plus 7 ints) followed by one int per div and one per
        // color.
        ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * (xDivs.size() + yDivs.size() + numColors))
                .order(ByteOrder.nativeOrder());
        // The header follows this order: the deserialized flag, the three counts, two offset ints
        // left at 0, the four padding ints, and a color offset int left at 0. All ints use native
        // byte order.
        buffer.put((byte) 1);
        buffer.put((byte) xDivs.size());
        buffer.put((byte) yDivs.size());
        buffer.put((byte) numColors);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(padding.left);
        buffer.putInt(padding.right);
        buffer.putInt(padding.top);
        buffer.putInt(padding.bottom);
        buffer.putInt(0);
        for (int x : xDivs) buffer.putInt(x);
        for (int y : yDivs) buffer.putInt(y);
        for (int i = 0; i < numColors; i++) buffer.putInt(NO_COLOR);
        return new NinePatchDrawable(context.getResources(), content, buffer.array(), padding, srcName);
    }

    /** Start/end pairs (content coordinates) of the black runs along one border line. */
    private static List<Integer> markers(Bitmap bitmap, boolean horizontal, int line, int length) {
        List<Integer> divs = new ArrayList<>();
        boolean inRun = false;
        // Skips the two corner pixels, so i runs over positions 1 to length - 2, and i - 1 is the
        // content coordinate.
        for (int i = 1; i < length - 1; i++) {
            int pixel = horizontal ? bitmap.getPixel(i, line) : bitmap.getPixel(line, i);
            boolean black = Color.alpha(pixel) == 255 && (pixel & 0xFFFFFF) == 0;
            // Each change between black and non-black records a boundary: for black pixels at 3 to
            // 5 the list gets 2 (start) and 5 (the first non-black content position, exclusive
            // end).
            if (black != inRun) {
                divs.add(i - 1);
                inRun = black;
            }
        }
        // A run that reaches the last content pixel is closed at the content length, length - 2,
        // so entries always come in pairs.
        if (inRun) divs.add(length - 2);
        return divs;
    }
}
