// Stand-in for andbase's AbDBDaoImpl (not served by any registry): reads and writes one entity class's table
// through android.database, mapping rows to the @Column/@Id fields.
package com.andbase.library.db.orm.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.andbase.library.db.orm.annotation.Id;
import com.andbase.library.db.orm.table.AbTableCreater;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AbDBDaoImpl<T> {
    private final SQLiteOpenHelper dbHelper;
    private final Class<T> clazz;
    private final String tableName;
    private final List<Field> fields;
    private Field idField;
    private SQLiteDatabase db;
    private boolean inTransaction;

    public AbDBDaoImpl(SQLiteOpenHelper dbHelper, Class<T> clazz) {
        this.dbHelper = dbHelper;
        this.clazz = clazz;
        this.tableName = AbTableCreater.getTableName(clazz);
        this.fields = AbTableCreater.getColumnFields(clazz);
        for (Field field : fields) {
            if (field.isAnnotationPresent(Id.class)) {
                idField = field;
            }
        }
    }

    public void startReadableDatabase() {
        db = dbHelper.getReadableDatabase();
    }

    public void startWritableDatabase(boolean transaction) {
        db = dbHelper.getWritableDatabase();
        inTransaction = transaction;
        if (transaction) {
            db.beginTransaction();
        }
    }

    // Commits an open transaction and closes; a later start* opens the database again.
    public void closeDatabase() {
        if (inTransaction) {
            db.setTransactionSuccessful();
            db.endTransaction();
            inTransaction = false;
        }
        dbHelper.close();
        db = null;
    }

    public List<T> queryList() {
        List<T> list = new ArrayList<>();
        Cursor cursor = db.query(tableName, null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    // The @Id column is left to the database.
    public long insert(T entity) {
        return db.insert(tableName, null, toValues(entity));
    }

    public int update(T entity) {
        return db.update(tableName, toValues(entity), AbTableCreater.getColumnName(idField) + "=?",
                new String[]{String.valueOf(get(idField, entity))});
    }

    public int delete(String whereClause, String[] whereArgs) {
        return db.delete(tableName, whereClause, whereArgs);
    }

    public int deleteAll() {
        return db.delete(tableName, null, null);
    }

    public boolean isExist(String whereClause, String[] whereArgs) {
        return DatabaseUtils.queryNumEntries(db, tableName, whereClause, whereArgs) > 0;
    }

    private ContentValues toValues(T entity) {
        ContentValues values = new ContentValues();
        for (Field field : fields) {
            if (field == idField) {
                continue;
            }
            String column = AbTableCreater.getColumnName(field);
            Object value = get(field, entity);
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof Integer) {
                values.put(column, (Integer) value);
            } else {
                values.put(column, value.toString());
            }
        }
        return values;
    }

    // A NULL column leaves the field at its initial value.
    private T fromCursor(Cursor cursor) {
        try {
            T entity = clazz.getDeclaredConstructor().newInstance();
            for (Field field : fields) {
                int index = cursor.getColumnIndexOrThrow(AbTableCreater.getColumnName(field));
                if (cursor.isNull(index)) {
                    continue;
                }
                Class<?> type = field.getType();
                field.set(entity, type == int.class || type == Integer.class
                        ? (Object) cursor.getInt(index) : cursor.getString(index));
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
