// Stand-in for the andframe (bigapple) framework's row mapper used by the chat module's DAOs.
package com.selmelia.andframe.bigapple.db.callback;

import android.database.Cursor;

import java.sql.SQLException;

public interface MultiRowMapper<T> {
    T mapRow(Cursor cursor, int rowNum) throws SQLException;
}
