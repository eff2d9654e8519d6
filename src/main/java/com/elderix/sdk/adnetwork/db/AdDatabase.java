package com.elderix.sdk.adnetwork.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import com.elderix.sdk.model.CapRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad-network store: resolved ad profiles, per-ad placement state, daily unit stats, frequency
 * cap counters, provider keys and an error log.
 */
public final class AdDatabase extends SQLiteOpenHelper {

    public AdDatabase(Context context) {
        super(context, "adnetwork.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE ads (id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT)");
        db.execSQL("CREATE TABLE placement_state (key TEXT PRIMARY KEY, state INTEGER, request_count INTEGER, request_time INTEGER,"
            + " last_impression_time INTEGER, impression_count INTEGER, click_count INTEGER, remaining INTEGER)");
        db.execSQL("CREATE TABLE daily_stat (unit_id INTEGER, day INTEGER, request_count INTEGER, fill_count INTEGER, PRIMARY KEY (unit_id, day))");
        db.execSQL("CREATE TABLE caps (cap_key TEXT, ad_id INTEGER, cap_id INTEGER, window_start INTEGER, count INTEGER, cap_limit INTEGER,"
            + " PRIMARY KEY (cap_key, cap_id))");
        db.execSQL("CREATE TABLE provider_key (provider_id INTEGER PRIMARY KEY, pkey TEXT)");
        db.execSQL("CREATE TABLE error_log (time INTEGER, code INTEGER, message TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized long insertAd(String json) {
        ContentValues values = new ContentValues();
        values.put("json", json);
        return getWritableDatabase().insert("ads", null, values);
    }

    public synchronized void savePlacementState(String key, int state, int requestCount, long requestTime, long lastImpressionTime,
                                                int impressionCount, int clickCount, int remaining) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("state", state);
        values.put("request_count", requestCount);
        values.put("request_time", requestTime);
        values.put("last_impression_time", lastImpressionTime);
        values.put("impression_count", impressionCount);
        values.put("click_count", clickCount);
        values.put("remaining", remaining);
        getWritableDatabase().insertWithOnConflict("placement_state", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized List<PlacementState> loadPlacementStates() {
        List<PlacementState> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT key, state, request_count, request_time, last_impression_time,"
            + " impression_count, click_count, remaining FROM placement_state", null)) {
            while (c.moveToNext()) {
                PlacementState s = new PlacementState();
                s.key = c.getString(0);
                s.state = c.getInt(1);
                s.requestCount = c.getInt(2);
                s.requestTime = c.getLong(3);
                s.lastImpressionTime = c.getLong(4);
                s.impressionCount = c.getInt(5);
                s.clickCount = c.getInt(6);
                s.remaining = c.getInt(7);
                list.add(s);
            }
        }
        return list;
    }

    public synchronized void saveDailyStat(int unitId, long day, int requestCount, int fillCount) {
        ContentValues values = new ContentValues();
        values.put("unit_id", unitId);
        values.put("day", day);
        values.put("request_count", requestCount);
        values.put("fill_count", fillCount);
        getWritableDatabase().insertWithOnConflict("daily_stat", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized List<DailyStat> loadDailyStats() {
        List<DailyStat> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT unit_id, day, request_count, fill_count FROM daily_stat", null)) {
            while (c.moveToNext()) {
                DailyStat s = new DailyStat();
                s.unitId = c.getInt(0);
                s.day = c.getLong(1);
                s.requestCount = c.getInt(2);
                s.fillCount = c.getInt(3);
                list.add(s);
            }
        }
        return list;
    }

    public synchronized List<FillStat> loadFillStats() {
        List<FillStat> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(
            "SELECT unit_id, SUM(request_count), SUM(fill_count) FROM daily_stat GROUP BY unit_id", null)) {
            while (c.moveToNext()) {
                FillStat s = new FillStat();
                s.unitId = c.getInt(0);
                s.requestCount = c.getInt(1);
                s.fillCount = c.getInt(2);
                list.add(s);
            }
        }
        return list;
    }

    /** Replaces the stored counters of one frequency cap key. */
    public synchronized void saveCaps(String capKey, List<CapRecord> records) {
        SQLiteDatabase db = getWritableDatabase();
        for (CapRecord r : records) {
            ContentValues values = new ContentValues();
            values.put("cap_key", capKey);
            values.put("ad_id", r.adId);
            values.put("cap_id", r.capId);
            values.put("window_start", r.windowStart);
            values.put("count", r.count);
            values.put("cap_limit", r.limit);
            db.insertWithOnConflict("caps", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public synchronized SparseArray<String> loadProviderKeys() {
        SparseArray<String> keys = new SparseArray<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT provider_id, pkey FROM provider_key", null)) {
            while (c.moveToNext()) {
                keys.put(c.getInt(0), c.getString(1));
            }
        }
        return keys;
    }

    public synchronized void logError(int code, String message) {
        ContentValues values = new ContentValues();
        values.put("time", System.currentTimeMillis());
        values.put("code", code);
        values.put("message", message);
        getWritableDatabase().insert("error_log", null, values);
    }

    /** Forgets the stored ads, their states and the cap counters. */
    public synchronized void clear() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("ads", null, null);
        db.delete("placement_state", null, null);
        db.delete("caps", null, null);
    }
}
