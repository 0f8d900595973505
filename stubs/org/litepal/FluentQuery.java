// Stand-in for LitePal's org.litepal.FluentQuery (org.litepal.guolindev:core): a query built by
// LitePal.where(...), run against the model class's table.
package org.litepal;

import org.litepal.crud.DataHandler;

import java.util.List;

public class FluentQuery {

    String[] mConditions;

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
