/*
 * Holds one building record and moves it between a local SQLite table and a Firestore collection.
 * Three static list methods read pages of ten rows from the local building table on
 * BackgroundExecutor and hand the results to a BuildingCallback through the main handler; two
 * others query the buildings collection in Firestore and call back from the task's completion
 * listener. saveToDb writes an instance into the table keyed by bid, and toMap builds the field
 * map for Firestore. lastNoLocalMt reads the newest mt among non-local rows, the same kind of
 * value listWithMt takes as its bound.
 */
package com.galsano.buildingsforminecraftpe.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.galsano.buildingsforminecraftpe.AppSingleton;

import utils.BackgroundExecutor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import database.AppDatabase;
import app.support.Logger;
import app.support.PrefsUtil;

public class Building {
    private static final String TAG = "===Building===";
    /**
     * Used by exist, lastNoLocalMt and saveToDb; the three paged list queries spell the table name
     * out in their SQL.
     */
    public static final String BUILDING_TABLE = "building";

    /**
     * Stored in the bid column; it is also the base name that getImage and getZip build file names
     * from.
     */
    private String id;

    private String name;

    private String cat;

    private int bottomY;

    private int topY;

    private int chunksOnY;

    private int chunksOnX;

    private int worldTop;

    private String userId;

    private String userName;

    /**
     * Creation time in epoch milliseconds, as getDate reads it; the local list queries sort by it,
     * newest first.
     */
    private long ct;

    /**
     * Compared against the bound in listWithMt and picked as the maximum in lastNoLocalMt.
     */
    private long mt;

    /**
     * The local list queries return only rows whose dt is 0.
     */
    private long dt;

    /**
     * Persisted as 1 or 0 in the local column and read back as true only for 1.
     */
    private boolean local;

    private NativeAd nativeAd;

    /**
     * Only setNativeAd sets this, and no method clears it.
     */
    private boolean ad;

    /**
     * Counts rows with the given bid, so the result is true for one or more matches and false for
     * none.
     */
    public static boolean exist(String bid) {
        SQLiteDatabase database = AppDatabase.getInstance().getDatabase();
        // Returns 0 when no non-local row exists; the query has limit 1, so the loop reads at most
        // one row.
        Cursor cursor = database.rawQuery("select count(*) from " + BUILDING_TABLE + " where bid=?", new String[]{bid});
        int count = 0;
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count > 0;
    }

    public static long lastNoLocalMt() {
        long last = 0;
        SQLiteDatabase database = AppDatabase.getInstance().getDatabase();
        Cursor cursor = database.rawQuery("select mt from " + BUILDING_TABLE + " where local=? order by mt desc limit 1", new String[]{"0"});
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                last = cursor.getLong(0);
            }
        }
        cursor.close();
        return last;
    }

    /**
     * Page is 1-based with ten rows per page: page 1 gives offset 0 and page 3 gives offset 20.
     * The name filter matches the key anywhere in the name, so a key of oak becomes %oak%; any %
     * or _ inside the key acts as a LIKE wildcard, and a null key is concatenated as the text
     * null.
     */
    public static void listSearch(final String key, final int page, final BuildingCallback callback) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase database = AppDatabase.getInstance().getDatabase();
                Cursor cursor = database.rawQuery("select bid, bottom_y, top_y, chunks_on_x, chunks_on_y, world_top, name, " +
                                "user_id, user_name, ct, local from building where name like ? and dt=0 order by ct desc limit ? offset ?",
                        new String[]{"%" + key + "%", "10", (page - 1) * 10 + ""});
                final List<Building> buildings = new ArrayList<Building>();
                // Skipping the loop on zero rows leaves the list empty, so the callback still
                // receives an empty list rather than null.
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        Building building = new Building();
                        building.setId(cursor.getString(0));
                        building.setBottomY(cursor.getInt(1));
                        building.setTopY(cursor.getInt(2));
                        building.setChunksOnX(cursor.getInt(3));
                        building.setChunksOnY(cursor.getInt(4));
                        building.setWorldTop(cursor.getInt(5));
                        building.setName(cursor.getString(6));

                        building.setUserId(cursor.getString(7));
                        building.setUserName(cursor.getString(8));

                        building.setCt(cursor.getLong(9));
                        // Only the stored value 1 counts as local, the encoding that saveToDb
                        // writes.
                        building.setLocal(cursor.getInt(10) == 1);

                        buildings.add(building);
                    }
                }
                cursor.close();
                // The query runs on a background thread, but the result is posted to the main
                // handler so the callback can touch UI state.
                BackgroundExecutor.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.call(buildings);
                    }
                });
            }
        });
    }

    /**
     * Fetches the Firestore documents with local set to true, newest ct first. The callback runs
     * from the task listener and gets an empty list when the query fails.
     */
    public static void listWithLocal(final BuildingCallback callback) {
        AppSingleton.getFirestore().collection("buildings").whereEqualTo("local", true)
                .orderBy("ct", Query.Direction.DESCENDING)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(Task<QuerySnapshot> task) {
                        List<Building> buildings = new ArrayList<Building>();

                        if (task.isSuccessful()) {
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                Logger.logInfo(TAG, document.getId() + " => " + document.getData());
                                // toObject maps document fields onto this class through its
                                // no-argument constructor and setters, so Firestore field names
                                // must match the bean property names that toMap also writes.
                                buildings.add(document.toObject(Building.class));
                            }
                        } else {
                            Logger.logErrorWithThrowable(TAG, "Error getting documents: ", task.getException());
                        }
                        callback.call(buildings);
                    }
                });
    }

    /**
     * Returns every remote building newer than lastMt, ordered by mt, newest first, using lastMt as
     * the query bound. Only non-local documents with status 1 are requested.
     */
    public static void listWithMt(final long lastMt, final BuildingCallback callback) {
        // Remote buildings are fetched at most once per day
        String date = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
        // The stored value is a dd-MM-yyyy day string; a second call on the same day passes null,
        // not an empty list, so callers must check for null.
        String lastDate = PrefsUtil.getPref("ListFirebaseDBLastDateKey2", "");
        if (lastDate.equals(date)) {
            Logger.logInfo(TAG, "has loaded listWithMt");
            callback.call(null);
            return;
        } else {
            Logger.logInfo(TAG, "load listWithMt");
            // The day is recorded before the query is sent, so any later call that day returns
            // null whatever this query's outcome.
            PrefsUtil.putPref("ListFirebaseDBLastDateKey2", date);
        }
        AppSingleton.getFirestore().collection("buildings")
                .whereEqualTo("local", false)
                .whereEqualTo("status", 1)
                .orderBy("mt", Query.Direction.DESCENDING)
                .endBefore(lastMt)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(Task<QuerySnapshot> task) {
                        List<Building> buildings = new ArrayList<Building>();

                        if (task.isSuccessful()) {
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                Logger.logInfo(TAG, document.getId() + " => " + document.getData());
                                buildings.add(document.toObject(Building.class));
                            }
                        } else {
                            Logger.logErrorWithThrowable(TAG, "Error getting documents: ", task.getException());
                        }
                        callback.call(buildings);
                    }
                });
    }

    /**
     * Same paging and columns as listSearch, but the category must equal cat exactly.
     */
    public static void listWithCat(final String cat, final int page, final BuildingCallback callback) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase database = AppDatabase.getInstance().getDatabase();
                Cursor cursor = database.rawQuery("select bid, bottom_y, top_y, chunks_on_x, chunks_on_y, world_top, name, user_id, " +
                                "user_name, ct, local from building where cat=? and dt=0 order by ct desc limit ? offset ?",
                        new String[]{cat, "10", (page - 1) * 10 + ""});
                final List<Building> buildings = new ArrayList<Building>();
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        Building building = new Building();
                        building.setId(cursor.getString(0));
                        building.setBottomY(cursor.getInt(1));
                        building.setTopY(cursor.getInt(2));
                        building.setChunksOnX(cursor.getInt(3));
                        building.setChunksOnY(cursor.getInt(4));
                        building.setWorldTop(cursor.getInt(5));
                        building.setName(cursor.getString(6));

                        building.setUserId(cursor.getString(7));
                        building.setUserName(cursor.getString(8));

                        building.setCt(cursor.getLong(9));
                        building.setLocal(cursor.getInt(10) == 1);

                        buildings.add(building);
                    }
                }
                cursor.close();
                BackgroundExecutor.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.call(buildings);
                    }
                });
            }
        });
    }

    /**
     * Same paging and columns as listSearch, limited to rows whose user_id equals userId.
     */
    public static void listWithUser(final String userId, final int page, final BuildingCallback callback) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase database = AppDatabase.getInstance().getDatabase();
                Cursor cursor = database.rawQuery("select bid, bottom_y, top_y, chunks_on_x, chunks_on_y, world_top, name, user_id, " +
                                "user_name, ct, local from building where user_id = ? " +
                                "and dt=0 order by ct desc limit ? offset ?",
                        new String[]{userId, "10", (page - 1) * 10 + ""});
                final List<Building> buildings = new ArrayList<Building>();
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        Building building = new Building();
                        building.setId(cursor.getString(0));
                        building.setBottomY(cursor.getInt(1));
                        building.setTopY(cursor.getInt(2));
                        building.setChunksOnX(cursor.getInt(3));
                        building.setChunksOnY(cursor.getInt(4));
                        building.setWorldTop(cursor.getInt(5));
                        building.setName(cursor.getString(6));

                        building.setUserId(cursor.getString(7));
                        building.setUserName(cursor.getString(8));

                        building.setCt(cursor.getLong(9));
                        building.setLocal(cursor.getInt(10) == 1);

                        buildings.add(building);
                    }
                }
                cursor.close();
                BackgroundExecutor.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.call(buildings);
                    }
                });
            }
        });
    }

    public int getBottomY() {
        return bottomY;
    }

    public String getCat() {
        return cat;
    }

    public int getChunksOnX() {
        return chunksOnX;
    }

    public int getChunksOnY() {
        return chunksOnY;
    }

    public long getCt() {
        return ct;
    }

    /**
     * Returns an empty string when ct is 0; otherwise it formats ct as epoch milliseconds in the
     * device's default time zone, for example 0 elsewhere but 86400000 as 02-01-1970 00:00:00 in
     * UTC.
     */
    public String getDate() {
        if (ct == 0) {
            return "";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        return dateFormat.format(new Date(ct));
    }

    public long getDt() {
        return dt;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return id + ".jpeg";
    }

    public long getMt() {
        return mt;
    }

    public String getName() {
        return name;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public int getTopY() {
        return topY;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Falls back to userId when the name is null or empty, so saveToDb and toMap store the id in
     * place of a blank name.
     */
    public String getUserName() {
        if (userName == null || "".equals(userName)) {
            return userId;
        }
        return userName;
    }

    public int getWorldTop() {
        return worldTop;
    }

    public String getZip() {
        return getId() + ".zip";
    }

    public boolean isAd() {
        return ad;
    }

    public boolean isLocal() {
        return local;
    }

    /**
     * Upserts by bid: exist decides between update and insert, as two separate statements. local
     * is written as 1 or 0.
     */
    public void saveToDb() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("bid", getId());
        contentValues.put("name", getName());
        contentValues.put("cat", getCat());
        contentValues.put("bottom_y", getBottomY());
        contentValues.put("top_y", getTopY());
        contentValues.put("chunks_on_y", getChunksOnY());
        contentValues.put("chunks_on_x", getChunksOnX());
        contentValues.put("world_top", getWorldTop());
        contentValues.put("user_id", getUserId());
        contentValues.put("user_name", getUserName());
        contentValues.put("ct", getCt());
        contentValues.put("mt", getMt());
        contentValues.put("dt", getDt());
        contentValues.put("local", isLocal() ? 1 : 0);
        if (exist(getId())) {
            SQLiteDatabase database = AppDatabase.getInstance().getDatabase();
            database.update(BUILDING_TABLE, contentValues, "bid=?", new String[]{getId()});
        } else {
            SQLiteDatabase database = AppDatabase.getInstance().getDatabase();
            database.insert(BUILDING_TABLE, null, contentValues);
        }
    }

    public void setBottomY(int bottomY) {
        this.bottomY = bottomY;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public void setChunksOnX(int chunksOnX) {
        this.chunksOnX = chunksOnX;
    }

    public void setChunksOnY(int chunksOnY) {
        this.chunksOnY = chunksOnY;
    }

    public void setCt(long ct) {
        this.ct = ct;
    }

    public void setDt(long dt) {
        this.dt = dt;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public void setMt(long mt) {
        this.mt = mt;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Marks the item as an ad whenever this is called, even if nativeAd is null.
     */
    public void setNativeAd(NativeAd nativeAd) {
        ad = true;
        this.nativeAd = nativeAd;
    }

    public void setTopY(int topY) {
        this.topY = topY;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setWorldTop(int worldTop) {
        this.worldTop = worldTop;
    }

    /**
     * Keys use the bean property names, such as bottomY, rather than the SQLite column names, such
     * as bottom_y.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", getId());
        map.put("name", getName());
        map.put("cat", getCat());
        map.put("bottomY", getBottomY());
        map.put("topY", getTopY());
        map.put("chunksOnX", getChunksOnX());
        map.put("chunksOnY", getChunksOnY());
        map.put("worldTop", getWorldTop());

        map.put("userId", getUserId());
        map.put("userName", getUserName());

        map.put("ct", getCt());
        map.put("mt", getMt());
        map.put("dt", getDt());
        map.put("local", isLocal());
        // Every map is written with status 0, while listWithMt requests only status 1, so a
        // document saved as written here is not returned by that query.
        map.put("status", 0);
        return map;
    }

    /**
     * Receives the list result; listWithMt passes null when it skips the same-day fetch.
     */
    public interface BuildingCallback {
        void call(List<Building> buildings);
    }
}
