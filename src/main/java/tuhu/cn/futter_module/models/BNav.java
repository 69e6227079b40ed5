/*
 * An eager singleton holding one flag, which stays false until setHasInitSuccess(true) is called.
 * The flag is volatile, so a value set on the init thread is seen by a later check on another
 * thread.
 */
package tuhu.cn.futter_module.models;

/**
 * Whether the Baidu navigation SDK has finished its init: the code that initialises navigation
 * (the home's initNavi) reports it here, and route planning (FlutterActivity.startNav) asks first.
 */
public class BNav {
    private static final BNav INSTANCE = new BNav();
    private volatile boolean hasInitSuccess;

    public static BNav getInstance() {
        return INSTANCE;
    }

    public boolean isHasInitSuccess() {
        return hasInitSuccess;
    }

    public void setHasInitSuccess(boolean hasInitSuccess) {
        this.hasInitSuccess = hasInitSuccess;
    }
}
