// Stand-in for RichText (com.zzhoujay.richtext, not served). Renders the HTML with
// android.text.Html into the TextView; each <img> becomes a tappable grey placeholder that the
// served Glide then replaces with the loaded picture (scaled to the view width). A tap reports
// all image URLs in document order and the tapped index.
package com.zzhoujay.richtext;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zzhoujay.richtext.callback.OnImageClickListener;

import java.util.ArrayList;
import java.util.List;

public class RichText {

    public static Builder from(String source) {
        return new Builder(source);
    }

    public static class Builder {
        private final String source;
        private OnImageClickListener imageClickListener;

        Builder(String source) {
            this.source = source == null ? "" : source;
        }

        /**
         * resetSize, autoFix, scaleType and size are ignored in this stub, each returning the
         * builder unchanged, whereas RichText applies them to how the images are sized and scaled.
         */
        public Builder resetSize(boolean resetSize) {
            return this;
        }

        public Builder autoFix(boolean autoFix) {
            return this;
        }

        public Builder scaleType(ImageHolder.ScaleType scaleType) {
            return this;
        }

        public Builder size(int width, int height) {
            return this;
        }

        public Builder imageClick(OnImageClickListener listener) {
            this.imageClickListener = listener;
            return this;
        }

        public RichText into(TextView textView) {
            List<String> urls = new ArrayList<>();
            List<LevelListDrawable> holders = new ArrayList<>();
            Spannable spanned = new SpannableStringBuilder(Html.fromHtml(source, source1 -> {
                LevelListDrawable holder = new LevelListDrawable();
                Drawable placeholder = new ColorDrawable(0xFFEBECEE);
                holder.addLevel(0, 0, placeholder);
                int width = Math.max(textView.getWidth(), 1);
                holder.setBounds(0, 0, width, width / 2);
                placeholder.setBounds(0, 0, width, width / 2);
                urls.add(source1);
                holders.add(holder);
                return holder;
            }, null));
            ImageSpan[] images = spanned.getSpans(0, spanned.length(), ImageSpan.class);
            for (int i = 0; i < images.length; i++) {
                final int position = urls.indexOf(images[i].getSource());
                spanned.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (imageClickListener != null && position >= 0) {
                            imageClickListener.imageClicked(urls, position);
                        }
                    }
                }, spanned.getSpanStart(images[i]), spanned.getSpanEnd(images[i]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(spanned);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            for (int i = 0; i < urls.size(); i++) {
                LevelListDrawable holder = holders.get(i);
                Glide.with(textView).load(urls.get(i)).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        int width = textView.getWidth() > 0 ? textView.getWidth() : resource.getIntrinsicWidth();
                        int height = resource.getIntrinsicWidth() > 0
                                ? width * resource.getIntrinsicHeight() / resource.getIntrinsicWidth() : width / 2;
                        resource.setBounds(0, 0, width, height);
                        holder.addLevel(1, 1, resource);
                        holder.setBounds(0, 0, width, height);
                        holder.setLevel(1);
                        textView.setText(textView.getText());
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
            }
            return new RichText();
        }
    }
}
