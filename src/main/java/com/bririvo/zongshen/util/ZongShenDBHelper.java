/*
 * Opens and versions the app's SQLite database. onCreate builds five tables from model classes
 * through UtilDB.objOrmSql, each with "identity" as its autoincrement key. onUpgrade drops two of
 * those tables and calls onCreate again. newInstance shares one helper, which UtilDB.newInstance
 * wraps.
 */
package com.bririvo.zongshen.util;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bririvo.zongshen.model.CollectionCultureUsing;
import com.bririvo.zongshen.model.CollectionFitting;
import com.bririvo.zongshen.model.CollectionNewMoto;
import com.bririvo.zongshen.model.Fleet;
import com.bririvo.zongshen.model.Infomation;

public class ZongShenDBHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes Android call onUpgrade on devices that have an older database.
     */
    private final static int DB_VERSION = 13;
    private final static String DB_NAME = "zongsheng.db";

    private String mStrDropModel = "drop table if exists %s";

    public ZongShenDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All five creates share one try, so the first failure skips the rest and is only printed.
        try {
            db.execSQL(UtilDB.objOrmSql(Infomation.class, "identity"));
            db.execSQL(UtilDB.objOrmSql(Fleet.class, "identity"));
            db.execSQL(UtilDB.objOrmSql(CollectionCultureUsing.class, "identity"));
            db.execSQL(UtilDB.objOrmSql(CollectionFitting.class, "identity"));
            db.execSQL(UtilDB.objOrmSql(CollectionNewMoto.class, "identity"));
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only these two tables are dropped and rebuilt. onCreate then fails on the third, still
        // existing table and skips the rest, so the other three tables keep their rows.
        db.execSQL(String.format(mStrDropModel, Infomation.class.getSimpleName()));
        db.execSQL(String.format(mStrDropModel, Fleet.class.getSimpleName()));
        onCreate(db);
    }
    private static ZongShenDBHelper zongShenDb;
    public static ZongShenDBHelper newInstance(Context context) {
        // The first Context passed in is kept, and any later Context is ignored.
        if (zongShenDb==null) {
            zongShenDb = new ZongShenDBHelper(context);
        }
        return zongShenDb;
    }

}
