// Stand-in for Tongdun's FMCallback (cn.tongdun.android.shell.inter, not served): receives the blackbox.
package cn.tongdun.android.shell.inter;

public interface FMCallback {
    void onEvent(String blackBox);
}
