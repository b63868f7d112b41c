/*
 * Maps entity objects to SQLite rows by reflection. insertObjectList builds one insert-or-replace
 * statement per object from its public non-static fields, with the class's simple name as the
 * table, and runs them all inside one transaction. selectObject runs a query and has a
 * caller-supplied bindDataMethod fill a fresh instance for each row. NewInstance shares one object
 * built on ZongShenDBHelper.
 */
package com.bririvo.zongshen.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 实体数据库工具类：表名为实体的类名，列为实体的公有属性（与{@link UtilDB#objOrmSql}建的表相同）
 * **/
public class UtilDBObject extends UtilDB {

	private SQLiteOpenHelper mDatabase;
	/**
	 * Shared instance returned by NewInstance, created on its first call.
	 */
	private static UtilDBObject DB;

	public UtilDBObject(SQLiteOpenHelper database) {
		super(database);
		this.mDatabase = database;
	}

	public static UtilDBObject NewInstance(Context context) {
		if (DB == null) {
			DB = new UtilDBObject(ZongShenDBHelper.newInstance(context));
		}
		return DB;
	}

	/**
	 * 查询结果绑定到实体的方法
	 */
	public interface bindDataMethod<T> {
		void bindData(T t, Cursor cursor);
	}

	/**
	 * 保存实体集合，采用事务提交。主键相同的记录被替换，主键为0的实体新增一条
	 * 
	 * @param objList
	 *            要保存的实体
	 * @param primaryKey
	 *            主键名称
	 * @return 全部保存成功返回true;否则false
	 */
	public boolean insertObjectList(List<? extends Object> objList, String primaryKey) {
		SQLiteDatabase db = mDatabase.getWritableDatabase();
		boolean mBlnResult = false;
		try {
			db.beginTransaction();
			for (Object obj : objList) {
				StringBuilder columns = new StringBuilder();
				StringBuilder marks = new StringBuilder();
				List<Object> values = new ArrayList<Object>();
				// getFields returns public fields only, inherited ones included.
				for (Field field : obj.getClass().getFields()) {
					Object value = field.get(obj);
					// 常量和空值不保存
					if (Modifier.isStatic(field.getModifiers()) || value == null
							|| (primaryKey.equals(field.getName()) && "0".equals(value.toString()))) {
						continue;
					}
					// Example: a Car with public id=0 and name="a" and primaryKey "id" gives
					// insert or replace into Car(name) values(?), leaving the id to the table; a
					// non-zero id is written and replaces the row with that key.
					columns.append(columns.length() > 0 ? "," : "").append(field.getName());
					marks.append(marks.length() > 0 ? "," : "").append("?");
					values.add(value);
				}
				insertData(String.format("insert or replace into %s(%s) values(%s)", obj.getClass().getSimpleName(),
						columns, marks), values.toArray());
			}
			// Reached only when every object was written. Any exception skips it, so
			// endTransaction rolls back and false is returned. An empty list commits nothing and
			// returns true.
			db.setTransactionSuccessful();
			mBlnResult = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return mBlnResult;
	}

	/**
	 * 查询实体集合
	 * 
	 * @param clazz
	 *            实体类，需要无参构造方法
	 * @param bindData
	 *            每一行数据绑定到实体的方法
	 * @param sql
	 *            查询语句
	 * @return 实体集合
	 */
	public <T> List<T> selectObject(Class<T> clazz, bindDataMethod<T> bindData, String sql)
			throws InstantiationException, IllegalAccessException {
		List<T> list = new LinkedList<T>();
		Cursor cursor = selectData(sql);
		try {
			while (cursor.moveToNext()) {
				// Needs an accessible no-arg constructor, or newInstance throws to the caller; the
				// cursor is still closed by the finally block.
				T t = clazz.newInstance();
				bindData.bindData(t, cursor);
				list.add(t);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
