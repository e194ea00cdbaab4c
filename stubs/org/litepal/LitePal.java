// Stand-in for LitePal 3.x (org.litepal.LitePal): the static entry points the app calls, working
// over Android's SQLiteDatabase in the app's "litepal.db". Values always go in as bound parameters.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.crud.LitePalSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LitePal {

    private static Context context;
    private static SQLiteOpenHelper helper;
    private static final Map<Class<?>, Table> tables = new HashMap<>();

    public static synchronized void initialize(Context ctx) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (app == context) {
            return;
        }
        if (helper != null) {
            helper.close();
        }
        context = app;
        // The database name and version are fixed here and both callbacks do nothing, whereas
        // LitePal reads the name, version and mapped classes from litepal.xml and creates the
        // tables when the database is first made.
        helper = new SQLiteOpenHelper(app, "litepal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        tables.clear();
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            throw new IllegalStateException("LitePal.initialize(Context) has not been called");
        }
        return helper.getWritableDatabase();
    }

    /**
     * The table of a model class, created on first use and given any missing columns.
     */
    public static synchronized Table table(Class<?> modelClass) {
        SQLiteDatabase db = getDatabase();
        Table table = tables.get(modelClass);
        // Tables are created lazily here, the first time a class is used after each initialize,
        // rather than from the mapping list in litepal.xml.
        if (table == null) {
            table = new Table(modelClass);
            table.ensure(db);
            tables.put(modelClass, table);
        }
        return table;
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        Table table = table(modelClass);
        String where = null;
        String[] args = null;
        if (ids != null && ids.length > 0) {
            StringBuilder in = new StringBuilder();
            args = new String[ids.length];
            for (int i = 0; i < ids.length; i++) {
                in.append(i == 0 ? "?" : ",?");
                args[i] = String.valueOf(ids[i]);
            }
            where = "id in (" + in + ")";
        }
        return table.query(getDatabase(), where, args, "id", null);
    }

    public static int delete(Class<?> modelClass, long id) {
        Table table = table(modelClass);
        // Only the row in this class's table is removed, whereas LitePal also deletes the rows
        // associated with it through foreign keys.
        return getDatabase().delete(table.name, "id = ?", new String[]{String.valueOf(id)});
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        Table table = table(modelClass);
        return getDatabase().delete(table.name, whereOf(conditions), argsOf(conditions));
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        Table table = table(modelClass);
        return getDatabase().update(table.name, values, whereOf(conditions), argsOf(conditions));
    }

    static String whereOf(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] argsOf(String[] conditions) {
        if (conditions == null || conditions.length < 2) {
            return null;
        }
        String[] args = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, args, 0, args.length);
        return args;
    }

    /**
     * One model class mapped to its table: lower-case simple name, an "id" primary key, and one
     * column per plain field (see {@link LitePalSupport}).
     */
    public static final class Table {
        public final String name;
        private final Class<?> modelClass;
        private final java.lang.reflect.Field idField;
        private final List<java.lang.reflect.Field> columns = new ArrayList<>();

        Table(Class<?> modelClass) {
            this.modelClass = modelClass;
            this.name = modelClass.getSimpleName().toLowerCase(java.util.Locale.ROOT);
            java.lang.reflect.Field id = null;
            for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
                for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (java.lang.reflect.Modifier.isStatic(mod) || java.lang.reflect.Modifier.isTransient(mod) || f.isSynthetic()) {
                        continue;
                    }
                    // Fields of any other type, such as Date or associated models, get no column
                    // and are neither stored nor read back in this stub, whereas LitePal maps Date
                    // fields and associations.
                    if (sqlType(f.getType()) == null) {
                        continue;
                    }
                    f.setAccessible(true);
                    if (f.getName().equalsIgnoreCase("id")) {
                        if (id == null) {
                            id = f;
                        }
                    } else {
                        columns.add(f);
                    }
                }
            }
            this.idField = id;
        }

        static String sqlType(Class<?> type) {
            if (type == String.class) {
                return "TEXT";
            }
            if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                    || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                    || type == boolean.class || type == Boolean.class) {
                return "INTEGER";
            }
            if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
                return "REAL";
            }
            return null;
        }

        void ensure(SQLiteDatabase db) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + name + "\" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (java.lang.reflect.Field f : columns) {
                sql.append(", \"").append(f.getName()).append("\" ").append(sqlType(f.getType()));
            }
            sql.append(")");
            db.execSQL(sql.toString());
            List<String> existing = new ArrayList<>();
            android.database.Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + name + "\")", null);
            try {
                while (cursor.moveToNext()) {
                    existing.add(cursor.getString(cursor.getColumnIndexOrThrow("name")).toLowerCase(java.util.Locale.ROOT));
                }
            } finally {
                cursor.close();
            }
            // Columns are only ever added here, never dropped or changed, whatever the version,
            // whereas LitePal alters tables when the litepal.xml version rises and drops columns
            // whose fields are gone.
            for (java.lang.reflect.Field f : columns) {
                if (!existing.contains(f.getName().toLowerCase(java.util.Locale.ROOT))) {
                    db.execSQL("ALTER TABLE \"" + name + "\" ADD COLUMN \"" + f.getName() + "\" " + sqlType(f.getType()));
                }
            }
        }

        public ContentValues toValues(Object model) {
            ContentValues values = new ContentValues();
            try {
                for (java.lang.reflect.Field f : columns) {
                    Object v = f.get(model);
                    String key = "\"" + f.getName() + "\"";
                    if (v == null) {
                        values.putNull(key);
                    } else if (v instanceof Boolean) {
                        values.put(key, ((Boolean) v) ? 1 : 0);
                    } else if (v instanceof String) {
                        values.put(key, (String) v);
                    } else if (v instanceof Float || v instanceof Double) {
                        values.put(key, ((Number) v).doubleValue());
                    } else {
                        values.put(key, ((Number) v).longValue());
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            return values;
        }

        /**
         * The value of the model's own id field, 0 when it has none or it is null.
         */
        public long idOf(Object model) {
            if (idField == null) {
                return 0;
            }
            try {
                Object v = idField.get(model);
                return v instanceof Number ? ((Number) v).longValue() : 0;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        public void setId(Object model, long id) {
            if (model instanceof LitePalSupport) {
                ((LitePalSupport) model).assignBaseObjId(id);
            }
            if (idField == null) {
                return;
            }
            try {
                Class<?> t = idField.getType();
                if (t == long.class || t == Long.class) {
                    idField.set(model, id);
                } else if (t == int.class || t == Integer.class) {
                    idField.set(model, (int) id);
                } else if (t == String.class) {
                    idField.set(model, String.valueOf(id));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        @SuppressWarnings("unchecked")
        public <T> List<T> query(SQLiteDatabase db, String where, String[] args, String order, String limit) {
            List<T> list = new ArrayList<>();
            android.database.Cursor cursor = db.query("\"" + name + "\"", null, where, args, null, null, order, limit);
            try {
                while (cursor.moveToNext()) {
                    list.add((T) read(cursor));
                }
            } finally {
                cursor.close();
            }
            return list;
        }

        private Object read(android.database.Cursor cursor) {
            try {
                java.lang.reflect.Constructor<?> constructor = modelClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                Object model = constructor.newInstance();
                for (java.lang.reflect.Field f : columns) {
                    int i = cursor.getColumnIndex(f.getName());
                    if (i < 0) {
                        continue;
                    }
                    Class<?> t = f.getType();
                    if (cursor.isNull(i)) {
                        if (!t.isPrimitive()) {
                            f.set(model, null);
                        }
                    } else if (t == String.class) {
                        f.set(model, cursor.getString(i));
                    } else if (t == int.class || t == Integer.class) {
                        f.set(model, cursor.getInt(i));
                    } else if (t == long.class || t == Long.class) {
                        f.set(model, cursor.getLong(i));
                    } else if (t == short.class || t == Short.class) {
                        f.set(model, cursor.getShort(i));
                    } else if (t == byte.class || t == Byte.class) {
                        f.set(model, (byte) cursor.getInt(i));
                    } else if (t == boolean.class || t == Boolean.class) {
                        f.set(model, cursor.getInt(i) != 0);
                    } else if (t == float.class || t == Float.class) {
                        f.set(model, cursor.getFloat(i));
                    } else if (t == double.class || t == Double.class) {
                        f.set(model, cursor.getDouble(i));
                    }
                }
                setId(model, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                return model;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot read " + modelClass.getName(), e);
            }
        }
    }
}
