/*
 * Places draggable tag views over a picture and turns one touch stream into drag, flip or delete
 * actions. A press finds the first child under the finger, brings it to the front and records its
 * start position. Move events drag that child inside the layout's bounds. An up event within 5 px
 * of the press counts as a tap: a tap on a tag's delete zone is reported through TagClick, and any
 * other tap on a tag flips its direction. The addLab forms create tags from a touch point and pick
 * the tag's side by which half of the layout the point is in. canAddTag gates all of this touch
 * handling.
 */
package com.dortemex.android.business.checkcar.online2.takephoto.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class OnlineExceptionPictureTagLayout extends RelativeLayout implements View.OnTouchListener {

    /**
     * Press position and the grabbed view's left and top at that moment. moveView adds the
     * finger's offset from the press to these, so the tag keeps the same grip point while
     * dragging.
     */
    int startX = 0;
    int startY = 0;
    int startTouchViewLeft = 0;
    int startTouchViewTop = 0;

    private View clickView; // 每次点击的view

    /**
     * Tap tolerance in pixels, checked on both axes. Down at (100,100) and up at (104,97) is a
     * tap; up at (105,100) is not.
     */
    private static final int CLICKRANGE = 5;

    private long lasTime;
    private long currentTime;

    /**
     * Called only when a tap lands in a deletable tag's delete zone.
     */
    private TagClick tagClick;
    //被touch的view
    private View touchView;

    /**
     * Set true on each drag step of a grabbed tag and never cleared here; callers read and reset
     * it through isHasMoved and setHasMoved.
     */
    private boolean hasMoved = false;

    private boolean canAddTag = true;//是否可以添加标签

    public OnlineExceptionPictureTagLayout(Context context) {
        super(context, null);
        init();
    }

    public OnlineExceptionPictureTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setTagClick(TagClick tagClick) {
        this.tagClick = tagClick;
    }

    /**
     * The layout listens to its own touches. onTouch returns true for the down event, so the move
     * and up events of the same gesture keep arriving.
     */
    private void init() {
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true while disabled still consumes the touch, so nothing is dragged, flipped
        // or deleted.
        if(!canAddTag)return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //按下
                lasTime = System.currentTimeMillis();
                // Cleared first so that a press on empty space drags nothing left over from an
                // earlier gesture.
                touchView = null;
                startX = (int) event.getX();
                startY = (int) event.getY();
                // hasView sets touchView as a side effect; the start left and top are updated only
                // when a tag was hit.
                if (hasView(startX, startY)) {
                    startTouchViewLeft = touchView.getLeft();
                    startTouchViewTop = touchView.getTop();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //移动view的位置
                moveView((int) event.getX(), (int) event.getY());
                break;
            case MotionEvent.ACTION_UP:
                int upX = (int) event.getX();
                int upY = (int) event.getY();
                // Requires a tag grabbed on down and less than CLICKRANGE of travel on both axes;
                // longer moves count as drags only.
                if (touchView != null && Math.abs(upX - startX) < CLICKRANGE && Math.abs(upY - startY) < CLICKRANGE) {
                    //移动距离小于CLICKRANGE时作为 删除 或 翻转
                    clickView = touchView;
                    // clickDelete finds the hit tag again from the press point, looking only at
                    // tags whose delete button is shown. Every child must be an
                    // OnlineExceptionPictureTagView, because both this path and the flip cast
                    // without checking.
                    if (clickDelete(startX, startY)) {
                        if (tagClick != null) {
                            tagClick.onClick(clickView);
                        }
                    } else {
                        ((OnlineExceptionPictureTagView) touchView).directionChange();
                    }
                }
                // Cleared on up so that move events before the next press drag nothing.
                touchView = null;
                break;

            default:
                break;

        }
        return true;
    }

    /**
     * Right of the layout's middle, the tag faces right and is shifted left by its 80 px width so
     * its end sits at leftX; otherwise it starts at leftX. In a 1000 px wide layout, leftX 700
     * gives a right tag at margin 620 and leftX 300 gives a left tag at 300. The int tagId is
     * stored as the view's tag.
     */
    public void addLab(int leftX, int topY, String title, int tagId,String color) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        OnlineExceptionPictureTagView Onlinetopicspicturetagview;
        if (leftX > getWidth() * 0.5) {
            // 在右边
            layoutParams.leftMargin = leftX - OnlineExceptionPictureTagView.getViewWidth();
            Onlinetopicspicturetagview = new OnlineExceptionPictureTagView(getContext(), OnlineExceptionPictureTagView.Direction.Right);
        } else {
            // 左边
            layoutParams.leftMargin = leftX;
            Onlinetopicspicturetagview = new OnlineExceptionPictureTagView(getContext(), OnlineExceptionPictureTagView.Direction.Left);
        }
        Onlinetopicspicturetagview.setTag(tagId);
        Onlinetopicspicturetagview.initTag(title,color);
        // The tag's bottom is placed at topY, then clamped into the layout. With a tag height of
        // 120 px, topY 50 gives -70, which is raised to 0. In an 800 px tall layout, topY 900
        // gives 780; 780+120 exceeds 800, so it drops to 680.
        layoutParams.topMargin = topY - OnlineExceptionPictureTagView.getViewHeight();
        if (layoutParams.topMargin < 0) {
            layoutParams.topMargin = 0;
        } else if (layoutParams.topMargin + OnlineExceptionPictureTagView.getViewHeight() > getHeight()) {
            layoutParams.topMargin = getHeight() - OnlineExceptionPictureTagView.getViewHeight();
        }
        addView(Onlinetopicspicturetagview, layoutParams);
    }

    /**
     * Same placement as the five-argument form. It also sets the delete button's visibility, which
     * decides whether clickDelete treats this tag as deletable.
     */
    public void addLab(int leftX, int topY, String title, int tagId,String color,boolean isShowDeleteBt) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        OnlineExceptionPictureTagView Onlinetopicspicturetagview;
        if (leftX > getWidth() * 0.5) {
            // 在右边
            layoutParams.leftMargin = leftX - OnlineExceptionPictureTagView.getViewWidth();
            Onlinetopicspicturetagview = new OnlineExceptionPictureTagView(getContext(), OnlineExceptionPictureTagView.Direction.Right);
        } else {
            // 左边
            layoutParams.leftMargin = leftX;
            Onlinetopicspicturetagview = new OnlineExceptionPictureTagView(getContext(), OnlineExceptionPictureTagView.Direction.Left);
        }
        Onlinetopicspicturetagview.setTag(tagId);
        Onlinetopicspicturetagview.initTag(title,color);
        Onlinetopicspicturetagview.hideDelete(isShowDeleteBt);
        layoutParams.topMargin = topY - OnlineExceptionPictureTagView.getViewHeight();
        if (layoutParams.topMargin < 0) {
            layoutParams.topMargin = 0;
        } else if (layoutParams.topMargin + OnlineExceptionPictureTagView.getViewHeight() > getHeight()) {
            layoutParams.topMargin = getHeight() - OnlineExceptionPictureTagView.getViewHeight();
        }
        addView(Onlinetopicspicturetagview, layoutParams);
    }

    /**
     *
     * @param leftX
     * @param topY
     * @param title
     * @param tagId
     * @param color 小圆点颜色
     * @param colorBg qrl_text颜色
     * @param strokeColorData 边框颜色
     */
    public void addLab(int leftX, int topY, String title, int tagId,String color,ColorStateList colorBg,ColorStateList strokeColorData) {
        // Placement matches the other addLab forms; only the styling call differs, adding label
        // background and border color lists.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        OnlineExceptionPictureTagView Onlinetopicspicturetagview;
        if (leftX > getWidth() * 0.5) {
            // 在右边
            layoutParams.leftMargin = leftX - OnlineExceptionPictureTagView.getViewWidth();
            Onlinetopicspicturetagview = new OnlineExceptionPictureTagView(getContext(), OnlineExceptionPictureTagView.Direction.Right);
        } else {
            // 左边
            layoutParams.leftMargin = leftX;
            Onlinetopicspicturetagview = new OnlineExceptionPictureTagView(getContext(), OnlineExceptionPictureTagView.Direction.Left);
        }
        Onlinetopicspicturetagview.setTag(tagId);
        Onlinetopicspicturetagview.initTag(title,color,colorBg,strokeColorData);
        layoutParams.topMargin = topY - OnlineExceptionPictureTagView.getViewHeight();
        if (layoutParams.topMargin < 0) {
            layoutParams.topMargin = 0;
        } else if (layoutParams.topMargin + OnlineExceptionPictureTagView.getViewHeight() > getHeight()) {
            layoutParams.topMargin = getHeight() - OnlineExceptionPictureTagView.getViewHeight();
        }
        addView(Onlinetopicspicturetagview, layoutParams);
    }

    /**
     * 移动被按下的view
     *
     * @param x
     * @param y
     */
    private void moveView(int x, int y) {
        if (touchView == null) return;
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The new margins are the start position plus the finger's offset: a tag starting at left
        // 200, dragged from x 250 to 300, moves to 250.
        layoutParams.leftMargin = x - startX + startTouchViewLeft;
        layoutParams.topMargin = y - startY + startTouchViewTop;
        // An axis that would leave the layout keeps the view's current edge rather than being
        // clamped, so the tag stops on that axis while the other axis can still move.
        if (layoutParams.leftMargin < 0 || layoutParams.leftMargin + touchView.getWidth() > getWidth()) {
            layoutParams.leftMargin = touchView.getLeft();
        }
        if (layoutParams.topMargin < 0 || layoutParams.topMargin + touchView.getHeight() > getHeight()) {
            layoutParams.topMargin = touchView.getTop();
        }
        hasMoved = true;
        touchView.setLayoutParams(layoutParams);
    }

    /**
     * Hit test in child order using each child's x, y, right and bottom. The first hit is brought
     * to the front, which moves it to the end of the child list.
     */
    private boolean hasView(int x, int y) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            int left = (int) view.getX();
            int top = (int) view.getY();
            int right = view.getRight();
            int bottom = view.getBottom();
            Rect rect = new Rect(left, top, right, bottom);
            if (rect.contains(x, y)) {
                touchView = view;
                view.bringToFront();//将view置于所有同级子view的顶部
                return true;
            }
        }
        touchView = null;
        return false;
    }

    /**
     * 判断点击的是否是删除图标
     *
     * @param x
     * @param y
     * @return
     */
    private boolean clickDelete(int x, int y) {
        Rect rect;
        OnlineExceptionPictureTagView Onlinetopicspicturetagview;
        for (int i = 0; i < getChildCount(); i++) {
            Onlinetopicspicturetagview = (OnlineExceptionPictureTagView) getChildAt(i);
            // Tags with their delete button hidden are skipped, so a tap on one of them always
            // falls through to a flip.
            if(!Onlinetopicspicturetagview.isCanDelete())continue;
            int left = (int) Onlinetopicspicturetagview.getX();
            int top = (int) Onlinetopicspicturetagview.getY();
            int right = Onlinetopicspicturetagview.getRight();
            int bottom = Onlinetopicspicturetagview.getBottom();
            rect = new Rect(left, top, right, bottom);
            if (rect.contains(x, y)) {
                // The delete zone lies past 58% of the tag's width on the side its content runs
                // toward. For a 200 px wide tag at left 100 the split is at 216: a left tag
                // deletes for x above 216, a right tag for x below 216.
                if (Onlinetopicspicturetagview.getDirection() == OnlineExceptionPictureTagView.Direction.Left) {
                    //当标签方向朝左
                    if (x > rect.left + (rect.right - rect.left) * 0.58) return true;
                } else {
                    if (x < rect.left + (rect.right - rect.left) * 0.58) return true;
                }
            }
        }
        return false;
    }



    /**
     * 标签的点击事件
     */
    public interface TagClick {
        /**
         * Receives the tag view whose delete zone was tapped; its getTag() returns the tagId given
         * to addLab.
         */
        void onClick(View view);
    }

    /**
     *
     * @param isShowDeleteBt true：显示
     */
    public void showDeleteBt(boolean isShowDeleteBt){
        // Checks each child's type before casting, so children that are not tags are left alone.
        // Each tag's deletable flag changes along with its button.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if(view instanceof OnlineExceptionPictureTagView){
                OnlineExceptionPictureTagView topicsPictureTagView = (OnlineExceptionPictureTagView)view;
                topicsPictureTagView.hideDelete(isShowDeleteBt);
            }
        }
        invalidate();
    }

    public boolean isHasMoved() {
        return hasMoved;
    }

    public void setHasMoved(boolean hasMoved) {
        this.hasMoved = hasMoved;
    }

    /**
     * When false, onTouch ignores all gestures, so dragging, flipping and deleting stop as well;
     * addLab itself does not check this flag.
     */
    public void setCanAddTag(boolean canAddTag) {
        this.canAddTag = canAddTag;
    }

    public boolean isCanAddTag() {
        return canAddTag;
    }
}
