/*
 * Persists news items and fleet entries into the Infomation and Fleet tables and reads them back,
 * either as summary lists sorted newest first or as one full record by identity. Both kinds share
 * the same SQL templates, formatted with the table name. Lists are built through bind callbacks
 * that fill four summary columns, while single-record lookups copy eight columns straight from a
 * raw cursor. Saves go through utilDBObject, passing identity as the key column; time and detail
 * queries go through utilDB.
 */
package com.bririvo.zongshen.biz;

import android.content.Context;
import android.database.Cursor;

import com.bririvo.zongshen.model.Fleet;
import com.bririvo.zongshen.model.IMessage;
import com.bririvo.zongshen.model.Infomation;
import com.bririvo.zongshen.util.UtilDB;
import com.bririvo.zongshen.util.UtilDBObject;
import com.bririvo.zongshen.util.ZongShenDBHelper;

import java.util.LinkedList;
import java.util.List;

public class InfoMationBiz {
	private UtilDBObject utilDBObject;
	private UtilDB utilDB;

	private UtilDBObject.bindDataMethod<Infomation> mInfomationBindData;
	private UtilDBObject.bindDataMethod<Fleet> mFleetBindData;
	private String mStrLastDownLoadTimeSql;
	private String mStrSelectAllMessageSql;
	private String mStrSelectOneMessageSql;
	public final static String KEY_MESSAGE_ID = "id";
	public final static String KEY_MESSAGE_TYPE = "type";

	public InfoMationBiz(Context context) {
		utilDBObject = new UtilDBObject(ZongShenDBHelper.newInstance(context));
		utilDB = new UtilDB(ZongShenDBHelper.newInstance(context));
		mStrLastDownLoadTimeSql="select max(setup_date) from %s";
		// The bind callbacks read these four columns by position, so identity must stay first and
		// thumbnail fourth. Description and the other detail fields are never set on list results.
		mStrSelectAllMessageSql = "select identity,title,setup_date,thumbnail from %s order by setup_date desc";
		// The template takes the table name and then the id, so Fleet and 42 give select ... from
		// Fleet where identity=42. The eight columns map by position onto the fields set in the
		// two getById methods.
		mStrSelectOneMessageSql = "select identity,title,description,thumbnail,subscriber_identity,disabled,indexid,setup_date  from %s where identity=%s";
		mInfomationBindData = new UtilDBObject.bindDataMethod<Infomation>() {
			@Override
			public void bindData(Infomation t, Cursor cursor) {
				// Offsets count up from nIndx, so positions 0 to 3 line up with the four columns
				// of the summary select.
				int nIndx = 0;
				t.identity = cursor.getInt(nIndx);
				t.title = cursor.getString(nIndx + 1);
				t.setup_date = cursor.getString(nIndx + 2);
				t.thumbnail = cursor.getString(nIndx + 3);
			}
		};
		mFleetBindData = new UtilDBObject.bindDataMethod<Fleet>() {
			@Override
			public void bindData(Fleet t, Cursor cursor) {

				int nIndx = 0;
				t.identity = cursor.getInt(nIndx);
				t.title = cursor.getString(nIndx + 1);
				t.setup_date = cursor.getString(nIndx + 2);
				t.thumbnail = cursor.getString(nIndx + 3);
			}
		};
	}

	/**描述：保存资讯
	 * @param infomations
	 * @return
	 */
	public boolean saveInfomations(List<Infomation> infomations) {
		return utilDBObject.insertObjectList(infomations, "identity");
	}
	/**描述：保存资讯 车队
	 * @param fleets
	 * @return
	 */
	public boolean saveFleets(List<Fleet> fleets) {
		return utilDBObject.insertObjectList(fleets, "identity");
	}

	/**描述：保存资讯详情
	 * @param message
	 * @return
	 */
	public boolean saveInfomation(IMessage message) {

		// Wrapping the single message in a list lets the same list insert serve detail saves,
		// under the same identity key column.
		List<IMessage> messages = new LinkedList<IMessage>();
		messages.add(message);
		return utilDBObject.insertObjectList(messages, "identity");
	}

	/**描述：获取资讯最后一条资讯的发布时间
	 * @return
	 */
	public String getInfomationLastDownLoadTime() {
		// The empty string survives only if the cursor has no row; an empty table still returns
		// one row, whose max() value is NULL.
		String resutl = "";
		Cursor nCursor = utilDB.selectData(String.format(mStrLastDownLoadTimeSql, "Infomation"));
		if (nCursor.moveToFirst())
			resutl = nCursor.getString(0);
		nCursor.close();
		return resutl;
	}
	/**描述：获取车队最后一条资讯的发布时间
	 * @return
	 */
	public String getFleetLastDownLoadTime() {
		String resutl = "";
		Cursor nCursor = utilDB.selectData(String.format(mStrLastDownLoadTimeSql, "Fleet"));
		if (nCursor.moveToFirst())
			resutl = nCursor.getString(0);
		nCursor.close();
		return resutl;
	}

	/**描述：获取所有资讯
	 * @return
	 */
	public List<Infomation> getAllInfomation() {
		// Only the two reflective exceptions are caught. On either one the stack trace is printed
		// and an empty list is returned, so the caller gets the same result as for an empty table.
		try {
			return utilDBObject.selectObject(Infomation.class, mInfomationBindData, String.format(mStrSelectAllMessageSql, "Infomation"));
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return new LinkedList<Infomation>();
	}

	/**
	 * 描述：获取所有车队
	 * @return
	 */
	public List<Fleet> getAllFleet() {
		// Same handling as getAllInfomation: a reflective failure yields an empty list, and any
		// other exception propagates to the caller.
		try {
			return utilDBObject.selectObject(Fleet.class, mFleetBindData, String.format(mStrSelectAllMessageSql, "Fleet"));
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return new LinkedList<Fleet>();
	}

	/**
	 * 描述：获取详情
	 * @param id 指定资讯id
	 * @return
	 */
	public Infomation getInfomationById(int id) {
		Cursor nCursor = utilDB.selectData(String.format(mStrSelectOneMessageSql, "Infomation", String.valueOf(id)));
		Infomation resutl = null;
		// When no row matches, result stays null, so callers must check for null before reading
		// fields.
		if (nCursor.moveToFirst()) {
			resutl = new Infomation();
			resutl.identity = nCursor.getInt(0);
			resutl.title = nCursor.getString(1);
			resutl.description = nCursor.getString(2);
			resutl.thumbnail = nCursor.getString(3);
			resutl.subscriber_identity = nCursor.getString(4);
			resutl.disabled = nCursor.getString(5);
			// indexid is the only column besides identity that is read as an int; all the others
			// are read as strings.
			resutl.indexid = nCursor.getInt(6);
			resutl.setup_date = nCursor.getString(7);
		}
		nCursor.close();
		return resutl;

	}
	/**
	 * 描述：获取详情
	 * @param id 指定车队id
	 * @return
	 */
	public  Fleet getFleetById(int id) {
		Cursor nCursor = utilDB.selectData(String.format(mStrSelectOneMessageSql, "Fleet", String.valueOf(id)));
		Fleet resutl = null;
		if (nCursor.moveToFirst()) {
			resutl = new Fleet();
			resutl.identity = nCursor.getInt(0);
			resutl.title = nCursor.getString(1);
			resutl.description = nCursor.getString(2);
			resutl.thumbnail = nCursor.getString(3);
			resutl.subscriber_identity = nCursor.getString(4);
			resutl.disabled = nCursor.getString(5);
			resutl.indexid = nCursor.getInt(6);
			resutl.setup_date = nCursor.getString(7);
		}
		nCursor.close();
		return resutl;
	}

}
