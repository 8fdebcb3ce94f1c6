package com.ralvador.xz.main.utils;

/**
 * One storage folder of the app and its state ("mounted" when usable).
 */
public class StorageBean {

    private String path;
    private String mounted;

    public StorageBean(String path, String mounted) {
        this.path = path;
        this.mounted = mounted;
    }

    public String getPath() {
        return path;
    }

    public String getMounted() {
        return mounted;
    }
}
