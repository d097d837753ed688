/*
 * Keeps the course, topic and subtopic tree in a local SQLite database and rebuilds view objects
 * from it. saveMeta replaces all three tables from a server metadata list inside one transaction.
 * The getters query by id and order rows by id. getTopicsWithSubTopics merges in a set of
 * completed subtopic ids supplied by the caller, such as the set UserSpecificDbHandler returns.
 */
package com.smartskill.data.db_handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.smartskill.data.network.pojo.MetaItem;
import com.smartskill.viewmodel.pojo.CoursePOJO;
import com.smartskill.viewmodel.pojo.SubTopic;
import com.smartskill.viewmodel.pojo.SubTopicPojo;
import com.smartskill.viewmodel.pojo.TopicWithSubTopicPojo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ContentDbHandler extends SQLiteOpenHelper {
    /**
     * Column order matters: querySubTopics reads the cursor by index 0 to 4 in exactly this order.
     */
    private static final String SUB_TOPIC_COLUMNS = "id, topic_id, course_id, name, description";

    public ContentDbHandler(Context context) {
        super(context, "smartskill_content.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The tables are linked only through their course_id and topic_id columns; no foreign keys
        // are declared.
        db.execSQL("CREATE TABLE course (id INTEGER PRIMARY KEY, name TEXT, intro_text TEXT)");
        db.execSQL("CREATE TABLE topic (id INTEGER PRIMARY KEY, course_id INTEGER, name TEXT)");
        db.execSQL("CREATE TABLE sub_topic (id INTEGER PRIMARY KEY, topic_id INTEGER, course_id INTEGER, name TEXT, description TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Empties the rows but keeps the tables. It takes a database so that saveMeta can run it
     * inside its own transaction.
     */
    public static void clearAllTablesData(SQLiteDatabase db) {
        db.delete("course", null, null);
        db.delete("topic", null, null);
        db.delete("sub_topic", null, null);
    }

    /**
     * Replaces the whole tree. The clear and every insert share one transaction, so if anything
     * throws before setTransactionSuccessful, endTransaction rolls back and the old content stays.
     * insert returns -1 instead of throwing on a duplicate primary key, so a repeated id keeps the
     * first row and the loop goes on.
     */
    public void saveMeta(List<MetaItem> courses) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            clearAllTablesData(db);
            for (MetaItem course : courses) {
                ContentValues values = new ContentValues();
                values.put("id", course.id);
                values.put("name", course.name);
                values.put("intro_text", course.introText);
                db.insert("course", null, values);
                // Each topic row carries its course id so that getTopicsWithSubTopics can select
                // topics by course.
                for (MetaItem topic : course.topics) {
                    values = new ContentValues();
                    values.put("id", topic.id);
                    values.put("course_id", course.id);
                    values.put("name", topic.name);
                    db.insert("topic", null, values);
                    for (MetaItem subTopic : topic.subTopics) {
                        values = new ContentValues();
                        values.put("id", subTopic.id);
                        values.put("topic_id", topic.id);
                        // Subtopics store the course id too, which lets getSubTopics order the
                        // flat list by course, then topic.
                        values.put("course_id", course.id);
                        values.put("name", subTopic.name);
                        values.put("description", subTopic.description);
                        db.insert("sub_topic", null, values);
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Loads every course to decide. It is true before the first saveMeta, or after a saveMeta
     * given an empty list.
     */
    public boolean isEmpty() {
        return getCourses().isEmpty();
    }

    public List<CoursePOJO> getCourses() {
        return queryCourses("SELECT id, name, intro_text FROM course ORDER BY id");
    }

    public CoursePOJO getCourse(int courseId) {
        List<CoursePOJO> courses = queryCourses("SELECT id, name, intro_text FROM course WHERE id = ?", String.valueOf(courseId));
        // Null when no course has that id.
        return courses.isEmpty() ? null : courses.get(0);
    }

    private List<CoursePOJO> queryCourses(String sql, String... args) {
        List<CoursePOJO> courses = new ArrayList<>();
        // try-with-resources closes the cursor even if building a POJO throws. Columns are read by
        // index 0 to 2 in SELECT order.
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                courses.add(new CoursePOJO(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
            }
        }
        return courses;
    }

    /** The course's topics in order, each with its subtopics; those in completedIds are marked. */
    public ArrayList<TopicWithSubTopicPojo> getTopicsWithSubTopics(int courseId, Set<Long> completedIds) {
        ArrayList<TopicWithSubTopicPojo> topics = new ArrayList<>();
        // One subtopic query runs per topic row; for example, a course with 8 topics costs 9
        // queries.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT id, name FROM topic WHERE course_id = ? ORDER BY id",
                new String[]{String.valueOf(courseId)})) {
            while (cursor.moveToNext()) {
                TopicWithSubTopicPojo topic = new TopicWithSubTopicPojo(cursor.getInt(0), cursor.getString(1));
                for (SubTopic subTopic : querySubTopics("SELECT " + SUB_TOPIC_COLUMNS + " FROM sub_topic WHERE topic_id = ? ORDER BY id",
                        String.valueOf(topic.getId()))) {
                    // A subtopic is marked completed only when its id is in the caller's set; an
                    // empty set leaves every subtopic unmarked.
                    subTopic.setCompleted(completedIds.contains(subTopic.getId()));
                    topic.getSubTopicList().add(new SubTopicPojo(subTopic));
                }
                topics.add(topic);
            }
        }
        return topics;
    }

    /** The subtopic with that id, or for -1 the first subtopic of the topic; null when not there. */
    public SubTopic getSubTopic(long subTopicId, int topicId) {
        // For example, getSubTopic(-1, 5) returns the lowest-id subtopic of topic 5, while
        // getSubTopic(42, 5) looks up id 42 alone and ignores the topic id.
        List<SubTopic> subTopics = subTopicId == -1
                ? querySubTopics("SELECT " + SUB_TOPIC_COLUMNS + " FROM sub_topic WHERE topic_id = ? ORDER BY id LIMIT 1", String.valueOf(topicId))
                : querySubTopics("SELECT " + SUB_TOPIC_COLUMNS + " FROM sub_topic WHERE id = ?", String.valueOf(subTopicId));
        return subTopics.isEmpty() ? null : subTopics.get(0);
    }

    public List<SubTopic> getSubTopics() {
        return querySubTopics("SELECT " + SUB_TOPIC_COLUMNS + " FROM sub_topic ORDER BY course_id, topic_id, id");
    }

    private List<SubTopic> querySubTopics(String sql, String... args) {
        List<SubTopic> subTopics = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                // Indices follow SUB_TOPIC_COLUMNS: the id as a long, the topic and course ids as
                // ints, then name and description.
                subTopics.add(new SubTopic(cursor.getLong(0), cursor.getInt(1), cursor.getInt(2), cursor.getString(3), cursor.getString(4)));
            }
        }
        return subTopics;
    }
}
