// Stand-in for LitePal's DataSupport (org.litepal.crud), which no registry serves here.
// Written from its callers (UserInfoBean extends it; save(), findFirst(Class) and
// deleteAll(Class) are called): each model class is one SQLite table whose columns
// are the class's own non-static fields of simple types.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import org.litepal.LitePalApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataSupport {

    private static final String ID = "id";
    private static SQLiteOpenHelper helper;
    private static Context helperContext;
    /** Classes whose table this helper has created; every read and write asks for its table. */
    private static final Set<Class<?>> created = new HashSet<>();

    /** Row id once saved or loaded; 0 before. Transient so Gson neither reads nor writes it. */
    private transient long baseObjId;

    /** Inserts this object, or updates its row if it was saved or loaded before. */
    public boolean save() {
        try {
            SQLiteDatabase db = table(getClass());
            ContentValues values = new ContentValues();
            for (Field field : columns(getClass())) {
                Object value = field.get(this);
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(field.getName(), ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(field.getName(), ((Number) value).longValue());
                } else {
                    values.put(field.getName(), value.toString());
                }
            }
            String name = getClass().getSimpleName();
            if (baseObjId > 0 && db.update(name, values, ID + " = ?",
                    new String[]{String.valueOf(baseObjId)}) > 0) {
                return true;
            }
            baseObjId = db.insert(name, null, values);
            return baseObjId > 0;
        } catch (IllegalAccessException e) {
            return false;
        }
    }

    /** The first row of the class's table (lowest id), or null when the table is empty. */
    public static <T> T findFirst(Class<T> modelClass) {
        List<Field> fields = columns(modelClass);
        try (Cursor cursor = table(modelClass).query(modelClass.getSimpleName(), null, null, null,
                null, null, ID, "1")) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Gson creates the object without calling a constructor; models need no
            // no-argument one.
            T model = new Gson().fromJson("{}", modelClass);
            for (Field field : fields) {
                int index = cursor.getColumnIndex(field.getName());
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                field.set(model, read(cursor, index, field.getType()));
            }
            ((DataSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndex(ID));
            return model;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Deletes every row of the class's table; returns the number deleted. */
    public static int deleteAll(Class<?> modelClass) {
        return table(modelClass).delete(modelClass.getSimpleName(), null, null);
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) return cursor.getString(index);
        if (type == int.class || type == Integer.class) return cursor.getInt(index);
        if (type == long.class || type == Long.class) return cursor.getLong(index);
        if (type == short.class || type == Short.class) return cursor.getShort(index);
        if (type == boolean.class || type == Boolean.class) return cursor.getInt(index) != 0;
        if (type == float.class || type == Float.class) return cursor.getFloat(index);
        return cursor.getDouble(index);
    }

    /** SQL column type for a field type, or null for types that are not stored. */
    private static String sqlType(Class<?> type) {
        if (type == String.class) return "TEXT";
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class
                || type == boolean.class || type == Boolean.class) return "INTEGER";
        if (type == double.class || type == Double.class
                || type == float.class || type == Float.class) return "REAL";
        // A java.util.Date field gets no column in this stub and is silently not stored, while
        // LitePal maps Date fields to a column.
        return null;
    }

    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : modelClass.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
                    && !field.isSynthetic() && sqlType(field.getType()) != null) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /** The database, with the class's table created on first use. */
    private static synchronized SQLiteDatabase table(Class<?> modelClass) {
        Context context = LitePalApplication.getContext();
        if (helper == null || helperContext != context) {
            if (helper != null) {
                helper.close();
            }
            helperContext = context;
            created.clear();
            helper = new SQLiteOpenHelper(context, "litepal.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (created.contains(modelClass)) {
            return db;
        }
        // An existing table is never changed in this stub: a field added to the model after its
        // table was made gets no column, so writes naming it fail, whereas LitePal adds such
        // columns when the version in litepal.xml is raised.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"")
                .append(modelClass.getSimpleName())
                .append("\" (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT");
        // A model field named id becomes a second id column in this stub, which SQLite refuses as
        // a duplicate, whereas LitePal maps such a field to the primary key.
        for (Field field : columns(modelClass)) {
            sql.append(", \"").append(field.getName()).append("\" ").append(sqlType(field.getType()));
        }
        db.execSQL(sql.append(")").toString());
        created.add(modelClass);
        return db;
    }
}
