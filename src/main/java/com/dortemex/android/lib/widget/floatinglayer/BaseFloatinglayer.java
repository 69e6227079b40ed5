/*
 * Base for panels built from a layout. The constructor inflates the layout without a parent,
 * passes it to findView for the subclass's view lookups, then calls Hide so the panel starts
 * hidden. Subclasses run their show and hide animations in OpenShow and CloseHide, with
 * mAnimatorList as a shared list for those animators and mFloatingCallBack as the listener to
 * report to. The host places getView() in its own layout.
 */
package com.dortemex.android.lib.widget.floatinglayer;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A panel that slides over a page: made from a layout (added by the host through getView()),
 * shown and hidden by the subclass's animations, which keep isAnimating and isShowed up to date.
 * It starts hidden.
 */
public abstract class BaseFloatinglayer {

    protected Context mContext;
    protected View Resource_View;
    protected boolean isAnimating;
    protected boolean isShowed;
    protected final List<Animator> mAnimatorList = new ArrayList<>();
    /** Told when the layer starts and ends opening or closing. */
    protected FloatingCallBack mFloatingCallBack;

    public BaseFloatinglayer(Context context, int layoutId) {
        mContext = context;
        // Inflated with a null parent, so the root's layout attributes from XML are not applied.
        Resource_View = LayoutInflater.from(context).inflate(layoutId, null);
        if (Resource_View instanceof ViewGroup) {
            findView((ViewGroup) Resource_View);
        }
        // findView and Hide both run from this constructor, before the subclass's own field
        // initialisers, so they must not depend on those fields.
        Hide();
    }

    public View getView() {
        return Resource_View;
    }

    public boolean isShowed() {
        return isShowed;
    }

    public abstract void findView(ViewGroup view);

    public abstract void OpenShow();

    public abstract void CloseHide();

    public abstract void Hide();

    /** Fills the layer from the page's intent. */
    public abstract void setIntentData(Intent intent);

    public interface FloatingCallBack {
        void OpenStart();

        void OpenEnd();

        void CloseStart();

        void CloseEnd();
    }
}
