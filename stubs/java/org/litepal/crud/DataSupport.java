/*
 * Stand-in for LitePal's DataSupport (LitePal is not served here): real persistence in Android's
 * SQLite. Each model class gets a table named after it, with an id column and one text column per
 * field (the models hold strings); rows come back as objects. Where clauses run as the callers
 * give them, with the values bound as parameters.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataSupport {
    private static SQLiteDatabase sDatabase;
    private static final Set<Class<?>> sTables = new HashSet<Class<?>>();

    public static synchronized void closeDatabase() {
        if (sDatabase != null) {
            sDatabase.close();
            sDatabase = null;
        }
        sTables.clear();
    }

    private static synchronized SQLiteDatabase open(Class<?> modelClass) {
        if (sDatabase == null) {
            // The database name is fixed at litepal.db in this stub, whereas LitePal takes it from
            // litepal.xml.
            sDatabase = LitePalApplication.getContext().openOrCreateDatabase("litepal.db", 0, null);
        }
        if (!sTables.add(modelClass)) {
            return sDatabase;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(modelClass)
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields(modelClass)) {
            sql.append(", ").append(f.getName()).append(" TEXT");
        }
        sDatabase.execSQL(sql.append(")").toString());
        return sDatabase;
    }

    private static String table(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    private static List<Field> fields(Class<?> modelClass) {
        List<Field> list = new ArrayList<Field>();
        for (Field f : modelClass.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    /**
     * This stub reads every field as a String and stores it as text, and it does not give the
     * saved object the new row's id. LitePal maps field types to column types and assigns the id
     * after a successful save.
     */
    public boolean save() {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(getClass())) {
                values.put(f.getName(), (String) f.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return open(getClass()).insert(table(getClass()), null, values) != -1;
    }

    public static ClusterQuery select(String... columns) {
        return new ClusterQuery(columns);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return new ClusterQuery(new String[]{"*"}).find(modelClass);
    }

    public static int delete(Class<?> modelClass, long id) {
        return open(modelClass).delete(table(modelClass), "id = ?", new String[]{String.valueOf(id)});
    }

    public static int deleteAll(Class<?> modelClass) {
        return open(modelClass).delete(table(modelClass), null, null);
    }

    /**
     * select(...).where(...).find(...)的查询
     */
    public static class ClusterQuery {
        private final String[] columns;
        private String selection;
        private String[] args;

        ClusterQuery(String[] columns) {
            this.columns = columns;
        }

        /**
         * @param conditions 第一个是带?的条件，其余依次是它的参数
         */
        public ClusterQuery where(String... conditions) {
            selection = conditions[0];
            args = Arrays.copyOfRange(conditions, 1, conditions.length);
            return this;
        }

        public <T> List<T> find(Class<T> modelClass) {
            String[] cols = Arrays.asList(columns).contains("*") ? null : columns;
            List<T> list = new ArrayList<T>();
            Cursor c = open(modelClass).query(table(modelClass), cols, selection, args, null, null, "id");
            try {
                while (c.moveToNext()) {
                    T row = modelClass.newInstance();
                    for (Field f : fields(modelClass)) {
                        int index = c.getColumnIndex(f.getName());
                        if (index >= 0) {
                            f.set(row, c.getString(index));
                        }
                    }
                    list.add(row);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            } finally {
                c.close();
            }
            return list;
        }
    }
}
