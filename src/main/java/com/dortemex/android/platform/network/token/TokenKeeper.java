/*
 * Keeps the current access token, refresh address, refresh token and local expiry time in memory.
 * It loads them from preferences when the singleton is first built and writes them back in
 * setToken. One static ReentrantReadWriteLock guards the four values. setToken and clearTempToken
 * take the write lock, while each getter and isTokenLocalExpiredWithLock take the read lock and
 * return still holding it, so each such call needs a later unLockToken. The listener and Context
 * passed to init are only stored here for other code to read.
 */
package com.dortemex.android.platform.network.token;

import android.content.Context;

import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.android.ContextHolder;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.network.service.IThNetworkService;
import com.dortemex.android.platform.network.token.inter.IRefreshTokenListener;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class TokenKeeper {

    private TokenKeeper() {}

    public static TokenKeeper getInstance() {
        return TokenKeeperHolder.INSTANCE;
    }

    /**
     * INSTANCE, and with it the preference reads in the field initialisers, is created on the
     * first getInstance call, so ContextHolder must already have a context by then.
     */
    private static class TokenKeeperHolder {
        public static TokenKeeper INSTANCE = new TokenKeeper();
    }
    private Context context;
    private IRefreshTokenListener iTokenDataListener;

    /**
     * Static, so it is shared by all callers; a writer waits until every read hold taken by the
     * getters has been released through unLockToken.
     */
    private static ReadWriteLock readWriteLock = new ReentrantReadWriteLock();

    /**
     * Start values come from the preference keys that setToken writes; when none are stored, the
     * strings start empty and expiry starts at -1.
     */
    private volatile String accessToken = PreferenceUtil.getString(ContextHolder.getContext(), "AccessToken", "");
    private volatile String refreshUri = PreferenceUtil.getString(ContextHolder.getContext(), "RefreshUri", "");
    private volatile String refreshToken = PreferenceUtil.getString(ContextHolder.getContext(), "RefreshToken", "");
    private volatile long expiresIn = PreferenceUtil.getLong(ContextHolder.getContext(), "ExpiresIn", -1); // token失效时间，-1 表示清空

    /**
     * 预留初始化数据方法（非必须）
     *
     * @param iTokenDataListener
     */
    public void init(IRefreshTokenListener iTokenDataListener) {
        this.iTokenDataListener = iTokenDataListener;
        // Until init runs, getContext and getTokenDataListener return null; passing a null
        // listener throws a NullPointerException on this line.
        this.context = iTokenDataListener.getContext();

    }

    /**
     * 存储TOKEN
     *
     * @param tokenInfoModel
     */
    public void setToken(TokenInfoModel tokenInfoModel) {
        // Only proceeds when CheckNull.checkNotNull accepts the model; otherwise the stored token
        // is left untouched.
        if (CheckNull.checkNotNull(tokenInfoModel)) {
            readWriteLock.writeLock().lock();
            accessToken = tokenInfoModel.getAccessToken();
            // The stored refresh address is the network service's base URL with the model's
            // refresh path appended.
            refreshUri = THServiceManager.get(IThNetworkService.class).getBaseUrl() + tokenInfoModel.getRefreshUri();
            refreshToken = tokenInfoModel.getRefreshToken();
            // 将接口返回的有效时长按 75% 换算为本地过期时间戳
            expiresIn = System.currentTimeMillis() + tokenInfoModel.getExpiresIn() * 750L;//本地时间戳，而不是时间差
            LogUtil.e("TokenKeeper -- setToken");
            // Saved under the same keys the field initialisers read, so the token is restored when
            // the process starts again.
            PreferenceUtil.setString(ContextHolder.getContext(), "AccessToken", accessToken);
            PreferenceUtil.setString(ContextHolder.getContext(), "RefreshUri", refreshUri);
            PreferenceUtil.setString(ContextHolder.getContext(), "RefreshToken", refreshToken);
            PreferenceUtil.setLong(ContextHolder.getContext(), "ExpiresIn", expiresIn);

            readWriteLock.writeLock().unlock();
        }
    }

    /**
     * 获取TOKEN详细信息，线程安全
     *
     * @return
     */
    public TokenInfoModel getTokenDetailWithLock() {
        // The read lock stays held after return, so the caller must call unLockToken; the model
        // receives the absolute expiry timestamp, not a duration.
        readWriteLock.readLock().lock();
        TokenInfoModel tokenInfoModel = new TokenInfoModel();
        tokenInfoModel.setAccessToken(accessToken);
        tokenInfoModel.setRefreshUri(refreshUri);
        tokenInfoModel.setRefreshToken(refreshToken);
        tokenInfoModel.setExpiresIn(expiresIn);
        return tokenInfoModel;
    }

    /**
     * 获取TOKEN值,若使用完后应直接调用unLockToken方法
     *
     * @return
     */
    public String getTokenValueWithLock() {
        readWriteLock.readLock().lock();
        return accessToken;
    }

    /**
     * 获取refreshUri ,若使用完后应直接调用unLockToken方法
     *
     * @return
     */
    public String getRefreshUriWithLock() {
        readWriteLock.readLock().lock();
        return refreshUri;
    }

    /**
     * 获取refreshToken,若使用完后应直接调用unLockToken方法
     *
     * @return
     */
    public String getRefreshTokenWithLock() {
        readWriteLock.readLock().lock();
        return refreshToken;
    }

    /**
     * 获取TOKEN过期时间值（毫秒值）,若使用完后应直接调用unLockToken方法
     *
     * @return
     */
    public long getTokenTimeWithLock() {
        readWriteLock.readLock().lock();
        return expiresIn;
    }

    /**
     * 释放读锁
     */
    public void unLockToken() {
        readWriteLock.readLock().unlock();
    }

    /**
     * 判断token是否本地过期，线程安全
     *
     * @return
     */
    public boolean isTokenLocalExpiredWithLock() {
        readWriteLock.readLock().lock();
        // A value of -1 (cleared or never set) counts as not expired, 0 counts as expired, and a
        // positive timestamp counts as expired once the clock reaches it; e.g. expiresIn 1,000
        // with the current time 1,000 returns true. The read lock stays held after return.
        return expiresIn == 0 || (expiresIn > 0 && System.currentTimeMillis() >= expiresIn);
    }

    /**
     * 清除临时的TOKEN
     */
    public void clearTempToken() {
        // Only the in-memory values are reset; preferences keep the last saved token, which the
        // field initialisers load again in a new process.
        readWriteLock.writeLock().lock();

        accessToken = "";
        refreshUri = "";
        refreshToken = "";
        expiresIn = -1;

        readWriteLock.writeLock().unlock();
    }

    public Context getContext() {
        return this.context;
    }

    public IRefreshTokenListener getTokenDataListener(){
        return iTokenDataListener;
    }
}
