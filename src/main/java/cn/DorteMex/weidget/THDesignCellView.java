/*
 * Builds a settings-style row by inflating layout_cell into this LinearLayout. The constructor
 * reads the XML attributes once, inflateView looks up the child views, and bindView applies the
 * stored values to them. The title style chooses a left icon, an avatar or neither, and sets the
 * row height; the action style chooses a switch, a right-side description with an icon, or
 * nothing. The public setters change one stored value and rerun bindView. The styles and icons are
 * final and come only from XML, and taps on the right action and switch changes are forwarded to
 * ClickCellListener.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.IntDef;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.utils.DensityUtils;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class THDesignCellView extends LinearLayout {

    private final Context mContext;
    private LinearLayout cellRootView;
    private THDesignIconFontTextView itvTitleIcon;
    private THDesignTextView tvCellTitle;
    private THDesignAvatarView cellAvatarView;
    private THDesignSwitchView cellSwitchView;
    private LinearLayout cellRightAction;
    private THDesignTextView tvActionDescription;
    private THDesignIconFontTextView itvCellAction;
    private View cellBottomDivider;

    public THDesignCellView(Context context) {
        this(context, null);
    }

    public THDesignCellView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * @see #CELL_ONLY_TITLE_DEFAULT
     * @see #CELL_SHOW_TITLE_ICON
     * @see #CELL_SHOW_TITLE_IMAGE
     */
    private final int cellTitleStyle;
    /**
     * Icon-font text for the left icon; a null or empty value falls back to a default glyph in
     * bindView.
     */
    private final String cellTitleIcon;
    /**
     * @see #CELL_RIGHT_SHOW_ACTION
     * @see #CELL_RIGHT_SHOW_SWITCH
     * @see #CELL_RIGHT_SHOW_NOTHING
     */
    private final int cellActionStyle;
    /**
     * Icon-font text for the right action; only null falls back to a default glyph.
     */
    private final String cellActionIcon;
    private final Drawable cellAvatarImgSrc;
    private String actionDescription;
    private String cellTitle;
    private boolean isShowBottomDivider;
    /**
     * The row's handlers read this field when an event fires, so a listener set after bindView
     * still receives the callbacks.
     */
    private ClickCellListener mClickCellListener;

    @IntDef({
            CELL_RIGHT_SHOW_ACTION,
            CELL_RIGHT_SHOW_SWITCH,
            CELL_RIGHT_SHOW_NOTHING
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface CELL_RIGHT_ACTION_STYLE {
    }

    /**
     * These values correspond to the cellActionStyle attribute; any other value is treated like
     * CELL_RIGHT_SHOW_ACTION by the default branch in bindView.
     */
    public static final int CELL_RIGHT_SHOW_ACTION = 0;
    public static final int CELL_RIGHT_SHOW_SWITCH = 1;
    public static final int CELL_RIGHT_SHOW_NOTHING = 2;

    @IntDef({
            CELL_ONLY_TITLE_DEFAULT,
            CELL_SHOW_TITLE_ICON,
            CELL_SHOW_TITLE_IMAGE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface CELL_ITEM_STYLE {
    }

    /**
     * These values correspond to the cellTitleStyle attribute; any other value is treated like
     * CELL_ONLY_TITLE_DEFAULT.
     */
    public static final int CELL_ONLY_TITLE_DEFAULT = 0;
    public static final int CELL_SHOW_TITLE_ICON = 1;
    public static final int CELL_SHOW_TITLE_IMAGE = 2;

    public THDesignCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        // The final fields can only be assigned here; the finally block recycles the typed array
        // even if a read throws.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.THDesignCellView);
        try {
            cellTitleStyle = typedArray.getInt(R.styleable.THDesignCellView_cellTitleStyle, CELL_ONLY_TITLE_DEFAULT);
            cellTitleIcon = typedArray.getString(R.styleable.THDesignCellView_cellTitleIcon);
            cellTitle = typedArray.getString(R.styleable.THDesignCellView_cellTitle);

            cellAvatarImgSrc = typedArray.getDrawable(R.styleable.THDesignCellView_imgAvatarSrc);

            cellActionStyle = typedArray.getInt(R.styleable.THDesignCellView_cellActionStyle, CELL_RIGHT_SHOW_ACTION);
            actionDescription = typedArray.getString(R.styleable.THDesignCellView_actionDescription);
            cellActionIcon = typedArray.getString(R.styleable.THDesignCellView_cellActionIcon);

            isShowBottomDivider = typedArray.getBoolean(R.styleable.THDesignCellView_isShowBottomDivider, false);
        } finally {
            typedArray.recycle();
        }

        // Inflation must come first because bindView dereferences every looked-up view.
        inflateView();
        bindView();
    }

    private void inflateView() {
        // Passing this as the root attaches the inflated layout to this view, so the lookups below
        // search this view's own tree.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_cell, this);
        cellRootView = rootView.findViewById(R.id.cell_root_view);
        itvTitleIcon = rootView.findViewById(R.id.cell_title_icon);
        tvCellTitle = rootView.findViewById(R.id.tv_cell_title);
        cellAvatarView = rootView.findViewById(R.id.cell_avatar_view);
        cellSwitchView = rootView.findViewById(R.id.cell_switch);
        cellRightAction = rootView.findViewById(R.id.cell_right_action);
        tvActionDescription = rootView.findViewById(R.id.tv_cell_action_description);
        itvCellAction = rootView.findViewById(R.id.tv_cell_action_icon);
        cellBottomDivider = rootView.findViewById(R.id.cell_bottom_divider);
    }

    private void bindView() {
        //左侧图标/头像显示切换
        LinearLayout.LayoutParams lp = (LayoutParams) cellRootView.getLayoutParams();
        switch (cellTitleStyle) {
            case CELL_SHOW_TITLE_ICON:
                itvTitleIcon.setVisibility(VISIBLE);
                if (TextUtils.isEmpty(cellTitleIcon)) {
                    itvTitleIcon.setText(R.string.icon_font_xe6b6);
                } else {
                    itvTitleIcon.setText(cellTitleIcon);
                }
                cellAvatarView.setVisibility(GONE);
                lp.height = DensityUtils.dip2px(mContext, 48);
                break;
            case CELL_SHOW_TITLE_IMAGE:
                itvTitleIcon.setVisibility(GONE);
                cellAvatarView.setVisibility(VISIBLE);
                lp.height = DensityUtils.dip2px(mContext, 56);
                break;
            case CELL_ONLY_TITLE_DEFAULT:
            default:
                itvTitleIcon.setVisibility(GONE);
                cellAvatarView.setVisibility(GONE);
                lp.height = DensityUtils.dip2px(mContext, 48);
                break;
        }
        cellRootView.setLayoutParams(lp);
        //设置主标题
        tvCellTitle.setText(cellTitle);
        //设置头像
        if (cellAvatarImgSrc != null) {
            cellAvatarView.setImageDrawable(cellAvatarImgSrc);
        }
        switch (cellActionStyle) {
            case CELL_RIGHT_SHOW_SWITCH:
                //右侧显示Switch开关
                cellSwitchView.setVisibility(VISIBLE);
                cellRightAction.setVisibility(GONE);
                break;
            case CELL_RIGHT_SHOW_NOTHING:
                cellSwitchView.setVisibility(GONE);
                cellRightAction.setVisibility(GONE);
                break;
            case CELL_RIGHT_SHOW_ACTION:
            default:
                //右侧显示次标题
                cellSwitchView.setVisibility(GONE);
                cellRightAction.setVisibility(VISIBLE);
                // The description is hidden when null or empty, leaving only the action icon
                // visible.
                if (!TextUtils.isEmpty(actionDescription)) {
                    tvActionDescription.setVisibility(VISIBLE);
                    tvActionDescription.setText(actionDescription);
                } else {
                    tvActionDescription.setVisibility(View.GONE);
                }
                // Unlike the title icon, which checks isEmpty, an empty string here is set as-is.
                if (null == cellActionIcon) {
                    itvCellAction.setText(R.string.icon_font_xe807);
                } else {
                    itvCellAction.setText(cellActionIcon);
                }
                break;
        }
        //是否显示底部线条
        cellBottomDivider.setVisibility(isShowBottomDivider ? View.VISIBLE : View.GONE);
        //文本事件监听
        cellRightAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickCellListener != null) {
                    mClickCellListener.setClickActionListener();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        //开关状态改变回调
        cellSwitchView.setStateChangeListener(new THDesignSwitchView.THSwitchStateChangeListener() {
            @Override
            public void open() {
                if (mClickCellListener != null) {
                    mClickCellListener.setClickSwitchListener(true);
                }
            }

            @Override
            public void close() {
                if (mClickCellListener != null) {
                    mClickCellListener.setClickSwitchListener(false);
                }
            }
        });
    }

    public interface ClickCellListener {
        void setClickActionListener();

        void setClickSwitchListener(boolean isClick);
    }

    public void setCellTitle(String title) {
        cellTitle = title;
        // Rebinds the whole row, reapplying visibilities, layout params and handlers, not just the
        // title text.
        bindView();
    }

    public void setCellRightAction(String description) {
        actionDescription = description;
        bindView();
    }

    public void setShowBottomDivider(boolean isShowBottomDivider) {
        this.isShowBottomDivider = isShowBottomDivider;
        bindView();
    }

    public void setOnClickCellListener(ClickCellListener clickCellListener) {
        mClickCellListener = clickCellListener;
    }
}
