/*
 * Opens "buildings.db" at version 1 through SQLiteOpenHelper. onCreate makes the single building
 * table the first time the database is opened.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galsano.buildingsforminecraftpe.AppSingleton;

/**
 * The local catalogue: one "building" table, read and written by Building.
 */
public class AppDatabase extends SQLiteOpenHelper {

    private static AppDatabase instance;
    private final Context context;

    private AppDatabase(Context context) {
        super(context, "buildings.db", null, 1);
        this.context = context;
    }

    /**
     * One helper per application context.
     */
    public static synchronized AppDatabase getInstance() {
        // Compares contexts by identity. A different application context makes a new helper, and
        // the cached one is dropped.
        if (instance == null || instance.context != AppSingleton.getAppContext()) {
            instance = new AppDatabase(AppSingleton.getAppContext());
        }
        return instance;
    }

    public SQLiteDatabase getDatabase() {
        // Opens the database, creating it on first use, which runs onCreate.
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // bid must be present, and dt and local default to 0 when an insert leaves them out.
        db.execSQL("create table building (bid text not null, name text, cat text, "
                + "bottom_y integer, top_y integer, chunks_on_x integer, chunks_on_y integer, world_top integer, "
                + "user_id text, user_name text, ct integer, mt integer, "
                + "dt integer not null default 0, local integer not null default 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
