/*
 * Moves the first three children of this React view group as collapsible headers in step with a
 * nested scroll view added as a child. Once the scroll view is attached, a delayed task captures
 * the three headers, records each one's starting and lowest Y, and installs a scroll listener.
 * Scrolling forward slides the headers up by the scroll delta down to their limits, and scrolling
 * back slides them down toward their start positions while keeping headers 1 and 2 stacked.
 * Removing the scroll view restores the headers, and setKeepBottom changes how much of header 2
 * stays visible.
 */
package com.dortemex.rn.packages.search;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.facebook.react.views.view.ReactViewGroup;
import com.dortemex.rn.packages.ReactNestedScrollView.ReactNestedScrollView;
import com.dortemex.rn.utils.DensityUtils;

public class SearchBindScrollView extends ReactViewGroup {

    /**
     * The first three children, captured once; it stays null until the scroll view is added and at
     * least three children exist.
     */
    private View[] headView;
    /**
     * Y of each header when captured; scrolling back never moves a header below this.
     */
    private int[] viewStartY;
    /**
     * Lowest Y per header: minus its height for headers 0 and 1, so they can scroll fully out, and
     * keepBottom minus height for header 2, so keepBottom pixels of it stay in view.
     */
    private int[] viewMinY;
    private ReactNestedScrollView scrollView;
    /**
     * Pixels of header 2 left showing when fully scrolled; 0 hides it completely.
     */
    private int keepBottom = 0;
    /**
     * Scroll position seen by the previous listener call; every delta is taken against it.
     */
    private int lastY = 0;

    public SearchBindScrollView(Context context) {
        super(context);
        setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ReactNestedScrollView) {
                    scrollView = (ReactNestedScrollView) child;
                    // Reads positions later rather than inside the add callback, when the children
                    // may not be laid out yet.
                    SearchBindScrollView.this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (SearchBindScrollView.this.getChildCount() < 3) {
                                return;
                            }
                            // Captures only on the first run, so a re-added scroll view reuses the
                            // original headers and start positions.
                            if (headView == null) {
                                headView = new View[3];
                                viewStartY = new int[3];
                                viewMinY = new int[3];
                                for (int i = 0; i < 3; i++) {
                                    headView[i] = SearchBindScrollView.this.getChildAt(i);
                                    viewStartY[i] = (int) headView[i].getY();
                                    if (i != 2) {
                                        // Example: a 60 px header gets a minimum Y of -60.
                                        viewMinY[i] = -headView[i].getHeight();
                                    } else {
                                        // Example: a header height of 80 with keepBottom 20 gives
                                        // -60, leaving 20 px visible.
                                        viewMinY[i] = keepBottom - headView[i].getHeight();
                                    }
                                    Log.d("SearchBindScrollView", i + " viewStartY " + viewStartY[i]);
                                }
                            }
                            scrollView.setOnReactScrollChangeListener((view, scrollX, scrollY,
                                                                       oldScrollX, oldScrollY)
                                    -> {
//                              上滑
                                        if (scrollY < 0) {
                                            // Overscroll above the top counts as position 0.
                                            scrollY = 0;
                                        }
                                        if (scrollY > lastY) {
                                            // Example: scrollY going from 100 to 130 moves a
                                            // header at Y 50 to 20, or to its minimum if that is
                                            // higher.
                                            int offset = scrollY - lastY;
                                            for (int j = headView.length - 1; j >= 0; j--) {
                                                View view1 = headView[j];
                                                int newY = (int) (view1.getY() - offset);
                                                if (newY < viewMinY[j]) {
                                                    newY = viewMinY[j];
                                                }
                                                view1.setY(newY);
                                            }
                                        } else {
//                                      下滑
                                            int offset = lastY - scrollY;
                                            // No movement is needed, since lastY already equals
                                            // scrollY.
                                            if (offset == 0) {
                                                return;
                                            }
                                            // near the top the second header may move back together with the others
                                            boolean canNextMav = false;
                                            // Within header 1's height of the top, all headers
                                            // move back freely.
                                            if (scrollY <= headView[1].getHeight()) {
                                                Log.d("SearchBindScrollView", "can second move");
                                                canNextMav = true;
                                            }
                                            for (int k = 0; k < headView.length; k++) {
                                                View view1 = headView[k];
                                                int newY = (int) (view1.getY() + offset);
                                                if (newY > viewStartY[k]) {
                                                    newY = viewStartY[k];
                                                }
                                                // Near the top, once header 2 is placed, header 1 is
                                                // pulled to sit directly above it.
                                                if(canNextMav){
                                                    view1.setY(newY);
                                                    if(k == 2 && headView[2].getY() != headView[1].getY() + headView[1].getHeight()) {
                                                        int nextNewY = (int) (headView[2].getY() - headView[1].getHeight());
                                                        headView[1].setY(nextNewY);
                                                    }
                                                } else {
                                                    if(k == 1) {
                                                        // When header 1 rests on header 2, it moves with the
                                                        // rest unless header 2 is at Y 0.
                                                        if(view1.getY() + view1.getHeight() == headView[2].getY()) {
                                                            if(headView[2].getY() != 0) {
                                                                view1.setY(newY);
                                                            }
                                                        }else {
                                                            // Otherwise header 1's bottom is aligned with header
                                                            // 0's bottom, so it stays behind header 0; e.g.
                                                            // header 0 at -10 with height 50 and header 1 with
                                                            // height 60 give -20.
                                                            int nextNewY = (int) -(view1.getHeight() - headView[0].getHeight() - headView[0].getY());
                                                            view1.setY(nextNewY);
                                                        }
                                                    } else if(k == 2) {
                                                        // Away from the top, header 2 comes down no further
                                                        // than header 1's start position.
                                                        if(newY > viewStartY[1]){
                                                            newY = viewStartY[1];
                                                        }
                                                        view1.setY(newY);
                                                        // Once header 2 is at or above the top edge, header
                                                        // 0 stays fully hidden; otherwise header 0 is pushed
                                                        // up so it never overlaps header 2.
                                                        if(newY <= 0){
                                                            headView[0].setY(viewMinY[0]);
                                                        } else {
                                                            if(headView[0].getY() + headView[0].getHeight() > headView[2].getY()) {
                                                                headView[0].setY(headView[2].getY() - headView[0].getHeight());
                                                            }
                                                        }
                                                    } else {
                                                        view1.setY(newY);
                                                    }
                                                }
                                            }
                                        }
                                        // The clamped value is stored, so after overscroll the
                                        // next delta starts from 0.
                                        lastY = scrollY;
                                    }
                            );
                        }
                    }, 200);

                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                // Only removing the tracked scroll view triggers a reset; removing other children
                // leaves the headers where they are.
                if (child == scrollView) {
                    resumeHeader();
                }
            }
        });
    }

    /**
     * Returns every captured header to its recorded start Y, and does nothing before capture.
     */
    private void resumeHeader() {
        if (headView != null) {
            for (int k = 0; k < headView.length; k++) {
                View view1 = headView[k];
                if (view1 != null) {
                    view1.setY(viewStartY[k]);
                }
            }
        }
    }

    /**
     * Stores the value returned by DensityUtils.dip2px, then after a delay rebuilds the minimum Y
     * array if the headers are already captured; if not, the later capture reads keepBottom
     * itself.
     */
    public void setKeepBottom(int num) {
        keepBottom = DensityUtils.dip2px(getContext(), num);
        this.postDelayed(() -> {
            if (headView == null || headView.length != 3) {
                return;
            }
            viewMinY = new int[3];
            for (int i = 0; i < 3; i++) {
                if (i != 2) {
                    viewMinY[i] = -headView[i].getHeight();
                } else {
                    viewMinY[i] = keepBottom - headView[i].getHeight();
                }
                Log.d("SearchBindScrollView", "setKeepBottom:" + i + " viewMinY " + viewMinY[i]);
            }
        }, 100);
    }
}
