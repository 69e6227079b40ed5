/*
 * Shows one image from the shared FAQ image list full screen and lets the user step through the
 * list by swiping sideways. onCreate reads the URL at ThLibFAQGlobal.faqImageIndex from
 * ThLibFAQGlobal.faqImageUrl and closes the screen if that lookup throws or yields an empty URL.
 * Otherwise it loads the URL into ImageView_url with Glide. Tapping the back arrow or the image
 * closes the screen. Touches on the image go through a GestureDetector to MyGestureListener, which
 * moves the shared index and reloads the image, so the index left in ThLibFAQGlobal is that of the
 * last image shown.
 */
package com.dortemex.android.lib.faq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.dortemex.android.lib.faq.R;
import com.dortemex.android.lib.faq.ThLibFAQ;
import com.dortemex.android.lib.faq.ThLibFAQGlobal;
import com.dortemex.android.lib.uikit.toast.THToast;
import com.dortemex.android.lib.util.log.LogUtil;

public class FAQPreImageActivity extends Activity {

    private RelativeLayout RelativeLayout_title;
    private ImageView ImageView_back, ImageView_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.faq_pre_layout);
        final String imageUrl;
        // Any failure here, such as a null list or an index outside it, ends the screen before any
        // view is bound.
        try {
            imageUrl = ThLibFAQGlobal.faqImageUrl.get(ThLibFAQGlobal.faqImageIndex);
        } catch (Exception e) {
            FAQPreImageActivity.this.finish();
            return;
        }

        RelativeLayout_title = findViewById(R.id.RelativeLayout_title);
        ImageView_back = findViewById(R.id.ImageView_back);
        ImageView_url = findViewById(R.id.ImageView_url);
        // An empty or null URL also closes the screen, after the views are looked up but before
        // anything is loaded or any listener is set.
        if (TextUtils.isEmpty(imageUrl)) {
            FAQPreImageActivity.this.finish();
            LogUtil.e("图片地址为空");
            return;
        }

        Glide.with(this).load(imageUrl).into(ImageView_url);

        ImageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FAQPreImageActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The value from getAppColor is passed as a color resource id, which
        // getResources().getColor resolves to the title bar color.
        RelativeLayout_title.setBackgroundColor(getResources().getColor(ThLibFAQ.getInstance().getAppColor()));

        ImageView_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FAQPreImageActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

//        左右滑动切换图片
        ImageView_url.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        // The detector is assigned after the touch listener is registered; this works because the
        // listener reads the field only when a touch arrives, after onCreate has returned.
        gestureDetector = new GestureDetector(this, new MyGestureListener());
    }

    /**
     * Set once at the end of onCreate; it turns raw touches on the image into fling callbacks on
     * MyGestureListener.
     */
    GestureDetector gestureDetector;

    public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // Despite their names, xDistance holds vertical travel and yDistance holds horizontal
            // travel, and the checks below pair yDistance with velocityX and xDistance with
            // velocityY accordingly.
            final float xDistance = e2.getY() - e1.getY();
            final float yDistance = e2.getX() - e1.getX();

            // A fling counts only if it moves more than 100 px along its main axis and is faster
            // than 100 px per second along it. For example, a finger moving from x 300 to x 150
            // gives yDistance -150, so with enough horizontal speed it calls onSwipeLeft and the
            // next image loads.
            if (Math.abs(yDistance) > Math.abs(xDistance)) {

                if (Math.abs(yDistance) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (yDistance > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                    return true;
                }
            } else {
                if (Math.abs(xDistance) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                    if (xDistance > 0) {
                        onSwipeBottom();
                    } else {
                        onSwipeTop();
                    }
                    return true;
                }
            }
            // Returning false leaves short or slow flings unhandled; vertical swipes that pass the
            // thresholds still return true even though their handlers do nothing.
            return false;
        }


        /**
         * Steps back to the previous image and reloads it. When the index is already 0 it shows a
         * toast saying this is the first image instead. Any exception is swallowed.
         */
        public void onSwipeRight() {
            try {
                if(ThLibFAQGlobal.faqImageIndex>0){
                    ThLibFAQGlobal.faqImageIndex--;
                    Glide.with(FAQPreImageActivity.this).load(ThLibFAQGlobal.faqImageUrl.get(ThLibFAQGlobal.faqImageIndex)).into(ImageView_url);
                }
                else {
                    THToast.builder(FAQPreImageActivity.this, "已经是第一张图片了").build().show();
                }
            } catch (Exception e) {

            }
        }

        /**
         * Steps forward while the index is below the last position and reloads the image.
         * Otherwise it shows a toast saying this is the last image. Exceptions are swallowed.
         */
        public void onSwipeLeft() {
            try {
                if(ThLibFAQGlobal.faqImageIndex<ThLibFAQGlobal.faqImageUrl.size()-1){
                    ThLibFAQGlobal.faqImageIndex++;
                    Glide.with(FAQPreImageActivity.this).load(ThLibFAQGlobal.faqImageUrl.get(ThLibFAQGlobal.faqImageIndex)).into(ImageView_url);
                }
                else {
                    THToast.builder(FAQPreImageActivity.this, "已经是最后一张图片了").build().show();
                }
            } catch (Exception e) {

            }
        }

        public void onSwipeTop() {
        }

        public void onSwipeBottom() {
        }
    }


    /**
     * Passes the new intent to the Sensors Data push tracker after the normal handling.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PushAutoTrackHelper.onNewIntent(this, intent);
    }
}
