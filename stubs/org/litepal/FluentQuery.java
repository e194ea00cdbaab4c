// Stand-in for LitePal 3.x FluentQuery (org.litepal.FluentQuery): the chain after LitePal.where(...),
// run as one SQLite query with the condition's arguments bound.
package org.litepal;

import java.util.List;

public class FluentQuery {

    private final String[] conditions;
    private String order;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /**
     * Only this order and the where condition reach the query. LitePal's chain also offers select,
     * limit and offset, which this stub does not have.
     */
    public FluentQuery order(String column) {
        this.order = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        LitePal.Table table = LitePal.table(modelClass);
        return table.query(LitePal.getDatabase(), LitePal.whereOf(conditions), LitePal.argsOf(conditions), order, null);
    }

    public <T> T findFirst(Class<T> modelClass) {
        LitePal.Table table = LitePal.table(modelClass);
        List<T> list = table.query(LitePal.getDatabase(), LitePal.whereOf(conditions), LitePal.argsOf(conditions), order, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public int count(Class<?> modelClass) {
        LitePal.Table table = LitePal.table(modelClass);
        String where = LitePal.whereOf(conditions);
        android.database.Cursor cursor = LitePal.getDatabase().rawQuery(
                "SELECT COUNT(*) FROM \"" + table.name + "\"" + (where == null ? "" : " WHERE " + where),
                LitePal.argsOf(conditions));
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
