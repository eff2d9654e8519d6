/*
 * Keeps the ad-network data in one SQLite file at schema version 1, where onCreate builds five
 * tables the first time the database is opened. Every public method is synchronized on this
 * helper, so reads and writes through it run one at a time, and each method opens the database on
 * demand. Saves of placement state, daily stats and caps upsert by primary key, so a later save
 * for the same key overwrites the earlier row instead of adding to it. The load methods read whole
 * tables into plain objects, and two of them map the same rows again into the stats classes the
 * debug snapshot uses.
 */
package com.elderix.sdk.adnetwork.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import com.elderix.sdk.adnetwork.stats.CampaignState;
import com.elderix.sdk.adnetwork.stats.FreqCap;
import com.elderix.sdk.adnetwork.stats.UnitStat;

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
        // The auto-increment id becomes the resp id that loadResponses keys the stored JSON by.
        db.execSQL("CREATE TABLE ads (id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT)");
        // key is the primary key, so each ad or campaign has at most one state row.
        db.execSQL("CREATE TABLE placement_state (key TEXT PRIMARY KEY, state INTEGER, request_count INTEGER, request_time INTEGER,"
            + " last_impression_time INTEGER, impression_count INTEGER, click_count INTEGER, remaining INTEGER)");
        // The composite key allows one row per unit per day.
        db.execSQL("CREATE TABLE daily_stat (unit_id INTEGER, day INTEGER, request_count INTEGER, fill_count INTEGER, PRIMARY KEY (unit_id, day))");
        // There is one row per cap_key and cap_id pair, and saveCaps relies on this to overwrite
        // counters.
        db.execSQL("CREATE TABLE caps (cap_key TEXT, ad_id INTEGER, cap_id INTEGER, window_start INTEGER, count INTEGER, cap_limit INTEGER,"
            + " PRIMARY KEY (cap_key, cap_id))");
        // This table has no primary key, so each logError call adds a row, and clear leaves these
        // rows in place.
        db.execSQL("CREATE TABLE error_log (time INTEGER, code INTEGER, message TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized long insertAd(String json) {
        ContentValues values = new ContentValues();
        values.put("json", json);
        // Returns the new row id, or -1 if the insert fails; that id is the key the ad later has
        // in loadResponses.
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
        // CONFLICT_REPLACE deletes any row with the same key and inserts this one, so every column
        // is overwritten rather than merged.
        getWritableDatabase().insertWithOnConflict("placement_state", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized List<PlacementState> loadPlacementStates() {
        List<PlacementState> list = new ArrayList<>();
        // The column order in this SELECT fixes the cursor indexes read below, so a new column
        // must be added in both places.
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
        // Counts are stored as given: saving unit 3 for a day twice, with 5 and then 2 requests,
        // leaves 2, so callers must pass full totals.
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

    public synchronized List<UnitStat> loadUnitStats() {
        List<UnitStat> list = new ArrayList<>();
        // Reads the same daily_stat rows as loadDailyStats, mapping day to date and fill_count to
        // response.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT unit_id, day, request_count, fill_count FROM daily_stat", null)) {
            while (c.moveToNext()) {
                UnitStat s = new UnitStat();
                s.unitId = c.getInt(0);
                s.date = c.getLong(1);
                s.request = c.getInt(2);
                s.response = c.getInt(3);
                list.add(s);
            }
        }
        return list;
    }

    /** Each ad's stored delivery state (reuse and file size are in the request columns); allowedImpression: remaining, -1 no limit. */
    public synchronized List<CampaignState> loadCampaignStates() {
        List<CampaignState> list = new ArrayList<>();
        // Reuses loadPlacementStates; this nested synchronized call works because Java monitors
        // are reentrant.
        for (PlacementState p : loadPlacementStates()) {
            CampaignState s = new CampaignState();
            s.campaignId = p.key;
            s.status = p.state;
            s.reused = p.requestCount;
            s.totalFileSize = p.requestTime;
            s.lastView = p.lastImpressionTime;
            s.totalImpression = p.impressionCount;
            s.totalClick = p.clickCount;
            s.allowedImpression = p.remaining;
            list.add(s);
        }
        return list;
    }

    /** The frequency-cap counters; a cap key "name/<seconds>" has a sliding window of that many seconds. */
    public synchronized List<FreqCap> loadFreqCaps() {
        List<FreqCap> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT cap_key, window_start, count FROM caps", null)) {
            while (c.moveToNext()) {
                FreqCap f = new FreqCap();
                f.labelName = c.getString(0);
                f.firstView = c.getLong(1);
                f.impressions = c.getInt(2);
                String key = f.labelName;
                // Only a key that ends in a slash and digits gets a window: "daily/86400" gives
                // 86,400 × 1000 = 86,400,000 ms, while "daily" gives 0.
                f.slidingWindow = key.matches(".*/\\d+") ? Long.parseLong(key.substring(key.lastIndexOf('/') + 1)) * 1000L : 0;
                list.add(f);
            }
        }
        return list;
    }

    /** Replaces the stored counters of one frequency cap key. */
    public synchronized void saveCaps(String capKey, List<CapRecord> records) {
        SQLiteDatabase db = getWritableDatabase();
        // Each record upserts its own (cap_key, cap_id) row outside any transaction, and rows of
        // this key that are not in records keep their values; an empty list writes nothing.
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

    /** The ad responses the networks sent, by the row id each got when stored (its resp id). */
    public synchronized SparseArray<String> loadResponses() {
        SparseArray<String> responses = new SparseArray<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT id, json FROM ads", null)) {
            while (c.moveToNext()) {
                // SparseArray keys are ints, so the row id is read with getInt.
                responses.put(c.getInt(0), c.getString(1));
            }
        }
        return responses;
    }

    public synchronized void logError(int code, String message) {
        ContentValues values = new ContentValues();
        // Stamps the wall-clock time, in ms, at which the error was logged.
        values.put("time", System.currentTimeMillis());
        values.put("code", code);
        values.put("message", message);
        getWritableDatabase().insert("error_log", null, values);
    }

    /** Forgets the stored ads, their states and the cap counters. */
    public synchronized void clear() {
        SQLiteDatabase db = getWritableDatabase();
        // daily_stat and error_log are not touched, so unit stats and the error log survive a
        // clear.
        db.delete("ads", null, null);
        db.delete("placement_state", null, null);
        db.delete("caps", null, null);
    }
}
