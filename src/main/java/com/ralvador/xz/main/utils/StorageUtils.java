package com.ralvador.xz.main.utils;

import android.content.Context;
import android.support.v4.os.EnvironmentCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's own folder on each external storage volume, with the volume's state. These folders
 * need no storage permission.
 */
public class StorageUtils {

    public static List<StorageBean> getStorageData(Context context) {
        List<StorageBean> list = new ArrayList<>();
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir != null) {
                list.add(new StorageBean(dir.getAbsolutePath(), EnvironmentCompat.getStorageState(dir)));
            }
        }
        return list;
    }
}
