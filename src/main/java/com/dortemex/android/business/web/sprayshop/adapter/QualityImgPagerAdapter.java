/*
 * PagerAdapter over caller-owned lists. The image views are created and held by the caller and
 * reused as pages, while the photo slots decide what each view loads. instantiateItem moves the
 * view into the pager and starts a Glide load; destroyItem only detaches it, so the same view
 * returns on the next visit. Because getItemPosition always answers POSITION_NONE, every
 * notifyDataSetChanged rebuilds all live pages from the current lists.
 */
package com.dortemex.android.business.web.sprayshop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.dortemex.android.business.web.sprayshop.model.QualityImg;

import java.io.File;
import java.util.ArrayList;

/**
 * The photo pager of the damage-photo screen: one page (image view) per slot, showing the slot's
 * photo (its server address, else its local file; an empty slot shows nothing). Views and slots
 * stay index-aligned; the screen changes both and notifies.
 */
public class QualityImgPagerAdapter extends PagerAdapter {
    private final Context context;
    /**
     * Shared with the caller, not copied. The page count follows this list, so it must change
     * together with imgs.
     */
    private final ArrayList<ImageView> views;
    private final ArrayList<QualityImg> imgs;

    public QualityImgPagerAdapter(Context context, ArrayList<ImageView> views, ArrayList<QualityImg> imgs) {
        this.context = context;
        this.views = views;
        this.imgs = imgs;
    }

    public ArrayList<ImageView> getViews() {
        return views;
    }

    @Override
    public int getCount() {
        // The count comes from the views, not the slots. A position past the end of imgs is
        // treated as an empty slot.
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView view = views.get(position);
        // A reused view may still be attached from an earlier instantiate. It is removed first
        // because a view can have only one parent.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        QualityImg img = position < imgs.size() ? imgs.get(position) : null;
        // The server address wins over the local file when both are set: a slot with both netUrl
        // and url shows netUrl.
        if (img != null && img.getNetUrl() != null && !img.getNetUrl().isEmpty()) {
            Glide.with(context).load(img.getNetUrl()).into(view);
        } else if (img != null && img.getUrl() != null && !img.getUrl().isEmpty()) {
            Glide.with(context).load(new File(img.getUrl())).into(view);
        } else {
            // Clearing the drawable keeps an empty slot from showing a photo left in this reused
            // view.
            view.setImageDrawable(null);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // the screen removes and replaces slots: pages are rebuilt on notify
        return POSITION_NONE;
    }
}
