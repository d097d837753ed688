/*
 * Deletes every completion row from the user database passed in.
 */
package com.smartskill.data;

import android.database.sqlite.SQLiteDatabase;

public class TableOperations {
    public static void clearUserTables(SQLiteDatabase db) {
        db.delete("completed_sub_topic", null, null);
    }
}
