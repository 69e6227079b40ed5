/*
 * Serializable result that pairs a hotName string with a list of KnowledgeDocDetail documents and
 * a list of screenWiperName strings. Its getters return exactly what was set, including null for
 * lists that were never set.
 */
package com.dortemex.android.business.base.model.knowledge;

import java.io.Serializable;
import java.util.List;

public class KnowledgeWiperResponse implements Serializable {
    /**
     * hotName : 皮卡特玻璃水
     * docs :
     * screenWiperName : []
     */
    private String hotName;
    private List<KnowledgeDocDetail> docs;
    private List<String> screenWiperName;

    public String getHotName() {
        return hotName;
    }

    public void setHotName(String hotName) {
        this.hotName = hotName;
    }

    /**
     * Returns null when no list was set, so callers must check before iterating.
     */
    public List<KnowledgeDocDetail> getDocs() {
        return docs;
    }

    public void setDocs(List<KnowledgeDocDetail> docs) {
        this.docs = docs;
    }

    public List<String> getScreenWiperName() {
        return screenWiperName;
    }

    public void setScreenWiperName(List<String> screenWiperName) {
        this.screenWiperName = screenWiperName;
    }
}
