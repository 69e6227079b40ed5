/*
 * Plain holder of folder paths, filled by its Builder and given to EwSdkBuilder.setFolderManager.
 * Fields are public, and unset ones stay null. Paths are joined by concatenation elsewhere, so a
 * missing trailing separator would merge a folder name into the next part.
 */
package cn.DorteMex.ew.arch;

/**
 * The folders the SDK keeps its packages in; each path ends with a separator.
 */
public class FolderManager {
    public String cacheDir;
    public String ewDir;
    public String rnDir;
    public String downLoadDir;
    public String downLoadWebDir;
    public String assetsWebDir;
    public String popupGameWebDir;
    public String webDir;

    /**
     * Lets the cache dir change after build. The other paths have no setter on the outer class.
     */
    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static class Builder {
        private final FolderManager folderManager = new FolderManager();

        public Builder setCacheDir(String dir) {
            folderManager.cacheDir = dir;
            return this;
        }

        public Builder setEwDir(String dir) {
            folderManager.ewDir = dir;
            return this;
        }

        public Builder setRnDir(String dir) {
            folderManager.rnDir = dir;
            return this;
        }

        public Builder setDownLoadDir(String dir) {
            folderManager.downLoadDir = dir;
            return this;
        }

        public Builder setDownLoadWebDir(String dir) {
            folderManager.downLoadWebDir = dir;
            return this;
        }

        public Builder setAssetsWebDir(String dir) {
            folderManager.assetsWebDir = dir;
            return this;
        }

        public Builder setPopupGameWebDir(String dir) {
            folderManager.popupGameWebDir = dir;
            return this;
        }

        public Builder setWebDir(String dir) {
            folderManager.webDir = dir;
            return this;
        }

        /**
         * Returns the builder's own instance, so further Builder calls still change it.
         */
        public FolderManager builder() {
            return folderManager;
        }
    }
}
