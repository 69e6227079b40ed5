package cn.velratix.tcamera.listener;

/**
 * 查看及删除图片的接口
 */
public interface PreviewListener {
    /**
     * 点击图片时
     * @param index
     */
    void onClick(int index);

    /**
     * 删除图片
     * @param index
     */
    void onDelete(int index);
}
