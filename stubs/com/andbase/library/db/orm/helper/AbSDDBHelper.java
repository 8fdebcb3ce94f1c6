// Stand-in for andbase's AbSDDBHelper (not served by any registry): an SQLiteOpenHelper on the file dir + name
// that holds the tables of the given entity classes.
package com.andbase.library.db.orm.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.andbase.library.db.orm.table.AbTableCreater;

import java.io.File;

public class AbSDDBHelper extends SQLiteOpenHelper {
    private final Class<?>[] modelClasses;

    public AbSDDBHelper(Context context, String dbPath, String dbName, SQLiteDatabase.CursorFactory factory,
                        int version, Class<?>[] modelClasses) {
        super(context, new File(dbPath, dbName).getPath(), factory, version);
        this.modelClasses = modelClasses;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The tables are made in onOpen, which follows.
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The tables are made in onOpen, which follows.
    }

    // The file may already be at this version, made by a helper registering other classes, so each open makes
    // whichever of this helper's tables are missing.
    @Override
    public void onOpen(SQLiteDatabase db) {
        for (Class<?> clazz : modelClasses) {
            AbTableCreater.createTable(db, clazz);
        }
    }
}
