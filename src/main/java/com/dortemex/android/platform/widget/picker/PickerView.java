/*
 * A popup anchored at the bottom of the screen that walks the user through up to four nested
 * levels of region names, showing one list at a time. show dims the activity, loads the list for
 * currentLevel from pickerData and labels the level tabs. A row tap stores its name in pickerData,
 * moves currentLevel one deeper and tells the listener. The next level's rows arrive only through
 * update. Tabs jump back to a level and clear its stored names, and confirm dismisses and reports
 * the deepest level that has a name. Every dismissal resets the picker to level 1 and restores the
 * activity's opacity.
 */
package com.dortemex.android.platform.widget.picker;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.platform.widget.R;
import com.dortemex.android.platform.widget.picker.adapter.DataAdapter;
import com.dortemex.android.platform.widget.picker.inter.OnPickerClickListener;
import com.dortemex.android.platform.widget.picker.model.PickerData;
import com.dortemex.android.platform.widget.picker.model.Region;

import java.util.List;

public class PickerView extends PopupWindow implements View.OnClickListener{

    /**
     * An Activity rather than a plain Context, because its window's alpha is changed on show and
     * on dismiss.
     */
    private Activity context;

    /**
     * Rows that row taps index into, so it must match what the adapter is drawing.
     */
    private List<Region> currData;

    private View view;
    private TextView pickerTitleName;
    private TextView pickerConfirm;
    private TextView emptyView;

    private RadioGroup groupSelect;

    private RadioButton mTextFirst;

    private RadioButton mTextSecond;

    private RadioButton mTextThird;

    private RadioButton mTextFourth;

    /**
     * Level from 1 to 4 whose list is shown and which the next row tap fills. Taps advance it,
     * tabs set it, and dismissal resets it to 1.
     */
    private int currentLevel = 1;

    private DataAdapter adapter;

    private ListView pickerList;

    /**
     * Popup height in pixels, fixed at construction.
     */
    private int height;

    private PickerData pickerData;

    //向activity传递的点击回调
    private OnPickerClickListener onPickerClickListener;

    //记录不同层级已选数据
    private Region mFirstRegion;
    private Region mSecondRegion;
    private Region mThirdRegion;
    private Region mFourthRegion;


    /**
     * Only these setters write the region fields; row taps in this class never set them.
     */
    public Region getmFirstRegion() {
        return mFirstRegion;
    }

    public void setmFirstRegion(Region mFirstRegion) {
        this.mFirstRegion = mFirstRegion;
    }

    public Region getmSecondRegion() {
        return mSecondRegion;
    }

    public void setmSecondRegion(Region mSecondRegion) {
        this.mSecondRegion = mSecondRegion;
    }

    public Region getmThirdRegion() {
        return mThirdRegion;
    }

    public void setmThirdRegion(Region mThirdRegion) {
        this.mThirdRegion = mThirdRegion;
    }

    public void setCurrentLevel(int currentLevel){
        this.currentLevel = currentLevel;
    }

    /**
     * height must be set before initPicker, which applies it. initPicker must run before initView,
     * which looks up children of the view that initPicker inflates.
     */
    public PickerView( Activity context,PickerData pickerData) {
        super(context);
        this.context = context;
        this.pickerData = pickerData;
        // A height of 0 means half the screen: on a display 1920 pixels tall the popup gets 960.
        this.height =pickerData.getHeight()==0?getScreenH(context)/2: pickerData.getHeight();
        initPicker();
        initView();
    }

    public int getCurrentLevel(){
        return currentLevel;
    }

    public void setOnPickerClickListener(OnPickerClickListener onPickerClickListener){
        this.onPickerClickListener = onPickerClickListener;
    }

    private void initPicker(){
        LayoutInflater inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        view = inflater.inflate(R.layout.platform_widget_layout_picker_view,null);
        setContentView(view);
        //设置视图大小
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(height);
        //设置可获取焦点
        setFocusable(true);
        //设置动画
        setAnimationStyle(R.style.PlatForm_Widget_AnimBottom);
        //设置背景色
        setBackgroundDrawable(new ColorDrawable(0xb0000000));

        // Runs on every dismissal, including the one from the confirm button. It checks the first
        // tab, goes back to level 1 and returns the activity to full opacity, undoing the dimming
        // from show.
        setOnDismissListener(()->{

            mTextFirst.setChecked(true);
            currentLevel = 1;
            WindowManager.LayoutParams attributes = context.getWindow().getAttributes();
            attributes.alpha =1.0f;

            //设置当前activity的透明度
            context.getWindow().setAttributes(attributes);
        });

    }

    private void initView(){

        pickerTitleName = view.findViewById(R.id.pickerTitleName);
        pickerConfirm = view.findViewById(R.id.pickerConfirm);

        groupSelect = view.findViewById(R.id.groupSelect);

        mTextFirst = view.findViewById(R.id.mTextFirst);
        mTextSecond = view.findViewById(R.id.mTextSecond);
        mTextThird= view.findViewById(R.id.mTextThird);
        mTextFourth= view.findViewById(R.id.mTextFourth);

        pickerList = view.findViewById(R.id.pickerList);
        emptyView = view.findViewById(R.id.empty_data_hints);

        //判断空布局，若想实现自定义空布局，请自定义并set到pickerList中
        pickerList.setEmptyView(view.findViewById(R.id.picker_list_empty_data));
        // Clicks arrive in onClick below, which tells the views apart by id.
        mTextFirst.setOnClickListener(this);
        mTextSecond.setOnClickListener(this);
        mTextThird.setOnClickListener(this);
        pickerConfirm.setOnClickListener(this);

        // Without a title in pickerData, the layout's own title text stays.
        if(!TextUtils.isEmpty(pickerData.getPickerTitleName())){

            pickerTitleName.setText(pickerData.getPickerTitleName());

        }

    }

    public void show(View view){

        // Dims the activity to 70% opacity while the popup is open.
        WindowManager.LayoutParams attributes = context.getWindow().getAttributes();
        attributes.alpha =0.7f;

        //设置当前activity的透明度
        context.getWindow().setAttributes(attributes);

        // Reloads the list for currentLevel on every show, so after a dismissal the picker starts
        // again from level 1.
        initData();

        //设置popupWindow在底部居中显示
        showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
    }

    /**
     * 设置数据源
     * */
    private void initData(){

        currData = pickerData.getCurrDatas(currentLevel,null);

        // A new adapter is made on each show; update later swaps its rows in place.
        adapter = new DataAdapter(context, currData);
        pickerList.setAdapter(adapter);

        // Only a null list shows the hint text. An empty list keeps the hint hidden and leaves the
        // ListView's own empty view to appear.
        if(currData==null){
            emptyView.setVisibility(View.VISIBLE);
        }else {
            emptyView.setVisibility(View.GONE);
        }

        // Tab labels fill in order and stop at the first empty text. With first "A", second empty
        // and third "C", only the first tab is relabelled, and the others keep their earlier text.
        if(!TextUtils.isEmpty(pickerData.getFirstText())){
            mTextFirst.setText(pickerData.getFirstText()) ;
            mTextFirst.setChecked(true);

            if(!TextUtils.isEmpty(pickerData.getSecondText())){
                mTextSecond.setText(pickerData.getSecondText()) ;

                if(!TextUtils.isEmpty(pickerData.getThirdText())){
                    mTextThird.setText(pickerData.getThirdText());

                    if(!TextUtils.isEmpty(pickerData.getFourthText())){
                        mTextFourth.setText(pickerData.getFourthText());
                    }
                    
                }
            }

        }else{
            mTextFirst.setText("请选择") ;
            mTextFirst.setChecked(true);
        }

        // Taps do nothing while currData is null, but the click is still tracked.
        pickerList.setOnItemClickListener((parent, view, position, id) -> {
            if(currData!= null){
                String data = currData.get(position).getRegionName();

                // Has pickerData clear its stored names for currentLevel, then relabels tabs one
                // to three from what it now holds. This happens before the tapped name is written
                // below.
                pickerData.clearSelectText(currentLevel);
                mTextFirst.setText(pickerData.getFirstText()) ;
                mTextSecond.setText(pickerData.getSecondText()) ;
                mTextThird.setText(pickerData.getThirdText()) ;

                // Each branch stores the name, labels and checks that level's tab, moves
                // currentLevel one deeper and reports the level and row. For example, tapping row
                // 2 at level 1 reports (1, 2) and leaves currentLevel at 2.
                if (currentLevel == 1) {
                    pickerData.setFirstText(data);
                    mTextFirst.setText(data) ;

                    groupSelect.check(mTextFirst.getId());
                    currentLevel = 2;

                    onPickerClickListener.onPickerItemClick(1,position);

                } else if (currentLevel == 2) {

                    pickerData.setSecondText(data);
                    mTextSecond.setText(data) ;

                    groupSelect.check(mTextSecond.getId());
                    currentLevel = 3;

                    onPickerClickListener.onPickerItemClick(2,position);

                } else if (currentLevel == 3) {
                    pickerData.setThirdText(data);
                    mTextThird.setText(data) ;
                    groupSelect.check(mTextThird.getId());

                    currentLevel = 4;

                    onPickerClickListener.onPickerItemClick(3,position);

                }else if (currentLevel == 4) {
                    // Level 4 is the last. currentLevel stays at 4, and the item report is
                    // followed by a confirm report for level 4, without dismissing the popup.
                    pickerData.setFourthText(data);
                    mTextFourth.setText(data) ;
                    groupSelect.check(mTextFourth.getId());

                    onPickerClickListener.onPickerItemClick(4,position);

                    //已到最后一级，执行选中回调
                    if(onPickerClickListener!=null){
                        onPickerClickListener.onPickerConfirmClick(4);
                    }

                }

            }
            SensorsDataAutoTrackHelper.trackListView(parent,view,position);
        });
    }

    /**
     * 更新数据源
     * */
    public void update(List<Region> data){
        // currData is replaced even by null, which stops row taps, while the adapter ignores null
        // and keeps its previous rows. Before the first show there is no adapter, and initData
        // overwrites currData on show.
        currData = data;
        if(adapter!=null){
            adapter.setList(data);
        }
    }

    /**
     * 复位已选的地址
     * */
    public void onLabelClick(){

        // Clears pickerData's names for currentLevel and relabels tabs two to four. The first
        // tab's label is left as it was.
        pickerData.clearSelectText(currentLevel);
        mTextSecond.setText(pickerData.getSecondText());
        mTextThird.setText(pickerData.getThirdText());
        mTextFourth.setText(pickerData.getFourthText());
    }
    /**
     * 添加提示语
     * */
    public void showLabelTips(){
        // Only levels 2 and 3 get the prompt; at other levels the tabs are left unchanged.
        if(currentLevel==2){
            mTextSecond.setText("请选择");
            mTextSecond.setChecked(true);

        }else if(currentLevel==3){
            mTextThird.setText("请选择");
            mTextThird.setChecked(true);

        }

    }
    /**
     * 点击回调
     * */
    @Override
    public void onClick(View v) {

        int i = v.getId();
        if (i == R.id.mTextFirst) {
            // currentLevel must be set before onLabelClick, which clears names by it.
            currentLevel = 1 ;

            onLabelClick();
            onPickerClickListener.onPickerLabelClick(1);

        } else if (i == R.id.mTextSecond) {
            currentLevel = 2 ;

            onLabelClick();
            onPickerClickListener.onPickerLabelClick(2);

        } else if (i == R.id.mTextThird) {
            currentLevel = 3 ;

            onLabelClick();
            onPickerClickListener.onPickerLabelClick(3);

        }else if (i == R.id.mTextFourth) {
            currentLevel = 4 ;

            onLabelClick();
            onPickerClickListener.onPickerLabelClick(4);

        } else if (i == R.id.pickerConfirm) {

            // The deepest level with a chosen name, as the last-level tap reports it.
            int level = pickerData.getFourthText() != null ? 4 : pickerData.getThirdText() != null ? 3
                    : pickerData.getSecondText() != null ? 2 : 1;
            // dismiss runs the dismiss listener at once, so currentLevel is already 1 after this
            // line; that is why the level comes from the stored names. With first and second names
            // set and the rest null, level is 2.
            dismiss();
            onPickerClickListener.onPickerConfirmClick(level);

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public int getScreenW(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public int getScreenH(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Display height in pixels; the constructor halves it to get the default popup height.
        return dm.heightPixels;
    }

    /**
     * Takes a View visibility constant such as View.GONE and applies it to the hint text.
     */
    public void emptyViewVisibility(int visibility){
        if(emptyView!=null){
            emptyView.setVisibility(visibility);
        }
    }

}
