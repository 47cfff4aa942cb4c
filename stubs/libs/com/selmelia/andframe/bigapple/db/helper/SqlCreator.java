// Stand-in for the andframe (bigapple) framework's SQL builder: WHERE conditions with bound
// arguments, ORDER BY, then trailing expressions (e.g. LIMIT), in that order.
package com.selmelia.andframe.bigapple.db.helper;

import java.util.ArrayList;
import java.util.List;

public class SqlCreator {
    private final StringBuilder where = new StringBuilder();
    private final StringBuilder order = new StringBuilder();
    private final StringBuilder tail = new StringBuilder();
    private final List<String> args = new ArrayList<>();
    private final String baseSql;
    private boolean hasWhere;

    public SqlCreator(String baseSql, boolean hasWhere) {
        this.baseSql = baseSql;
        this.hasWhere = hasWhere;
    }

    public void and(String expression, String value, boolean condition) {
        if (condition) {
            and(expression, true);
            args.add(value);
        }
    }

    public void and(String expression, boolean condition) {
        if (condition) {
            where.append(hasWhere ? " AND " : " WHERE ").append(expression);
            hasWhere = true;
        }
    }

    public void orderBy(String column) {
        orderBy(column, false);
    }

    public void orderByDesc(String column) {
        orderBy(column, true);
    }

    public void orderBy(String column, boolean desc) {
        order.append(order.length() == 0 ? " ORDER BY " : ", ").append(column).append(desc ? " DESC" : " ASC");
    }

    public void addExpression(String expression, String value, boolean condition) {
        if (condition) {
            tail.append(' ').append(expression);
            if (value != null && value.length() > 0) {
                args.add(value);
            }
        }
    }

    public String getSQL() {
        return baseSql + where + order + tail;
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }
}
