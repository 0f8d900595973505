// Stand-in for LitePal's org.litepal.FluentQuery (org.litepal.guolindev:core): a query built by
// LitePal.where(...), run against the model class's table.
package org.litepal;

import org.litepal.crud.DataHandler;

import java.util.List;

public class FluentQuery {

    String[] mConditions;
    String mOrder = "id asc";
    String mLimit;

    /** SQL order of find, e.g. "time desc". */
    public FluentQuery order(String column) {
        mOrder = column;
        return this;
    }

    public FluentQuery limit(int value) {
        mLimit = String.valueOf(value);
        return this;
    }

    /** All matching rows in the query's order, at most its limit. */
    public <T> List<T> find(Class<T> modelClass) {
        return DataHandler.find(modelClass, mConditions, mOrder, mLimit);
    }

    /** The first matching row in id order, or null. */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = DataHandler.find(modelClass, mConditions, "id asc", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /** The last matching row in id order (the newest saved), or null. */
    public <T> T findLast(Class<T> modelClass) {
        List<T> list = DataHandler.find(modelClass, mConditions, "id desc", "1");
        return list.isEmpty() ? null : list.get(0);
    }
}
