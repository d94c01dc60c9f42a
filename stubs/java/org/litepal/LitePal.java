// Stand-in for LitePal: keeps model objects in an SQLite database, one table per model class made from its fields.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LitePal {
    private static SQLiteDatabase db;

    public static void initialize(Context context) {
        // The database name is fixed here, where the library reads it from litepal.xml.
        db = context.getApplicationContext().openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
    }

    static List<Field> fields(Class<?> c) {
        List<Field> list = new ArrayList<>();
        for (Field f : c.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    static SQLiteDatabase table(Class<?> c) {
        // Columns are untyped and made only when the table is missing, while the library types
        // each column and alters tables when the version in litepal.xml rises.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + c.getSimpleName() + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields(c)) {
            sql.append(", ").append(f.getName());
        }
        db.execSQL(sql.append(")").toString());
        return db;
    }

    public static boolean save(Object model) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field f : fields(model.getClass())) {
            Object v = f.get(model);
            values.put(f.getName(), v instanceof Boolean ? ((Boolean) v ? "1" : "0") : v == null ? null : v.toString());
        }
        // The new row's id is not set on the model, as the library does after a save.
        return table(model.getClass()).insert(model.getClass().getSimpleName(), null, values) != -1;
    }

    public static FluentQuery select(String... columns) {
        return new FluentQuery(columns);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return table(modelClass).delete(modelClass.getSimpleName(), conditions.length == 0 ? null : conditions[0],
                conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length));
    }

    public static class FluentQuery {
        private final String[] columns;
        private String[] conditions = {};

        FluentQuery(String[] columns) {
            this.columns = columns;
        }

        public FluentQuery where(String... conditions) {
            this.conditions = conditions;
            return this;
        }

        public <T> T findFirst(Class<T> modelClass) {
            try (Cursor cursor = table(modelClass).query(modelClass.getSimpleName(), columns, conditions.length == 0 ? null : conditions[0],
                    conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length), null, null, "id", "1")) {
                if (!cursor.moveToFirst()) {
                    return null;
                }
                T model = modelClass.getDeclaredConstructor().newInstance();
                for (Field f : fields(modelClass)) {
                    int i = cursor.getColumnIndex(f.getName());
                    if (i < 0 || cursor.isNull(i)) {
                        continue;
                    }
                    String v = cursor.getString(i);
                    Class<?> t = f.getType();
                    f.set(model, t == boolean.class || t == Boolean.class ? "1".equals(v) : t == int.class ? Integer.parseInt(v)
                            : t == long.class ? Long.parseLong(v) : t == double.class ? Double.parseDouble(v) : v);
                }
                return model;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
