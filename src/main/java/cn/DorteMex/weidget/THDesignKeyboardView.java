/*
 * Builds an on-screen keyboard for entering vehicle plates and attaches its inflated layout to a
 * host container, hidden until a show method is called. There are two key sets: a seven-column
 * grid of province characters, and letter and digit keys built in code from a comma-separated key
 * list into five rows. Every key press goes through keyText: the confirm and delete keys go
 * straight to the listener, while content keys first show a floating preview bubble above the
 * pressed key. The content key reaches the listener only after a short timer. Callers register an
 * OnKeyBoardEventListener and then switch between showProvinceKeyBoard, showLettersKeyboard and
 * hideKeyboard; isShowing records the last of these calls.
 */
package cn.DorteMex.weidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.utils.ClickUtils;
import cn.DorteMex.utils.ColorUtil;
import cn.DorteMex.utils.DensityUtils;
import cn.DorteMex.view.ShadowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class THDesignKeyboardView extends View {
    /**
     * 省份键盘
     */
    public static final int TYPE_PROVINCE_KEYBOARD = 0;
    /**
     * 字母键盘
     */
    public static final int TYPE_LETTERS_KEYBOARD = 1;
    /**
     * 普通完成键位置
     */
    public static final int POSITION_COMPLETE_NORMAL = 42;
    /**
     * 有空格的完成键的位置
     */
    public static final int POSITION_COMPLETE_WITH_SPACE = 43;

    /**
     * Key order matters: refreshKeyboard assigns rows by index. Indices 0–4 go to row one, 5–14 to
     * row two, 15–24 to row three, 25–34 to row four (the last of these is the delete key), and
     * the rest to row five, ending with the confirm key at index 42.
     */
    public static final String dataNormal = "港,澳,学,警,领,1,2,3,4,5,6,7,8,9,0,Q,W,E,R,T,Y,U,I,O,P,A,S,D,F,G,H,J,K,L,删除,Z,X,C,V,B,N,M,完成";
    /**
     * Same list with a space key inserted before the confirm key, which moves confirm to index 43
     * and gives row five eight normal keys.
     */
    public static final String dataWithSpace = "港,澳,学,警,领,1,2,3,4,5,6,7,8,9,0,Q,W,E,R,T,Y,U,I,O,P,A,S,D,F,G,H,J,K,L,删除,Z,X,C,V,B,N,M,空格,完成";

    private boolean isShowPlateCN = true;

    /**
     * Chosen key list, either dataNormal or dataWithSpace; it is split again on every
     * refreshKeyboard call.
     */
    private final String data;
    private final Activity mActivity;
    /**
     * Index of the confirm key in data; refreshKeyboard uses it to give that key extra width and
     * the highlighted style.
     */
    private final int completeKeyPosition;
    private View keyboardRootView;
    private LinearLayout switchKeyboard;
    private RelativeLayout provinceKeyboard;
    private OnKeyBoardEventListener onClickEventListener;

    /***省份键盘的按键内容**/
    public static final List<String> PROVINCES_LIST = Arrays.asList("京", "沪", "浙", "苏", "粤", "鲁", "晋", "冀", "豫", "川", "渝", "辽", "吉", "黑",
            "皖", "鄂", "湘", "赣", "闽", "陕", "甘", "宁", "蒙", "津", "贵", "云", "桂", "琼", "青", "新", "藏", "港", "澳");
    private TextView tvHighlightInput;
    private LinearLayout lettersKeyboard;
    private LinearLayout input_layout_1, input_layout_2, input_layout_3,input_layout_4, input_layout_5;
    private THDesignTextView tvSwitchTips;
    private KeyboardProvinceAdapter provinceAdaptor;

    /**
     * Container that receives the keyboard root; when null, initView falls back to the activity's
     * content view. handleHighlightKey reads its window position to place the preview bubble.
     */
    private ViewGroup mDecorView;

    /**
     * Set by the show methods and cleared by hideKeyboard; it reflects those calls, not the
     * measured visibility of the root view.
     */
    private boolean isShowing;

    /**
     * With a null activity, initView is skipped, so none of the child views are inflated or wired.
     */
    public THDesignKeyboardView(Activity activity, ViewGroup view, boolean hasSpace) {
        super(activity);
        mDecorView = view;
        mActivity = activity;
        completeKeyPosition = hasSpace ? POSITION_COMPLETE_WITH_SPACE : POSITION_COMPLETE_NORMAL;
        data = hasSpace ? dataWithSpace : dataNormal;
        if (mActivity == null) {
            return;
        }
        initView();
    }

    /**
     * Takes its activity from the fragment, which may be null if the fragment is not attached; in
     * that case initView is skipped as in the Activity constructor.
     */
    public THDesignKeyboardView(DialogFragment fragment, ViewGroup view, boolean hasSpace) {
        super(fragment.getActivity());
        mActivity = fragment.getActivity();
        mDecorView = view;
        completeKeyPosition = hasSpace ? POSITION_COMPLETE_WITH_SPACE : POSITION_COMPLETE_NORMAL;
        data = hasSpace ? dataWithSpace : dataNormal;
        if (mActivity == null) {
            return;
        }
        initView();
    }

    public THDesignKeyboardView(DialogFragment fragment) {
        this(fragment, null, false);
    }

    public THDesignKeyboardView(Activity activity) {
        this(activity, null, false);
    }

    /**
     * The order matters: the root must be inflated and its children looked up before the two key
     * sets are built. The final hideKeyboard call leaves the keyboard hidden until a show method
     * runs.
     */
    private void initView() {
        if (mDecorView == null) {
            mDecorView = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        }

        keyboardRootView = LayoutInflater.from(mActivity).inflate(R.layout.layout_design_keyboard, null);

        // The root is added only when the container has no view with keyboard_parent_layout yet,
        // so building a second keyboard on the same container does not stack a second root.
        if (mDecorView.findViewById(R.id.keyboard_parent_layout) == null) {
            mDecorView.addView(keyboardRootView);
        }
        lettersKeyboard = (LinearLayout) keyboardRootView.findViewById(R.id.keyboard_with_letters_and_numbers);
        provinceKeyboard = (RelativeLayout) keyboardRootView.findViewById(R.id.keyboard_with_province);
        tvHighlightInput = (TextView) keyboardRootView.findViewById(R.id.tv_selected_content);
        switchKeyboard = keyboardRootView.findViewById(R.id.switch_keyboard_container);
        tvSwitchTips = keyboardRootView.findViewById(R.id.tv_switch_tips);
        switchKeyboard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickEventListener != null) {
                    onClickEventListener.onChangeSystemMode();
                }
            }
        });

        // The close key notifies the listener first and then hides, so the listener still sees
        // isKeyBoardShowing() return true.
        keyboardRootView.findViewById(R.id.close_keyboard).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickEventListener != null) {
                    onClickEventListener.onClickCloseKey();
                }
                hideKeyboard();
            }
        });
        initProvinceKeyBoardView();
        initLettersKeyBoardView();

        hideKeyboard();
    }

    /**********************************   省份键盘   **********************************/

    private void initProvinceKeyBoardView() {
        // Province keys go through keyText with TYPE_PROVINCE_KEYBOARD, so the listener can tell
        // them apart from letter-keyboard presses.
        GridView gridView = (GridView) keyboardRootView.findViewById(R.id.province_keyboard_grid_view);
        provinceAdaptor = new KeyboardProvinceAdapter(mActivity);
        setProvinceKeyboardData(PROVINCES_LIST);
        gridView.setAdapter(provinceAdaptor);
        gridView.setNumColumns(7);
        provinceAdaptor.setClickProvinceListener(new KeyboardProvinceAdapter.ClickProvinceListener() {
            @Override
            public void onClick(String key, View view) {
                keyText(key, view, TYPE_PROVINCE_KEYBOARD);
            }
        });
        ShadowLayout finishLayout = (ShadowLayout) keyboardRootView.findViewById(R.id.finish_input_simple_province);
        RelativeLayout.LayoutParams finishParams = (RelativeLayout.LayoutParams) finishLayout.getLayoutParams();
        // Sets the confirm key's width to two of the seven grid columns across the screen width
        // minus 10dp. For example, on a 1080px screen with 30px of padding: 2 × 1050 / 7 = 300px.
        float itemWidth = 2 * (getScreenWidth(mActivity) - DensityUtils.dip2px(mActivity, 10)) / 7f;
        finishParams.width = Math.max(0, Math.round(itemWidth));
        finishLayout.setLayoutParams(finishParams);
        finishLayout.setVisibility(View.VISIBLE);
        finishLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                keyText("完成", v, TYPE_PROVINCE_KEYBOARD);
            }
        });
    }

    /**
     * 展示切换键盘
     */
    public void showSwitchKeyboardButton() {
        switchKeyboard.setVisibility(View.VISIBLE);
    }

    /**
     * 展示切换键盘
     */
    public void showSwitchKeyboardButton(String tips) {
        switchKeyboard.setVisibility(View.VISIBLE);
        if(!TextUtils.isEmpty(tips)){
            tvSwitchTips.setText(tips);
        }else {
            tvSwitchTips.setText("无法输入您的车牌？");
        }
    }

    /**
     * 隐藏切换键盘
     */
    public void hideSwitchKeyboardButton() {
        switchKeyboard.setVisibility(View.GONE);
    }

    /**
     * A null list is ignored and the previous data is kept.
     */
    public void setProvinceKeyboardData(List<String> data) {
        if (data == null) return;
        provinceAdaptor.setData(data);
    }

    /**********************************   字母键盘   **********************************/
    private void initLettersKeyBoardView() {
        input_layout_1 = new LinearLayout(mActivity);
        input_layout_1.setOrientation(LinearLayout.HORIZONTAL);
        input_layout_1.setVisibility(isShowPlateCN ? View.VISIBLE : View.GONE);
        lettersKeyboard.addView(input_layout_1);

        input_layout_2 = new LinearLayout(mActivity);
        input_layout_2.setOrientation(LinearLayout.HORIZONTAL);
        lettersKeyboard.addView(input_layout_2);

        input_layout_3 = new LinearLayout(mActivity);
        input_layout_3.setOrientation(LinearLayout.HORIZONTAL);
        lettersKeyboard.addView(input_layout_3);

        input_layout_4 = new LinearLayout(mActivity);
        input_layout_4.setOrientation(LinearLayout.HORIZONTAL);
        lettersKeyboard.addView(input_layout_4);

        input_layout_5 = new LinearLayout(mActivity);
        input_layout_5.setOrientation(LinearLayout.HORIZONTAL);
        lettersKeyboard.addView(input_layout_5);

        refreshKeyboard();
    }


    /**
     * 是否展示省份字母键盘
     *
     * @param showPlateCN true=展示 false=不展示
     */
    public void setShowPlateCN(boolean showPlateCN) {
        this.isShowPlateCN = showPlateCN;
        if (input_layout_1 != null) {
            input_layout_1.setVisibility(isShowPlateCN ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * All four flags are true here, so every key starts enabled.
     */
    private void refreshKeyboard() {
        refreshKeyboard(true, true, true, true);
    }
    /**
     * 刷新键盘，
     * @param isHindTopMiddle 为false时禁用第一行
     * @param isHindTopList 为false时禁用第二行
     * @param isHindMiddleFirst 为false时禁用第三行前一个键
     * @param isHindMiddleSecond 为false时禁用第三行后一个键
     */
    private void refreshKeyboard(boolean isHindTopMiddle,boolean isHindTopList,boolean isHindMiddleFirst, boolean isHindMiddleSecond) {
        input_layout_1.removeAllViews();
        input_layout_2.removeAllViews();
        input_layout_3.removeAllViews();
        input_layout_4.removeAllViews();
        input_layout_5.removeAllViews();
        // The cast on itemWeight comes before the division, so the row-one and row-two widths use
        // integer division. Rows four and five divide the float first and then truncate.
        String[] string = data.split(",");
        List<String> list = new ArrayList<>(Arrays.asList(string));
        KeyBoardLettersAdapter keyBoardAdapter = new KeyBoardLettersAdapter(mActivity, list);
        float itemWeight = getScreenWidth(mActivity) - DensityUtils.dip2px(mActivity, 10);

        for (int i = 0; i < list.size(); i++) {
            final View item;
            LinearLayout.LayoutParams params;
            if (i < 5) {
                item = keyBoardAdapter.getView(i, null, input_layout_1);
                params = (LinearLayout.LayoutParams) item.getLayoutParams();
                params.width = (int) itemWeight / 5;
                item.setLayoutParams(params);
                if(!isHindTopMiddle) {
                    hindKeyWords(item);
                }
                input_layout_1.addView(item);

                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        TextView textView = (TextView) item.findViewById(R.id.key_board_item);
                        String text = textView.getText().toString();
                        keyText(text, view,TYPE_LETTERS_KEYBOARD);
                    }
                });
            } else if (i < 15) {
                item = keyBoardAdapter.getView(i, null, input_layout_2);
                params = (LinearLayout.LayoutParams) item.getLayoutParams();
                params.width =(int) itemWeight / 10;
                item.setLayoutParams(params);
                if(!isHindTopList) {
                    hindKeyWords(item);
                }
                input_layout_2.addView(item);
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        TextView textView = (TextView) item.findViewById(R.id.key_board_item);
                        String text = textView.getText().toString();
                        keyText(text, view,TYPE_LETTERS_KEYBOARD);
                    }
                });
            } else if (i < 25) {
                item = keyBoardAdapter.getView(i, null, input_layout_3);
                params = (LinearLayout.LayoutParams) item.getLayoutParams();
                params.width = (int) itemWeight / 10;
                item.setLayoutParams(params);
                if(!isHindMiddleFirst && i ==22) {
                    hindKeyWords(item);
                }
                if(!isHindMiddleSecond && i == 23) {
                    hindKeyWords(item);

                }
                input_layout_3.addView(item);
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        TextView textView = (TextView) item.findViewById(R.id.key_board_item);
                        String text = textView.getText().toString();
                        keyText(text, view,TYPE_LETTERS_KEYBOARD);
                    }
                });
            } else if (i < 35) {
                // Row four has no disable flag, so its keys, including delete, are always enabled
                // after a refresh.
                item = keyBoardAdapter.getView(i, null, input_layout_4);
                params = (LinearLayout.LayoutParams) item.getLayoutParams();
                params.width = (int) (itemWeight / 10);
                item.setLayoutParams(params);
                input_layout_4.addView(item);
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        TextView textView = (TextView) item.findViewById(R.id.key_board_item);
                        String text = textView.getText().toString();
                        keyText(text, view,TYPE_LETTERS_KEYBOARD);
                    }
                });
            } else {
                item = keyBoardAdapter.getView(i, null, input_layout_5);
                params = (LinearLayout.LayoutParams) item.getLayoutParams();
                // Only the confirm key gets white text, a gradient background and a tinted shadow;
                // the space key in row five keeps normal width and style.
                if (i == completeKeyPosition) {
                    if (this.completeKeyPosition == POSITION_COMPLETE_WITH_SPACE) {
                        params.width = (int) (itemWeight * 2 / 10);
                    } else {
                        params.width = (int) (itemWeight * 3 / 10);
                    }
                    TextView textView = item.findViewById(R.id.key_board_item);
                    textView.setTextColor(Color.parseColor("#FFFFFF"));
                    item.findViewById(R.id.key_board_item).setBackgroundResource(R.drawable.ued_linear1_corner_radius4);
                    ((ShadowLayout) item.findViewById(R.id.key_board_shadow_container)).
                            setShadowColor(ColorUtil.parseColor(mActivity,"#4DFF270A"));
                } else {
                    params.width = (int) (itemWeight / 10);
                }
                item.setLayoutParams(params);
                input_layout_5.addView(item);
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        TextView textView = item.findViewById(R.id.key_board_item);
                        String text = textView.getText().toString();
                        keyText(text, view,TYPE_LETTERS_KEYBOARD);
                    }
                });
            }
        }
    }

    /**
     * A disabled key stays in the layout at full width, so the row keeps its alignment. It stops
     * reacting to clicks and is drawn with faded text and shadow colours.
     */
    private void hindKeyWords(View view) {
        view.setEnabled(false);
        view.setClickable(false);
        ((ShadowLayout) view.findViewById(R.id.key_board_shadow_container)).
                setShadowColor(ColorUtil.parseColor(mActivity,"#00E4E7EC"));
        TextView textView = view.findViewById(R.id.key_board_item);
        textView.setTextColor(Color.parseColor("#E4E7EC"));
    }

    /**
     * Keys are identified by their displayed text, not their position. The confirm and delete keys
     * skip the preview bubble and notify the listener at once. The space key is turned into a
     * single space before it goes through the preview path.
     */
    private void keyText(String keyWords, View view,int keyBoardType) {
        if (keyWords.equals("完成")) {
            if(onClickEventListener != null){
                onClickEventListener.onClickConfirmKey(keyBoardType);
            }
        } else if (keyWords.equals("删除")) {
            if(onClickEventListener != null){
                onClickEventListener.onClickDeleteKey();
            }
        } else {
            // Guards against keys whose label is empty, which would otherwise show an empty bubble
            // and still reach the listener.
            if (TextUtils.isEmpty(keyWords)) {
                return;
            }
            if (keyWords.equals("空格")) {
                keyWords = " ";
            }
            handleHighlightKey(keyWords, view,keyBoardType);
        }
    }

    /**
     * 处理高亮输入键内容
     * @param selectedContent 选中后按键的数字或字母
     * @param view 被点击的View
     */
    private void handleHighlightKey(final String selectedContent, View view, final int keyBoardType) {
        if (Pattern.compile("[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼挂学警港澳0-9IO]$").matcher(selectedContent).matches()) {
            if (ClickUtils.isFastClick(300)) {
                return;
            }
        }

        float tvHeight;
        float left;
        float top;
        float mDecorLeft = 0;
        float mDecorTop = 0;
        // The bubble is moved by translation inside the container, so the container's window
        // offset is subtracted from screen coordinates. Its top offset is also reduced by 20dp.
        if (mDecorView != null) {
            int[] numLocation = new int[2];
            mDecorView.getLocationInWindow(numLocation);
            mDecorLeft = numLocation[0];
            mDecorTop = numLocation[1] - DensityUtils.dip2px(mActivity,20);
        }

        Rect globalVisibleRect = new Rect();
        tvHighlightInput.setText(selectedContent);
        view.getGlobalVisibleRect(globalVisibleRect);
        // Places the bubble two key heights above the pressed key's top edge, then lowers it by
        // 6dp.
        tvHeight = globalVisibleRect.top - view.getHeight() * 2 + DensityUtils.dip2px(mActivity,6);

        int margin = DensityUtils.dip2px(mActivity,8);
        int tvHighlightWidth = DensityUtils.dip2px(mActivity,56);
        // Centres the 56dp bubble over the key and clamps it to an 8dp margin from both screen
        // edges. At density 3, a key at left 0 that is 105px wide gives 0 − 84 + 52.5, truncated
        // to −31. That is below the 24px margin, so left becomes 24.
        int tempLeft = (int) (globalVisibleRect.left - tvHighlightWidth * 0.5f + view.getWidth() * 0.5f);
        if (tempLeft < margin) {
            left = margin;
        } else if (tempLeft + tvHighlightWidth + margin > getScreenWidth(mActivity)) {
            left = getScreenWidth(mActivity) - tvHighlightWidth - margin;
        } else {
            left = tempLeft;
        }
        top = tvHeight;
        tvHighlightInput.setTranslationX(left - mDecorLeft);
        tvHighlightInput.setTranslationY(top - mDecorTop);
        tvHighlightInput.setVisibility(View.VISIBLE);

        // One 20ms countdown; onFinish hides the bubble and only then passes the content to the
        // listener. Content keys are therefore reported asynchronously, after confirm and delete,
        // which report at once.
        CountDownTimer timer = new CountDownTimer(20, 20) {
            @Override
            public void onTick(long arg0) {
                // do nothing
            }

            @Override
            public void onFinish() {
                tvHighlightInput.setVisibility(View.GONE);
                if(onClickEventListener != null) {
                    onClickEventListener.onClickContentKey(selectedContent,keyBoardType);
                }
            }
        };
        timer.cancel();
        timer.start();
    }

    /**
     * 展示省份键盘
     */
    public void showProvinceKeyBoard() {
        isShowing = true;
        keyboardRootView.setVisibility(VISIBLE);
        lettersKeyboard.setVisibility(View.GONE);
        provinceKeyboard.setVisibility(View.VISIBLE);
    }

    /**
     * 展示字母（包括数字）键盘
     */
    public void showLettersKeyboard() {
        isShowing = true;
        lettersKeyboard.setVisibility(VISIBLE);
        provinceKeyboard.setVisibility(View.GONE);
        keyboardRootView.setVisibility(VISIBLE);
    }

    /**
     * 根据功能设置可以输入键盘
     * @param showTopMiddle 是否展示第一排并且可以输入
     * @param showTopList 是否展示第二排并且可以输入
     * @param showMiddleLeft 是否展示第三排数字左边键并且可以输入
     * @param showMiddleRight 是否展示第三排数字右键并且可以输入
     */
    public void showLettersKeyboard(boolean showTopMiddle,boolean showTopList,boolean showMiddleLeft, boolean showMiddleRight) {
        isShowing = true;
        lettersKeyboard.setVisibility(VISIBLE);
        provinceKeyboard.setVisibility(View.GONE);
        keyboardRootView.setVisibility(VISIBLE);
        refreshKeyboard(showTopMiddle,showTopList,showMiddleLeft,showMiddleRight);
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        isShowing = false;
        keyboardRootView.setVisibility(View.GONE);
    }

    public boolean isKeyBoardShowing() {
        return isShowing;
    }

    /**
     * Both size helpers read the display metrics of the given context's resources, in pixels. The
     * width is the base for every key width and for clamping the bubble.
     */
    public int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }
    public int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Replaces any earlier listener. Until one is set, key presses still update the preview bubble
     * but report nowhere.
     */
    public void setOnKeyBoardEventListener(OnKeyBoardEventListener listener){
        onClickEventListener = listener;
    }

    /**
     * onClickConfirmKey and onClickContentKey receive TYPE_PROVINCE_KEYBOARD or
     * TYPE_LETTERS_KEYBOARD. onClickContentKey arrives after the 20ms preview timer, and a space
     * key is passed as a single space.
     */
    public interface OnKeyBoardEventListener{
        /**
         * 切换键盘
         */
        void onChangeSystemMode();

        /**
         * 确定按键
         * @param type 键盘类型
         */
        void onClickConfirmKey(int type);

        /**
         * 删除
         */
        void onClickDeleteKey();

        /**
         * 内容被点击
         * @param key 按键内容
         * @param type 键盘类型
         */
        void onClickContentKey(String key,int type);

        /**
         * 关闭键盘
         */
        void onClickCloseKey();

    }
}
