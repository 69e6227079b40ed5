/*
 * Base activity that, in onCreate, inflates its layout through data binding, gets a view model and
 * binds it to the layout. It then observes the view model's UI events, so the view model can ask
 * for dialogs, toasts, loading states, navigation, finish and back without holding the activity.
 * Subclasses supply the layout id and the binding variable id, and may supply the view model.
 * Dialogs go to the processor registered in MvvmInit, and slide transitions are skipped when the
 * class was loaded by the plugin class loader named in the constant.
 */
package com.dortemex.android.lib.mvvm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dortemex.android.lib.mvvm.event.DialogOperateEvent;

import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseMvvmActivity<DB extends ViewDataBinding, VM extends BaseViewModel> extends FragmentActivity {
    protected DB binding;
    protected VM viewModel;
    /**
     * Compared with the class name of this activity's class loader to decide whether to skip the
     * slide animations.
     */
    private static final String PLUGIN_DEX_CLASSLOADER_NAME="com.qihoo360.replugin.PluginDexClassLoader";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the view model must exist before its events can be observed, and handleUI
        // runs last with both ready.
        initDataBinding(savedInstanceState);
        registerUIChangeCallBack();
        handleUI();
    }

    private void initDataBinding(Bundle savedInstanceState) {
        binding = DataBindingUtil.setContentView(this, initContentView(savedInstanceState));
        int viewModelId = initVariableId();
        viewModel = initViewModel();
        if (viewModel == null) {
            Type type = getClass().getGenericSuperclass();
            Class modelClass;
            if (type instanceof ParameterizedType) {
                // Index 1 is VM among the direct superclass's type arguments; for Foo extends
                // BaseMvvmActivity<FooBinding, FooViewModel> it yields FooViewModel.
                modelClass = (Class) ((ParameterizedType) type).getActualTypeArguments()[1];
            } else {
                //如果没有指定泛型参数，则默认使用BaseViewModel
                modelClass = BaseViewModel.class;
            }
            viewModel = (VM) createViewModel(this, modelClass);
        }
        binding.setVariable(viewModelId, viewModel);
        // Lets the view model receive this activity's lifecycle events.
        getLifecycle().addObserver(viewModel);
        // Weak so the view model, which can outlive this activity, does not keep it in memory.
        viewModel.mCurrentActivity = new WeakReference<Activity>(this);
    }

    public <T extends ViewModel> T createViewModel(FragmentActivity activity, Class<T> cls) {
        // ViewModelProvider returns the instance already stored for this activity if one exists,
        // so the view model survives configuration changes.
        return new ViewModelProvider(activity).get(cls);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (binding != null) {
            // Releases the binding's references to its views and variables.
            binding.unbind();
        }
    }

    private void registerUIChangeCallBack() {
        viewModel.getUC().getShowDialogEvent().observe(this, s -> showNoticeDialog(s));
        viewModel.getUC().getStartActivityEvent().observe(this, map -> {
            // The map comes from BaseViewModel.startActivity, which always puts CLASS and
            // REQUEST_CODE. BUNDLE may be missing, giving null, which the three-argument
            // startActivity accepts.
            startActivity((Class<?>) map.get(ParameterField.Field.CLASS),
                    (Bundle) map.get(ParameterField.Field.BUNDLE),
                    (int) map.get(ParameterField.Field.REQUEST_CODE));
            // The slide animation is applied only when a class loader exists and is not the plugin
            // loader; failures are printed and ignored.
            if (getClass().getClassLoader()!=null) {
                if(!TextUtils.equals(getClass().getClassLoader().getClass().getName(),PLUGIN_DEX_CLASSLOADER_NAME)){
                    try{
                        overridePendingTransition(R.anim.lib_mvvm_push_right_in, R.anim.lib_mvvm_push_left_out);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
        // Finishes first, then sets the reverse slide for the exit.
        viewModel.getUC().getFinishEvent().observe(this, v -> {
            finish();
            if (getClass().getClassLoader()!=null) {
                if(!TextUtils.equals(getClass().getClassLoader().getClass().getName(),PLUGIN_DEX_CLASSLOADER_NAME)){
                    try{
                        overridePendingTransition(R.anim.lib_mvvm_push_left_in, R.anim.lib_mvvm_push_right_out);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
        viewModel.getUC().getOnBackPressedEvent().observe(this, v -> onBackPressed());
        viewModel.getUC().getToastEvent().observe(this, s -> showToast(s));
        viewModel.getUC().getShowDialogWithOperateEvent().observe(this, dialogOperateEvent -> showNoticeDialog(dialogOperateEvent));
        // Unlike the one-button dialog, this passes the activity along to the dialog processor.
        viewModel.getUC().getShowMsgDialog().observe(this, new Observer<DialogOperateEvent>() {
            @Override
            public void onChanged(DialogOperateEvent dialogOperateEvent) {
                showMsgDialog(dialogOperateEvent, BaseMvvmActivity.this);
            }
        });
        viewModel.getUC().getLoadingEvent().observe(this, v -> loading());
        viewModel.getUC().getDismissLoadingEvent().observe(this, v -> dismissLoading());
    }

    /**
     * 业务层可以重写该方法进行一些UI相关的业务处理
     */
    public void handleUI() {

    }

    /**
     * 子类对ViewModel进行初始化，返回null时按泛型参数创建
     */
    public VM initViewModel() {
        return null;
    }

    /**
     * 子类返回用于DataBinding的布局id
     */
    public abstract int initContentView(Bundle savedInstanceState);

    /**
     * 返回ViewModel对应的variableId
     */
    public abstract int initVariableId();

    /**
     * 显示加载框
     */
    public void loading() {
    }

    /**
     * 隐藏加载框
     */
    public void dismissLoading() {
    }

    /**
     * 抽离弹框事件，业务逻辑层可以重写，达到不同的dialog弹窗处理
     */
    public void showNoticeDialog(String msg) {
        // Wraps the text in a DialogOperateEvent so both overloads share the one-button path.
        showNoticeDialog(new DialogOperateEvent(msg));
    }

    /**
     * 匹配一个按钮的弹框
     */
    public void showNoticeDialog(DialogOperateEvent operateEvent) {
        // Replaces any positive action on the event. The button dismisses the dialog, and finishes
        // the activity only if the event asks for it.
        operateEvent.setPosAction(dialog -> {
            dialog.dismiss();
            if (operateEvent.isPosBtnNeedFinishActivity()) {
                finish();
                if (getClass().getClassLoader()!=null) {
                    if(!TextUtils.equals(getClass().getClassLoader().getClass().getName(),PLUGIN_DEX_CLASSLOADER_NAME)){
                        try{
                        overridePendingTransition(R.anim.lib_mvvm_push_left_in, R.anim.lib_mvvm_push_right_out);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    }
                }
            }
        });
        // Needs a processor registered through MvvmInit.setDialogProcessor; until then the getter
        // returns null.
        MvvmInit.getInstance().getiDialogProcessor().showOneButtonDialog(operateEvent);
    }


    /**
     * 交给全局的对话框处理器显示dialog
     */
    public void showMsgDialog(DialogOperateEvent operateEvent, Activity activity) {
        MvvmInit.getInstance().getiDialogProcessor().showDialog(operateEvent, activity);
    }


    /**
     * Does nothing here; a subclass overrides it to show the text sent by BaseViewModel.showToast.
     */
    public void showToast(String msg) {

    }


    public Activity getCurrentContext() {
        return this;
    }

    public void startActivity(Class<?> clz) {
        startActivity(new Intent(this, clz));
    }

    public void startActivity(Class<?> clz, Bundle bundle) {
        // Request code 0 means no result is expected.
        startActivity(clz, bundle, 0);
    }

    public void startActivity(Class<?> clz, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // A non-zero code starts the activity for a result and 0 starts it normally, so 0 cannot
        // serve as a request code here.
        if (requestCode != 0) {
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }

    }
}
