package cn.velratix.tcamera.listener;

/**
 * 保存功能
 */
public interface SaveListener {
    /**
     * 保存
     * @param labels
     */
    void save(String[] labels);
}
