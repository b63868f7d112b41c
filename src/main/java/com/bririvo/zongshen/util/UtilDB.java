/*
 * Wraps a SQLiteOpenHelper with helpers for raw SQL. A single insert binds varargs values by
 * position. A batch insert binds a list of rows inside one transaction. The class also offers
 * delete, select and count queries, plus objOrmSql, which builds a create-table statement from a
 * class's public fields. newInstance shares one UtilDB over the shared ZongShenDBHelper, and
 * bindData is the single place that maps Java values to SQLite bindings for both insert paths.
 */
package com.bririvo.zongshen.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 数据库工具类
 * **/
public class UtilDB {

    private SQLiteOpenHelper database;
    private static UtilDB DB;

    public UtilDB(SQLiteOpenHelper database) {
        this.database = database;
    }

    public static UtilDB newInstance(Context context) {
        if (DB == null) {
            DB = new UtilDB(ZongShenDBHelper.newInstance(context));
        }
        return DB;
    }

    /**
     * 插入一条数据
     *
     * @param sql       需要执行的sql
     * @param insertObj 需要插入的实体数据
     * @return 返回插入数据的行ID
     */
    public long insertData(String sql, Object... insertObj) {
        // Values bind to the statement's "?" slots in order, and SQLite parameter positions start
        // at 1. executeInsert returns the new row ID.
        SQLiteStatement sqLiteStatement = database.getWritableDatabase().compileStatement(sql);

        int mIntObjLength = insertObj.length;

        for (int i = 0; i < mIntObjLength; i++) {
            bindData(sqLiteStatement, insertObj[i], i + 1);
        }

        return sqLiteStatement.executeInsert();
    }

    /**
     * 插入多条数据，采用事物提交方式。
     *
     * @param sql
     * @param insertObj
     * @return 全部插入成功返回true;否则false
     */
    public boolean insertData(String sql, List<Object[]> insertObj) {
        SQLiteDatabase batchInsertdb = database.getWritableDatabase();
        boolean mBlnResult = false;
        // 批量插入
        try {
            batchInsertdb.beginTransaction();
            SQLiteStatement sqLiteStatement = batchInsertdb.compileStatement(sql);
            // The column count comes from the first row, so an empty list throws inside the try
            // and the method returns false. A shorter later row throws and rolls back every row,
            // while extra values in a longer row are ignored.
            int mOBJLength = insertObj.get(0).length;
            for (Object[] objs : insertObj) {
                // Clearing the bindings stops a value from the previous row from carrying over
                // into this one.
                sqLiteStatement.clearBindings();
                for (int i = 0; i < mOBJLength; i++) {
                    bindData(sqLiteStatement, objs[i], i + 1);
                }
                sqLiteStatement.executeInsert();
            }
            // Any exception skips this line, so endTransaction in finally rolls back every row
            // inserted so far instead of committing part of the batch.
            batchInsertdb.setTransactionSuccessful();
            mBlnResult = true;
        } catch (Exception e) {
        } finally {
            batchInsertdb.endTransaction();
        }
        return mBlnResult;
    }

    /**
     * 删除多条数据
     *
     * @param removeSql
     */
    public void deleteData(String removeSql) {
        // The SQL runs as given, with no bound arguments.
        SQLiteDatabase sqLiteDatabase = database.getWritableDatabase();
        sqLiteDatabase.execSQL(removeSql);
    }


    /**
     * 未作处理
     */
    public void updateData() {

    }

    /**
     * 查询数据
     *
     * @param sql
     * @param obj
     */
    public Cursor selectData(String sql, String... obj) {
        SQLiteDatabase selectDB = database.getReadableDatabase();
        // The returned Cursor is still open, and the caller must close it.
        return selectDB.rawQuery(sql, obj);
    }

    /**
     * 统计数据条数
     *
     * @param sql
     * @param selectArgs
     * @return 没有结果时返回-1
     */
    public int count(String sql, String... selectArgs) {
        SQLiteDatabase selectDB = database.getReadableDatabase();
        Cursor cursor = selectDB.rawQuery(sql, selectArgs);
        // The result is the first column of the first row, such as the value of a "select count(*)
        // ..." query, or -1 when the query returns no rows.
        int mIntCount = cursor.moveToFirst() != true ? -1 : cursor.getInt(0);
        cursor.close();
        return mIntCount;
    }


    /**
     * 数据绑定方法，将实体数据绑定至{@link SQLiteStatement }
     *
     * @param sqLiteStatement sqLiteStatement sql语句编译
     * @param obj             需要插入的数据
     * @param position        绑定的流序号
     */
    public static void bindData(SQLiteStatement sqLiteStatement, Object obj, int position) {
        // A null obj throws here. Dispatch is by exact class. A Boolean binds as 1 or 0, like the
        // integer column objOrmSql gives it. Anything other than Long, Boolean, String or byte[]
        // goes through parseDouble, so Integer 5 binds as 5.0 and non-numeric text throws
        // NumberFormatException.
        Class<?> objClass = obj.getClass();
        if (objClass == Long.class) {
            sqLiteStatement.bindLong(position, (Long) obj);
            return;
        }
        if (objClass == Boolean.class) {
            sqLiteStatement.bindLong(position, (Boolean) obj ? 1 : 0);
            return;
        }
        if (objClass == String.class) {
            sqLiteStatement.bindString(position, (String) obj);
            return;
        }
        if (objClass == byte[].class) {
            sqLiteStatement.bindBlob(position, (byte[]) obj);
            return;
        }
        sqLiteStatement.bindDouble(position, Double.parseDouble(obj.toString()));
    }

    /**
     * 建表SQL
     *
     * @param clazz      需要映射的类
     * @param primaryKey 主键名称
     * @return 建表语句
     * @throws Exception 如果类中没有属性, 抛出异常
     */
    public static String objOrmSql(Class<?> clazz, String primaryKey) throws Exception {
        StringBuffer sb = new StringBuffer("create table ");
        // getFields returns only public fields, inherited ones included, and their order is not
        // guaranteed, so column order can vary.
        Field[] fields = clazz.getFields();
        if (fields.length == 0) {
            throw new Exception("该对象没有属性");
        }
        sb.append(clazz.getSimpleName());
        // The primary-key column always comes first as an autoincrement integer, whether or not
        // the class has a field of that name.
        sb.append(String.format("(%s integer primary key autoincrement,", primaryKey));
        Class<?> type = null;

        for (Field field : fields) {
            // 判断主键是否相同
            if (primaryKey.equals(field.getName())) {
                // A field named like the primary key is skipped so the column is not declared
                // twice.
                continue;
            }
            type = field.getType();
            // 拼写属性和类型
            sb.append(field.getName());
            sb.append(" ");
            // Ints and booleans map to integer, byte arrays to blob, and floats and doubles to
            // real. Every other type, String included, becomes text.
            if (type == int.class || type == Integer.class || type == boolean.class || type == Boolean.class) {
                sb.append("integer");
            } else if (type == byte[].class || type == Byte[].class) {
                sb.append("blob");
            } else if (type == float.class || type == Float.class || type == Double.class || type == double.class) {
                sb.append("real");
            } else {
                sb.append("text");
            }
            sb.append(",");

        }
        // The trailing comma becomes the closing parenthesis. A class Item with public fields name
        // (String) and n (int) and key "identity" gives "create table Item(identity integer
        // primary key autoincrement,name text,n integer)".
        sb.setCharAt(sb.length() - 1, ')');
        return sb.toString();
    }
}
