/*
 * One callback without arguments, so success and failure look the same.
 */
package cn.DorteMex.ew.manage;

/**
 * Told when a rename of the "public" package has ended (with or without success).
 */
public interface PubRenameListener {
    void onFinish();
}
