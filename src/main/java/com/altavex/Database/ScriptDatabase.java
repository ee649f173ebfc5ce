/*
 * Stores scripts in one SQLite table that has an autoincrement id, a heading column and a content
 * column, reached through a lazily built singleton. Each write method opens the database through
 * the shared db field, does one insert, update or delete and closes it again. QueryData instead
 * returns a live Cursor on the open database, so the caller must read and close it.
 */
package com.altavex.Database;

import static com.altavex.Util.CameraUtil.DATABASE_NAME_SC;
import static com.altavex.Util.CameraUtil.DATABASE_VERSION;
import static com.altavex.Util.CameraUtil.KEY_ID;
import static com.altavex.Util.CameraUtil.KEY_SCRIPT_NAME;
import static com.altavex.Util.CameraUtil.SCRIPT_HEADNIG;
import static com.altavex.Util.CameraUtil.SCRIPT_TABLE;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.altavex.Model.ScriptModel;

public class ScriptDatabase extends SQLiteOpenHelper {

    private static ScriptDatabase dbInstance;
    private String CREATE_TABLE_SCRIPT;

    private SQLiteDatabase db;


    public ScriptDatabase(@androidx.annotation.Nullable Context context) {
        super(context, DATABASE_NAME_SC, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so that two threads making the first call still get one instance; later calls
     * ignore their context and reuse the first one.
     */
    public static synchronized ScriptDatabase getInstance(Context context) {
        if (dbInstance == null)
            dbInstance = new ScriptDatabase(context);
        return dbInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        CREATE_TABLE_SCRIPT = "CREATE TABLE " + SCRIPT_TABLE + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + SCRIPT_HEADNIG + " TEXT ,"
                + KEY_SCRIPT_NAME + " TEXT )";
        sqLiteDatabase.execSQL(CREATE_TABLE_SCRIPT);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Any version change drops every stored script before rebuilding the empty table.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + SCRIPT_TABLE);
        onCreate(sqLiteDatabase);
    }

    /**
     * Returns the new row id, or -1 if SQLite rejects the insert. getReadableDatabase normally
     * gives the same writable database as getWritableDatabase, which is why the insert works.
     */
    public long addScriptText(ScriptModel scriptModel) {

        db = getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_SCRIPT_NAME, scriptModel.getTextContent());
        values.put(SCRIPT_HEADNIG, scriptModel.getTextHeading());
        long rowId = db.insert(SCRIPT_TABLE, null, values);
        db.close();
        return rowId;
    }

    public long addDefaultScript(ScriptModel scriptModel) {

        Log.e("DB","Default script added");
        db = getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_SCRIPT_NAME, scriptModel.getTextContent());
        values.put(SCRIPT_HEADNIG, scriptModel.getTextHeading());
        // The id is forced to 1, so once row 1 exists, this insert fails and returns -1 instead of
        // adding a second default.
        values.put(KEY_ID,1);
        long rowId = db.insert(SCRIPT_TABLE, null, values);
        db.close();
        return rowId;
    }
    /**
     * The SQL runs exactly as given, with no bound arguments, and the database stays open for the
     * returned cursor.
     */
    public Cursor QueryData(String sql) {
        db = getReadableDatabase();
        return db.rawQuery(sql, null);
    }

    public void updateScriptData(ScriptModel scriptModel, int scriptId) {
        db = getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_SCRIPT_NAME, scriptModel.getTextContent());
        values.put(SCRIPT_HEADNIG, scriptModel.getTextHeading());
        // The where clause is built from the int id; if no row has that id, no row changes and no
        // error is raised.
        db.update(SCRIPT_TABLE, values, KEY_ID + "= " + scriptId, null);
        db.close();
    }

    public void deleteRow(int scriptId) {
        db=getReadableDatabase();
        db.delete(SCRIPT_TABLE, KEY_ID + "= " + scriptId, null);
        db.close();
    }

}
