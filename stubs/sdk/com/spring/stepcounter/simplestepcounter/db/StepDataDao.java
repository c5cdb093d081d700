/* Replacement for the step-counter library's store (library not served): one SQLite row of steps a day. */
package com.spring.stepcounter.simplestepcounter.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.spring.stepcounter.simplestepcounter.bean.StepEntity;

import java.util.ArrayList;
import java.util.List;

public class StepDataDao extends SQLiteOpenHelper {

    public StepDataDao(Context context) {
        super(context, "step_counter.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE step (curDate TEXT PRIMARY KEY, steps INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The row of that day (yyyy-MM-dd), or null when none was counted. */
    public StepEntity getCurDataByDate(String curDate) {
        List<StepEntity> rows = query("SELECT steps FROM step WHERE curDate = ?", curDate);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public List<StepEntity> getAllDatas() {
        return query("SELECT steps FROM step ORDER BY curDate");
    }

    /** Adds steps to the row of that day, making the row when it is the day's first. */
    public void addSteps(String curDate, int steps) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("INSERT OR IGNORE INTO step (curDate, steps) VALUES (?, 0)", new Object[]{curDate});
        db.execSQL("UPDATE step SET steps = steps + ? WHERE curDate = ?", new Object[]{steps, curDate});
    }

    private List<StepEntity> query(String sql, String... args) {
        List<StepEntity> rows = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) rows.add(new StepEntity(cursor.getString(0)));
        }
        return rows;
    }
}
