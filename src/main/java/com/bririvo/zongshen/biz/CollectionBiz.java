/*
 * Stores and reads saved collection entries of three kinds, each in a database table named after
 * its model class's simple name. The SQL templates are formatted with that name. The time query
 * returns the newest setup_date. The list query hands each row to a per-kind bind callback that
 * copies seven columns into a model object. Inserts and mapped selects go through mDbOject, while
 * the single-value time query reads a raw cursor from mDb.
 */
package com.bririvo.zongshen.biz;

import android.content.Context;
import android.database.Cursor;

import com.bririvo.zongshen.model.CollectionCultureUsing;
import com.bririvo.zongshen.model.CollectionFitting;
import com.bririvo.zongshen.model.CollectionNewMoto;
import com.bririvo.zongshen.model.ICollection;
import com.bririvo.zongshen.util.UtilDB;
import com.bririvo.zongshen.util.UtilDBObject;

import java.util.List;

public class CollectionBiz {

	private UtilDBObject mDbOject;
	private UtilDB mDb;
	private String mStrSqlLastUpTime;
	private String mStrSqlAllCollections;
	private UtilDBObject.bindDataMethod<CollectionCultureUsing> mBindCollectionCulture;
	private UtilDBObject.bindDataMethod<CollectionNewMoto> mBindCollectionNewMoto;
	private UtilDBObject.bindDataMethod<CollectionFitting> mBindCollectionFitting;

	public CollectionBiz(Context context) {

		mDbOject = UtilDBObject.NewInstance(context);
		mDb = UtilDB.newInstance(context);
		// The %s slot takes the table name, so CollectionFitting.class yields select
		// max(setup_date) from CollectionFitting.
		mStrSqlLastUpTime = "select max(setup_date) from %s";
		// This column order is the contract for all three bind callbacks below: index 0 is
		// identity, read as int, and 1 to 6 are read as strings. Reordering this select list
		// without changing the callbacks shifts every field.
		mStrSqlAllCollections = "select identity,title,thumbnail,current_price,cost_price,shop_Characteristic,setup_date from %s order by setup_date desc";

		mBindCollectionCulture = new UtilDBObject.bindDataMethod<CollectionCultureUsing>() {

			@Override
			public void bindData(CollectionCultureUsing t, Cursor cursor) {
				t.setIdentity(cursor.getInt(0));
				t.setTitle(cursor.getString(1));
				t.setThumbnail(cursor.getString(2));
				t.setCurrent_price(cursor.getString(3));
				t.setCost_price(cursor.getString(4));
				t.setShop_Characteristic(cursor.getString(5));
				t.setSetup_date(cursor.getString(6));
			}
		};
		mBindCollectionNewMoto = new UtilDBObject.bindDataMethod<CollectionNewMoto>() {

			@Override
			public void bindData(CollectionNewMoto t, Cursor cursor) {
				t.setIdentity(cursor.getInt(0));
				t.setTitle(cursor.getString(1));
				t.setThumbnail(cursor.getString(2));
				t.setCurrent_price(cursor.getString(3));
				t.setCost_price(cursor.getString(4));
				t.setShop_Characteristic(cursor.getString(5));
				t.setSetup_date(cursor.getString(6));
			}
		};
		mBindCollectionFitting = new UtilDBObject.bindDataMethod<CollectionFitting>() {

			@Override
			public void bindData(CollectionFitting t, Cursor cursor) {
				t.setIdentity(cursor.getInt(0));
				t.setTitle(cursor.getString(1));
				t.setThumbnail(cursor.getString(2));
				t.setCurrent_price(cursor.getString(3));
				t.setCost_price(cursor.getString(4));
				t.setShop_Characteristic(cursor.getString(5));
				t.setSetup_date(cursor.getString(6));
			}
		};

	}

	/**
	 * 描述：用来保存收藏信息
	 * 
	 * @param saveData 要保存的收藏
	 * @return
	 */
	public boolean saveCollection(List<? extends ICollection> saveData) {

		// The whole list is handed over in one call with identity given as the key column name,
		// and the boolean is whatever insertObjectList reports.
		return mDbOject.insertObjectList(saveData, "identity");
	}

	/**
	 * 描述：获取收藏中最后一条更新（标准为创建时间）
	 * 
	 * @param fclass 哪一种收藏
	 * @return
	 */
	public String getLastDownCollectionTime(Class<? extends ICollection> fclass) {
		// This default is kept only when the cursor has no row, because max() over an empty table
		// still yields one row, holding NULL.
		String resutl = "";
		Cursor nCursor = mDb.selectData(String.format(mStrSqlLastUpTime, fclass.getSimpleName()));
		if (nCursor.moveToFirst())
			resutl = nCursor.getString(0);
		// Closed on both paths, so the cursor is released whether or not a row was read.
		nCursor.close();
		return resutl;
	}

	/**
	 * 描述：获取所有的收藏信息
	 * @return
	 * @throws Exception
	 */
	public List<? extends ICollection> getAllCollectionData(Class<? extends ICollection> fclass) throws Exception {
		List<? extends ICollection> nList = null;
		String nClassName = fclass.getSimpleName();
		// Class identity picks the binder. Any class other than these two, including an unlisted
		// ICollection type, is read into CollectionNewMoto objects, while the table name still
		// comes from fclass.
		if (fclass == CollectionCultureUsing.class) {
			nList = mDbOject.selectObject(CollectionCultureUsing.class, mBindCollectionCulture,
					String.format(mStrSqlAllCollections, nClassName));
		} else if (fclass == CollectionFitting.class) {
			nList = mDbOject.selectObject(CollectionFitting.class, mBindCollectionFitting,
					String.format(mStrSqlAllCollections, nClassName));
		} else {
			nList = mDbOject.selectObject(CollectionNewMoto.class, mBindCollectionNewMoto,
					String.format(mStrSqlAllCollections, nClassName));
		}
		return nList;
	}
}
