package cn.DorteMex.ew.manage;

/**
 * AppId 重命名成功监听器
 * <p>
 * 当某个 appId 对应的本地资源包成功完成重命名（即成功覆盖到本地目录）后，
 * SDK 会通过该回调把"是哪个 appId 的哪个版本已经生效"这件事告诉调用方。
 */
public interface OnAppIdRenameSuccessListener {

    /**
     * 重命名成功回调
     *
     * @param appId              业务资源包的 appId（对应本地资源目录名）
     * @param downloadedVersion  成功生效的版本号
     */
    void onRenameSuccess(String appId, String downloadedVersion);
}
