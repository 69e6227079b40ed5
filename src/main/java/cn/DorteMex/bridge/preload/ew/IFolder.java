/*
 * Contract that EwFolderFactory implements to map a package name to its folder on disk.
 */
package cn.DorteMex.bridge.preload.ew;

/**
 * Where packages live on disk: root() is the folder holding all packages, path(name) the folder of
 * one package (root + name, no trailing separator).
 */
public interface IFolder {
    String root();

    String path(String name);
}
