package com.dortemex.android.business.checkcar.online.model;

import java.io.Serializable;

/**
 * 保存签名后的提示：需要提示时先弹出 promptMessage 再进入报告
 */
public class OnlinePromptModel implements Serializable {
    private boolean prompt;
    private String promptMessage;

    public boolean isPrompt() {
        return prompt;
    }

    public String getPromptMessage() {
        return promptMessage;
    }

    public void setPrompt(boolean prompt) {
        this.prompt = prompt;
    }

    public void setPromptMessage(String promptMessage) {
        this.promptMessage = promptMessage;
    }
}
