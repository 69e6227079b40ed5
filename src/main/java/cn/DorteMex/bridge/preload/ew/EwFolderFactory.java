/*
 * Turns a package name into its folder path by plain concatenation under one fixed root.
 */
package cn.DorteMex.bridge.preload.ew;

/**
 * Gives the folders of packages under one root (the SDK's ew or rn dir).
 */
public class EwFolderFactory {
    private final String root;

    public EwFolderFactory(String root) {
        this.root = root;
    }

    /**
     * Every folder returned shares the same root. The path depends only on the product passed to
     * path.
     */
    public IFolder getFolder(String name) {
        return new IFolder() {
            @Override
            public String root() {
                return root;
            }

            @Override
            public String path(String product) {
                // No separator is added, so the root must end with one. For example, root "/a/ew/"
                // and product "home" give "/a/ew/home".
                return root + product;
            }
        };
    }

    public String getFolderPath(String name) {
        return getFolder(name).path(name);
    }
}
