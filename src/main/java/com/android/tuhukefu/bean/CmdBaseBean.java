/*
 * Carries a command payload on top of the fields inherited from BaseBean, through plain getters
 * and setters with no checks or derived values.
 */
package com.android.tuhukefu.bean;

public class CmdBaseBean extends BaseBean {

    private String cmd;
    /**
     * A long that stays 0 until set; nothing in this class gives it a unit.
     */
    private long ttl;
    private String sceneType;
    private int inputType;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public long getTtl() {
        return ttl;
    }

    public void setTtl(long ttl) {
        this.ttl = ttl;
    }

    public String getSceneType() {
        return sceneType;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }
}
