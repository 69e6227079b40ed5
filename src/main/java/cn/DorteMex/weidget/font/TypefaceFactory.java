/*
 * getTypeface builds each typeface at most once per type and keeps it in a static SparseArray. The
 * method is synchronized because SparseArray is not thread-safe.
 */
package cn.DorteMex.weidget.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;

/**
 * Typefaces of the design kit by type: 0 system default, 1 regular text, 2 numbers (prices),
 * 3 icon font. The kit ships no font files, so each type maps to a system family; the icon
 * font is read from assets when an app ships it.
 */
public class TypefaceFactory {

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_REGULAR = 1;
    public static final int TYPE_NUMBER = 2;
    public static final int TYPE_ICON_FONT = 3;

    private static final String ICON_FONT_ASSET = "fonts/iconfont.ttf";
    /**
     * Fallbacks are stored too, so a missing icon font asset is not looked up again.
     */
    private static final SparseArray<Typeface> CACHE = new SparseArray<>();

    public static synchronized Typeface getTypeface(Context context, int type) {
        Typeface typeface = CACHE.get(type);
        if (typeface != null) {
            return typeface;
        }
        switch (type) {
            case TYPE_REGULAR:
                typeface = Typeface.create("sans-serif", Typeface.NORMAL);
                break;
            case TYPE_NUMBER:
                typeface = Typeface.create("sans-serif-condensed", Typeface.BOLD);
                break;
            case TYPE_ICON_FONT:
                try {
                    // createFromAsset throws a RuntimeException when the asset is missing, and the
                    // default typeface is used instead.
                    typeface = Typeface.createFromAsset(context.getAssets(), ICON_FONT_ASSET);
                } catch (RuntimeException e) {
                    typeface = Typeface.DEFAULT;
                }
                break;
            default:
                // TYPE_DEFAULT and unknown types both give Typeface.DEFAULT, cached under their
                // own key.
                typeface = Typeface.DEFAULT;
                break;
        }
        CACHE.put(type, typeface);
        return typeface;
    }
}
