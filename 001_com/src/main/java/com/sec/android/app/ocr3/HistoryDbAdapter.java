/*
 * Wraps the history table with insert, update, delete and query calls for recognized text. Callers
 * must call open, which builds a DatabaseHelper and gets a writable database, before anything
 * else. Until then, and after close, the data methods find a null database and return -1, false or
 * a null Cursor. Rows are matched by their capture time and tagged with mode, type, source
 * language and a yyyyMMdd day number computed on insert. The plain query and search methods serve
 * rows without a file path; the grouped, condition and language methods serve rows with one;
 * queryAllHistoryByMode takes both. All queries share the order set by setSortOrder.
 */
package com.sec.android.app.ocr3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;

public class HistoryDbAdapter {

    private static final String TAG = "HistoryDbAdapter";

    private DatabaseHelper dbHelper;

    private final Context context;
    private SQLiteDatabase database;
    /**
     * 1 sorts every query by time ascending; any other value, including the default 0, sorts
     * newest first, with filepath ASC as the tie-breaker in both cases.
     */
    private int sortOrder = 0;

    public HistoryDbAdapter(Context context) {
        this.context = context;
    }

    /**
     * getWritableDatabase is where DatabaseHelper's onCreate or version-change rebuild runs, so
     * the first open after an install or schema change may create, or drop and recreate, the
     * tables.
     */
    public HistoryDbAdapter open() {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Nulls both fields so later calls take their database == null paths instead of using a closed
     * database; open may be called again afterwards.
     */
    public void close() {
        if (dbHelper != null)
            dbHelper.close();

        database = null;
        dbHelper = null;
    }

    public void setSortOrder(int sort) {
        sortOrder = sort;
    }

    /**
     * Returns the new row id, or -1 when time is not positive, text is null or the adapter is not
     * open. The day column is derived from time here: a time on the fifth day of the third month
     * of year Y stores Y*10000 + 305, which the day queries later compare against.
     */
    public long insertHistory(int mode, int type, String text, String colorPatternData, int srcLanguageId, long time, String filePath) {
        long ret = -1;

        if (time <= 0) {
            return ret;
        }

        if (database != null && text != null) {
            ret = insertHistoryRow(mode, type, text, colorPatternData, srcLanguageId, time, filePath, getDateKey(time));
        }

        return ret;
    }

    /**
     * filepath and colorPatternData may be null; a null filepath puts the row in the set served by
     * the filepath-is-NULL queries.
     */
    private long insertHistoryRow(int mode, int type, String text, String colorPatternData, int srcLanguageId, long time, String filePath, int dayKey) {
        long ret = -1;
        if (FeatureSettings.debugMode) {
            Log.e(TAG, "[history] insertHistoryData : text=" + text + ", pattern=" + colorPatternData + ", time=" + time
                    + ", day=" + dayKey + ", filepath=" + filePath);
        }

        ContentValues initialValues = new ContentValues();
        initialValues.put("time", Long.valueOf(time));
        initialValues.put("mode", Integer.valueOf(mode));
        initialValues.put("type", Integer.valueOf(type));
        initialValues.put("text", text);
        initialValues.put("color_pattern_data", colorPatternData);
        initialValues.put("src_language_id", Integer.valueOf(srcLanguageId));
        initialValues.put("filepath", filePath);
        initialValues.put("day", Integer.valueOf(dayKey));
        if (database != null) {
            // The insert runs in its own transaction. SQLiteDatabase.insert reports its own
            // failures as -1, and a thrown SQLException leaves ret at -1 after the rollback.
            database.beginTransaction();
            try {
                ret = database.insert("history", null, initialValues);
                database.setTransactionSuccessful();
            } catch (SQLException sqle) {
                Log.v("HistoryDbAdapter", "[history] insert failed (errorCode : " + sqle + ", insert_ret : " + ret + ")");
            } finally {
                database.endTransaction();
            }
        }

        return ret;
    }

    /**
     * Overwrites type, text, language and file path on every row whose time equals the given
     * value, leaving mode, time, day and color data unchanged. Returns the number of rows changed,
     * or -1 when the database is null or the update throws.
     */
    private long updateHistoryRecord(int type, String text, int srcLanguageId, long time, String filePath) {
        long ret = -1;
        if (FeatureSettings.debugMode) {
            Log.e(TAG, "[history] updateDateHistory : text=" + text
                    + ", time=" + time + ", filepath=" + filePath);
        }

        ContentValues timeHistory = new ContentValues();
        timeHistory.put("type", Integer.valueOf(type));
        timeHistory.put("text", text);
        timeHistory.put("src_language_id", Integer.valueOf(srcLanguageId));
        timeHistory.put("filepath", filePath);
        if (database != null) {
            database.beginTransaction();
            try {
                String whereArgs[] = {
                        ""
                };
                whereArgs[0] = Long.toString(time);
                ret = database.update("history", timeHistory, "time=?", whereArgs);
                database.setTransactionSuccessful();
            } catch (SQLException e) {
                Log.v(TAG, "[history] update failed (errorCode : " + e + ", ret : " + ret + ")");
            } catch (IllegalArgumentException e) {
                Log.v(TAG, "[history] update failed (errorCode : " + e + ", ret : " + ret + ")");
            } finally {
                database.endTransaction();
            }
        }
        // A result of 0, meaning no row had that time, is logged like a failure but still returned
        // to the caller as 0.
        if (ret <= 0) {
            Log.e(TAG, "[history] update failed (errorCode : , ret : " + ret + ")");
        }

        return ret;
    }

    /**
     * Replaces only the text column of all rows that share this time, which is the same key the
     * grouped queries group on, so one call changes every row of a group. Returns the number of
     * rows changed, or -1 for a non-positive time, a closed adapter or a thrown error.
     */
    public long updateTextByTime(String text, long time) {
        long ret = -1;

        if (FeatureSettings.debugMode) {
            Log.e("HistoryDbAdapter", "[history] updateDateHistory : text=" + text
                    + ", time=" + time);
        }
        if (time <= 0) {
            Log.e(TAG, "[history] update failed : invalid param : time:" + time);
            return ret;
        }

        ContentValues initialValues = new ContentValues();
        initialValues.put("text", text);
        if (database != null) {
            database.beginTransaction();
            try {
                String whereArgs[] = {
                        ""
                };
                whereArgs[0] = Long.toString(time);
                ret = database.update("history", initialValues, "time=?", whereArgs);
                database.setTransactionSuccessful();
            } catch (SQLException e) {
                Log.v(TAG, "[history] update failed (errorCode : " + e + ", ret : " + ret + ")");
            } catch (IllegalArgumentException e) {
                Log.v(TAG, "[history] update failed (errorCode : " + e + ", ret : " + ret + ")");
            } finally {
                database.endTransaction();
            }
        }
        if (ret <= 0) {
            Log.e(TAG, "[history] update failed (errorCode : , ret : " + ret + ")");
        }
        return ret;
    }

    /**
     * Mode 0 clears the whole table regardless of mode or file path, modes 1 and 2 remove only
     * rows of that mode, and any other value deletes nothing. Returns true only when at least one
     * row was removed.
     */
    public boolean deleteHistoryByMode(int mode) {
        boolean ret = false;
        if (database != null) {
            StringBuilder where = new StringBuilder();
            where.append("mode=" + mode);

            if (mode == 0) {
                // 0 - delete all
                ret = (database.delete("history", null, null) > 0);
            } else if (mode == 1) {
                ret = (database.delete("history", where.toString(), null) > 0);

            } else if (mode == 2) {
                ret = (database.delete("history", where.toString(), null) > 0);

            } else {
                Log.e(TAG, "[history] delete history : invalid mode : " + mode);
            }
        }

        return ret;
    }

    /**
     * Removes every row stored with exactly this time, across all modes and file paths; returns
     * false when none matched or the adapter is closed.
     */
    public boolean deleteHistoryByTime(long time) {
        boolean isDeleted = false;

        if (database != null) {
            String where = "time=" + time;
            isDeleted = (database.delete("history", "" + where, null) > 0);
        }

        return isDeleted;
    }

    /**
     * Covers only rows without a file path; mode 0 drops the mode filter, so every such row is
     * returned. The query is DISTINCT over all columns, which still yields one row per record
     * because _id is among them.
     */
    public Cursor queryHistoryByMode(int mode) {
        Cursor result = null;
        if (database != null) {
            StringBuilder where = new StringBuilder();
            where.append("filepath is NULL");
            if (mode != 0) {
                where.append(" AND mode=" + mode);
            }
            result = this.database.query(true,
                    "history", null,
                    where.toString(), null,
                    null, null,
                    (sortOrder == 1) ? "time ASC, filepath ASC" : "time DESC, filepath ASC",
                    null);
        }
        return result;
    }

    public Cursor queryHistoryByModeAndType(int mode, int type) {
        Cursor result = null;
        if (database != null) {
            StringBuilder where = new StringBuilder();
            where.append("filepath is NULL");
            if (mode != 0) {
                where.append(" AND mode=" + mode);
            }
            where.append(" AND type=" + type);
            result = this.database.query(true,
                    "history", null,
                    where.toString(), null,
                    null, null,
                    (sortOrder == 1) ? "time ASC, filepath ASC" : "time DESC, filepath ASC",
                    null);
        }
        return result;
    }

    /**
     * BETWEEN is inclusive at both ends, so fromType 1 and toType 3 matches types 1, 2 and 3,
     * while a fromType above toType matches nothing.
     */
    public Cursor queryHistoryByModeAndTypeRange(int mode, int fromType, int toType) {
        Cursor result = null;
        if (database != null) {
            StringBuilder where = new StringBuilder();
            where.append("filepath is NULL");
            if (mode != 0) {
                where.append(" AND mode=" + mode);
            }
            where.append(" AND type BETWEEN " + fromType + " AND " + toType);
            result = this.database.query(true,
                    "history", null,
                    where.toString(), null,
                    null, null,
                    (sortOrder == 1) ? "time ASC, filepath ASC" : "time DESC, filepath ASC",
                    null);
        }
        return result;
    }

    /**
     * Matches rows whose text contains the search string in its all-lowercase or all-uppercase
     * form, wrapped in % wildcards and passed as bound arguments. text must not be null, because
     * it is case-converted before the query runs.
     */
    public Cursor searchHistoryByText(int mode, String text) {
        Cursor result = null;
        if (database != null) {
            StringBuilder where = new StringBuilder();
            where.append("filepath is NULL");
            if (mode != 0) {
                where.append(" AND mode=" + mode);
            }
            where.append(" AND ( text LIKE ?");
            where.append(" OR text LIKE ? ) ");
            result = this.database.query(true,
                    "history", null,
                    where.toString(),
                    new String[] {
                            "%" + text.toLowerCase() + "%",
                            "%" + text.toUpperCase() + "%"
                    }, null, null,
                    (sortOrder == 1) ? "time ASC, filepath ASC" : "time DESC, filepath ASC",
                    null);
        }
        return result;
    }

    /**
     * Same matching as searchHistoryByText, narrowed to one exact type.
     */
    public Cursor searchHistoryByModeTypeAndText(int mode, int type, String text) {
        Cursor result = null;
        if (database != null) {
            StringBuilder where = new StringBuilder();
            where.append("filepath is NULL");
            if (mode != 0) {
                where.append(" AND mode=" + mode);
            }
            where.append(" AND type=" + type);
            where.append(" AND ( text LIKE ?");
            where.append(" OR text LIKE ? )");
            result = this.database.query(true,
                    "history", null,
                    where.toString(),
                    new String[] {
                            "%" + text.toLowerCase() + "%",
                            "%" + text.toUpperCase() + "%"
                    }, null, null,
                    (sortOrder == 1) ? "time ASC, filepath ASC" : "time DESC, filepath ASC",
                    null);
        }
        return result;
    }

    /**
     * Same matching, narrowed to an inclusive type range.
     */
    public Cursor searchHistoryByModeTypeRangeAndText(int mode, int minType, int maxType,
            String text) {
        Cursor result = null;
        if (database != null) {
            StringBuilder where = new StringBuilder();
            where.append("filepath is NULL");
            if (mode != 0) {
                where.append(" AND mode=" + mode);
            }
            where.append(" AND type BETWEEN " + minType + " AND " + maxType);
            where.append(" AND ( text LIKE ?");
            where.append(" OR text LIKE ? )");
            result = this.database.query(true,
                    "history", null,
                    where.toString(),
                    new String[] {
                            "%" + text.toLowerCase() + "%",
                            "%" + text.toUpperCase() + "%"
                    }, null, null,
                    (sortOrder == 1) ? "time ASC, filepath ASC" : "time DESC, filepath ASC",
                    null);
        }
        return result;
    }

    public Cursor searchAllHistoryByText(int mode, String text) {
        // byType 0 means the type bounds are never read, so -1 only fills the two slots.
        return searchHistoryByConditions(mode, 0, -1, -1, text);
    }

    public Cursor searchHistoryByExactTypeAndText(int mode, int type, String text) {
        // byType 2 reads only the first bound, so type is passed twice just to fill both slots.
        return searchHistoryByConditions(mode, 2, type, type, text);
    }

    public Cursor searchHistoryByTypeRangeAndText(int mode, int minType, int maxType, String text) {
        return searchHistoryByConditions(mode, 1, minType, maxType, text);
    }

    // byType: 1 - type range, 2 - exact type, otherwise no type condition
    public Cursor searchHistoryByConditions(int mode, int byType, int minType, int maxType, String text) {
        Cursor result = null;
        if (database != null) {
            StringBuilder whereClause = new StringBuilder();
            whereClause.append("filepath is not NULL");
            if (mode != 0) {
                whereClause.append(" AND mode=" + mode);
            }
            whereClause.append(" AND ( text LIKE ?");
            whereClause.append(" OR text LIKE ? )");
            if (byType == 1) {
                whereClause.append(" AND type BETWEEN " + minType + " AND " + maxType);
            } else if (byType == 2) {
                whereClause.append(" AND type=" + minType);
            }
            result = this.database.query(true,
                    "history", null,
                    whereClause.toString(),
                    new String[] {
                            "%" + text.toLowerCase() + "%",
                            "%" + text.toUpperCase() + "%"
                    }, null, null,
                    (sortOrder == 1) ? "time ASC, filepath ASC" : "time DESC, filepath ASC",
                    null);
        }
        return result;
    }

    public Cursor queryGroupedHistoryByMode(int mode) {
        return queryGroupedHistory(mode, 0, -1, -1);
    }

    public Cursor queryGroupedHistoryByType(int mode, int type) {
        return queryGroupedHistory(mode, 2, type, type);
    }

    public Cursor queryGroupedHistoryByTypeRange(int mode, int minType, int maxType) {
        return queryGroupedHistory(mode, 1, minType, maxType);
    }

    /**
     * Collapses rows that share both time and file path into one result row, joining their text
     * and color_pattern_data values with '||'. For example, two rows captured at the same time
     * into the same file, with texts A and B, come back as one row whose text is A||B. _id, mode,
     * type and src_language_id are not aggregated, so each comes from one row of its group.
     */
    public Cursor queryGroupedHistory(int mode, int byType, int minType, int maxType) {
        Cursor result = null;
        if (database != null) {
            String[] projection = new String[] { "_id", "mode", "type", "src_language_id", "group_concat(text, '||') AS text", "group_concat(color_pattern_data, '||') AS color_pattern_data", "time", "filepath" };

            String selection = "filepath is not NULL";
            if (mode != 0) {
                selection = "filepath is not NULL" + " AND mode=" + mode;
            }
            if (byType == 1) {
                selection = selection + " AND type BETWEEN " + minType + " AND " + maxType;
            } else if (byType == 2) {
                selection = selection + " AND type=" + minType;
            }
            result = this.database.query(true,
                    "history", projection,
                    selection,
                    null, "time, filepath", null,
                    (sortOrder == 1) ? "time ASC, filepath ASC" : "time DESC, filepath ASC",
                    null);
        }
        return result;
    }

    /**
     * The only query that ignores the file path, returning rows with and without one. Mode 0
     * passes a null selection, which selects every row.
     */
    public Cursor queryAllHistoryByMode(int mode) {
        Cursor result = null;
        if (database != null) {
            String selection = null;
            if (mode != 0) {
                selection = "mode=" + mode;
            }
            result = this.database.query(true,
                    "history", null,
                    selection, null, null, null,
                    (sortOrder == 1) ? "time ASC, filepath ASC" : "time DESC, filepath ASC",
                    null);
        }
        return result;
    }

    public Cursor queryByType(int mode, int type) {
        // Passing null for both language bounds leaves out the language condition.
        return queryByTypeAndLanguage(mode, type, null, null);
    }

    public Cursor queryByLanguageRange(int mode, int fromLanguage, int toLanguage, int type) {
        // The int bounds are boxed to Integer, so the language range is always applied here.
        return queryByTypeAndLanguage(mode, type, fromLanguage, toLanguage);
    }

    public Cursor queryByLanguage(int mode, int language, int type) {
        return queryByTypeAndLanguage(mode, type, language, language);
    }

    /**
     * Rows with a file path and this type; mode 0 means any mode, and a null language range means
     * any src_language_id.
     */
    private Cursor queryByTypeAndLanguage(int mode, int type, Integer fromLanguage, Integer toLanguage) {
        Cursor result = null;
        if (database != null) {
            // Every value here goes through ? placeholders, and args must be added in the same
            // order the placeholders appear: type, then mode, then the two language bounds.
            StringBuilder where = new StringBuilder("filepath is not NULL AND type=?");
            ArrayList<String> args = new ArrayList<String>();
            args.add(String.valueOf(type));
            if (mode != 0) {
                where.append(" AND mode=?");
                args.add(String.valueOf(mode));
            }
            // Only fromLanguage decides whether the range is added, so callers pass both bounds or
            // neither, as the three wrappers above do.
            if (fromLanguage != null) {
                where.append(" AND src_language_id BETWEEN ? AND ?");
                args.add(String.valueOf(fromLanguage));
                args.add(String.valueOf(toLanguage));
            }
            result = this.database.query(true,
                    "history", null,
                    where.toString(), args.toArray(new String[0]),
                    null, null,
                    (sortOrder == 1) ? "time ASC, filepath ASC" : "time DESC, filepath ASC",
                    null);
        }
        return result;
    }

    public Cursor queryGroupedHistoryByTextMode(int mode, int dayNumber) {
        return queryGroupedHistoryByDay(mode, 0, -1, -1, dayNumber);
    }

    public Cursor queryGroupedHistoryByExactType(int mode, int type, int dayNumber) {
        return queryGroupedHistoryByDay(mode, 2, type, type, dayNumber);
    }

    public Cursor queryGroupedHistoryByTypeRangeAndMode(int mode, int minType, int maxType,
            int dayNumber) {
        return queryGroupedHistoryByDay(mode, 1, minType, maxType, dayNumber);
    }

    /**
     * Runs the same grouping as queryGroupedHistory inside a subquery that serves as the FROM
     * table, then filters the grouped rows by day in the outer query. The subquery also selects
     * day so the outer condition can see it. The outer query is not DISTINCT.
     */
    public Cursor queryGroupedHistoryByDay(int mode, int byType, int fromType, int toType, int dayNumber) {
        Cursor result = null;
        if (database != null) {
            String selection = "filepath is not NULL";
            if (mode != 0) {
                selection = "filepath is not NULL" + " AND mode=" + mode;
            }
            if (byType == 1) {
                selection = selection + " AND type BETWEEN " + fromType + " AND " + toType;
            } else if (byType == 2) {
                selection = selection + " AND type=" + fromType;
            }
            // 1 = 1 gives the outer WHERE a true base, so the day condition, which starts with
            // AND, can be appended to it.
            String daySelection = "1 = 1" + buildDayCondition(dayNumber);
            String from = "( Select _id,mode,type,src_language_id,group_concat(text, '||') AS text,group_concat(color_pattern_data, '||') AS color_pattern_data,time,filepath,day from history where "
                    + selection + " group by time, filepath)";
            result = this.database.query(false,
                    from, null,
                    daySelection, null, null, null,
                    (sortOrder == 1) ? "time ASC, filepath ASC" : "time DESC, filepath ASC",
                    null);
        }
        return result;
    }

    // days: 0 - today, 1 - yesterday, 2 - two or more days ago
    private String buildDayCondition(int days) {
        String condition = null;

        Calendar calendar = Calendar.getInstance();
        // Steps the calendar back by days from now. Days 1 gives yesterday's key; days 2 gives the
        // key of two days ago, and the <= in that case also takes every older day. Any other value
        // returns null.
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        int dayKey = getDateKey(calendar.getTimeInMillis());
        switch (days) {
            case 0:
            case 1:
                condition = " AND " + "day" + "=" + dayKey;
                break;
            case 2:
                condition = " AND " + "day" + "<=" + dayKey;
                break;
            default:
                condition = null;
        }

        return condition;
    }

    // Date as yyyyMMdd number
    private int getDateKey(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Calendar months are zero-based, hence the +1. With year Y, month index 11 and day 31
        // this gives Y*10000 + 1200 + 31. Calendar.getInstance uses the default time zone, so the
        // key follows the device's local day.
        int yearMonth = calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100;
        int yearMonthDayKey = yearMonth + calendar.get(Calendar.DAY_OF_MONTH);
        return yearMonthDayKey;
    }

}
