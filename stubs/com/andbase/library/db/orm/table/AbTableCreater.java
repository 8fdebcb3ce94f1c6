// Stand-in for andbase's AbTableCreater (not served by any registry): creates an entity's table from its
// @Table/@Column/@Id annotations, leaving an existing table as it is; also reads that mapping for the DAO.
package com.andbase.library.db.orm.table;

import android.database.sqlite.SQLiteDatabase;

import com.andbase.library.db.orm.annotation.Column;
import com.andbase.library.db.orm.annotation.Id;
import com.andbase.library.db.orm.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AbTableCreater {

    public static void createTable(SQLiteDatabase db, Class<?> clazz) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(getTableName(clazz)).append(" (");
        List<Field> fields = getColumnFields(clazz);
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            sql.append(i == 0 ? "" : ", ").append(getColumnName(field)).append(' ');
            if (field.isAnnotationPresent(Id.class)) {
                sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
            } else {
                Column column = field.getAnnotation(Column.class);
                sql.append(column != null && !column.type().isEmpty() ? column.type() : getSqlType(field));
            }
        }
        db.execSQL(sql.append(')').toString());
    }

    public static String getTableName(Class<?> clazz) {
        Table table = clazz.getAnnotation(Table.class);
        return table != null ? table.name() : clazz.getSimpleName();
    }

    // The fields carrying @Column or @Id, made accessible.
    public static List<Field> getColumnFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(Column.class) || field.isAnnotationPresent(Id.class)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    public static String getColumnName(Field field) {
        Column column = field.getAnnotation(Column.class);
        return column != null ? column.name() : field.getName();
    }

    private static String getSqlType(Field field) {
        Class<?> type = field.getType();
        return type == int.class || type == Integer.class ? "INTEGER" : "TEXT";
    }
}
