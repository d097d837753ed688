/*
 * Records which subtopics the user has completed, in a database separate from the content tables
 * that saveMeta wipes. markCompleted writes one row per subtopic. getCompletedSubTopicIds hands
 * the ids to ContentDbHandler.getTopicsWithSubTopics for marking, and
 * TableOperations.clearUserTables empties the table.
 */
package com.smartskill.data.db_handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

public class UserSpecificDbHandler extends SQLiteOpenHelper {

    public UserSpecificDbHandler(Context context) {
        super(context, "smartskill_user.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE completed_sub_topic (sub_topic_id INTEGER PRIMARY KEY, course_id INTEGER, completed_at INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void markCompleted(long subTopicId, int courseId) {
        ContentValues values = new ContentValues();
        values.put("sub_topic_id", subTopicId);
        values.put("course_id", courseId);
        values.put("completed_at", System.currentTimeMillis());
        // sub_topic_id is the primary key and a conflict replaces the row, so marking a subtopic
        // twice leaves one row with the newer completed_at.
        getWritableDatabase().insertWithOnConflict("completed_sub_topic", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public Set<Long> getCompletedSubTopicIds() {
        Set<Long> ids = new HashSet<>();
        // Returns an empty set when nothing has been completed.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT sub_topic_id FROM completed_sub_topic", null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        }
        return ids;
    }
}
