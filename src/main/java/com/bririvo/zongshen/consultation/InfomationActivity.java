/*
 * Shows a two-tab list that switches between news items and fleet entries, starting from locally
 * stored news and then replacing it with data fetched from the server. Each refresh first asks a
 * count endpoint how many rows exist, derives a page count, clears the shared list and then
 * requests every page at once, prepending each page as its response arrives. mBlnIsInfomation
 * records which tab is active and steers refresh, so onClick must set it before a pull-to-refresh
 * runs. Tapping a row saves that message locally and opens InfomationDetailActivity with the row's
 * type and id.
 */
package com.bririvo.zongshen.consultation;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.bririvo.activity.BaseActivity;
import com.bririvo.kits.http.HttpError;
import com.bririvo.util.PathMap;
import com.bririvo.widget.RefreshAndReadMoreListView;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.adapter.InfoMationAdapter;
import com.bririvo.zongshen.biz.InfoMationBiz;
import com.bririvo.zongshen.model.Fleet;
import com.bririvo.zongshen.model.IMessage;
import com.bririvo.zongshen.model.Infomation;
import com.bririvo.zongshen.util.HttpKit;
import com.bririvo.zongshen.util.HttpPathMapResp;
import com.bririvo.zongshen.util.MyJsonUtil;
import com.bririvo.zongshen.util.UtilMessage;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfomationActivity extends BaseActivity implements
		View.OnClickListener {
	private RefreshAndReadMoreListView mListViewInfomation;
	/**
	 * Passed by reference to the adapter, so any change here must be followed by a notify call on
	 * mAdapterInfomation for the list to redraw.
	 */
	private LinkedList<IMessage> mListInfomationData;
	private InfoMationAdapter mAdapterInfomation;
	private InfoMationBiz mBizInfomation;
	private TextView mTxtTopFleet;
	private TextView mTxtTopNews;
	/**
	 * Used both to compute the page count from the total and as the page_size request parameter,
	 * so the two always agree.
	 */
	private final int PAGE_SIZE=20;
	/**
	 * true while the news tab is active, false for the fleet tab; read by pull-to-refresh to pick
	 * which endpoint to reload.
	 */
	private boolean mBlnIsInfomation=true;
	private int mIntSelectColor;
	private int mIntUnSelectColor;
	private String mStrFleetUrl;
	private String mStrInfomationUrl;
	private String mStrInfomationCount;
	private String mStrFleetCount;
	/**
	 * One request map reused by every request; each method clears it before filling it.
	 */
	private PathMap args;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infomation);
		// Must run before findView, which attaches mAdapterInfomation and reads local data through
		// mBizInfomation.
		initObject();
		findView();
		setListner();
	}

	private void initObject() {
		mListInfomationData = new LinkedList<IMessage>();
		mBizInfomation = new InfoMationBiz(this);
		args = new PathMap();
		mStrFleetUrl = "Qhsg/QHProject/index/alt/json";
		mStrInfomationUrl = "Qhsg/Information/index/alt/json";
		mStrInfomationCount="Qhsg/Information/row/alt/json";
		mStrFleetCount="Qhsg/QHProject/row/alt/json";
		mAdapterInfomation = new InfoMationAdapter(this, mListInfomationData);
		mIntSelectColor=getResources().getColor(R.color.consultation_top_selected);
		mIntUnSelectColor=getResources().getColor(R.color.consultation_top_unselected);
		
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAdapterInfomation.endRun();
	}
	private void findView() {
		((TextView) findViewById(R.id.tv_title)).setText("最新资讯");
		mListViewInfomation = (RefreshAndReadMoreListView) findViewById(R.id.infomation_ltv_infomation_content);
		mTxtTopFleet=(TextView) findViewById(R.id.infomation_txt_title_fleet);
		mTxtTopNews=(TextView) findViewById(R.id.infomation_txt_title_news);
		
		mListViewInfomation.setAdapter(mAdapterInfomation);
		mListViewInfomation.setOnRefreshListener(new RefreshAndReadMoreListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
					if(mBlnIsInfomation){
						checkInfomationUpdate();
					}else{
						checkFleetUpdate();
					}
					// Runs right after the request is queued, before any reply; the download
					// callbacks call it again when the last page arrives.
					mListViewInfomation.onRefreshComplete();
			}
		});
		// Local data is shown first so the list is not empty while the server is queried.
		mListInfomationData.addAll(mBizInfomation.getAllInfomation());
		mAdapterInfomation.notifyDataSetChanged();
		checkInfomationUpdate();
	}

	private void setListner() {
		mListViewInfomation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int indext,
					long id) {
				Intent intent = new Intent(InfomationActivity.this,
						InfomationDetailActivity.class);
				// Subtracts 2 to turn the list-view position into a data index, so position 2
				// reads element 0.
				IMessage message = mListInfomationData.get(indext - 2);
				intent.putExtra("type", message.getMessageType());
				intent.putExtra("id", message.getIdentity());
				if(mBlnIsInfomation){
					mBizInfomation.saveInfomation(message);	
				}else{
					mBizInfomation.saveInfomation(message);
				}
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.infomation_txt_title_news:
			mBlnIsInfomation=true;
			mTxtTopNews.setTextColor(mIntSelectColor);
			mTxtTopFleet.setTextColor(mIntUnSelectColor);
			checkInfomationUpdate();
			break;
		case R.id.infomation_txt_title_fleet:
			mBlnIsInfomation=false;
			mTxtTopNews.setTextColor(mIntUnSelectColor);
			mTxtTopFleet.setTextColor(mIntSelectColor);
			checkFleetUpdate();
			break;
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}

	}
	
	private void checkInfomationUpdate(){
		args.clear();
		final String lastDownLoadTime=mBizInfomation.getInfomationLastDownLoadTime();
		HttpKit.create().post(mStrInfomationCount, args, new HttpPathMapResp() {
			
			@Override
			public void success(String json) {
				Log.i("getinfo", "最新资讯个11111：：：："+json);
				if(json!=null&&json.length()>0){
					JSONArray array;
					try {
						array = new JSONArray(json);
						JSONObject row = array.getJSONObject(0);
						int count=row.getInt("count(*)");
						// Ceiling division: a count of 45 gives 45/20 = 2 with remainder 5, so 3
						// pages are requested.
						int pageCount=count/PAGE_SIZE;
						if(count%PAGE_SIZE!=0){
							pageCount+=1;
						}
						// With a count of 0 the list is left as it is, so locally loaded rows stay
						// visible.
						if(pageCount>0){
							mListInfomationData.clear();
							mAdapterInfomation.notifyDataSetInvalidated();
						}
						// All page requests are started together without waiting for each other;
						// pages are numbered from 1.
						for(int i=1;i<=pageCount;i++){
							downLoadInfomation(i, lastDownLoadTime,pageCount);
						}
						}catch (Exception e) {
						e.printStackTrace();
						UtilMessage.hintMessage(InfomationActivity.this, "网络不给力，请稍后");
					}
				}
			}
			
			@Override
			public void fail(HttpError result) {

		}});

	}
	private void checkFleetUpdate(){
		args.clear();
		final String lastDownLoadTime=mBizInfomation.getFleetLastDownLoadTime();
		HttpKit.create().post(mStrFleetCount, args, new HttpPathMapResp() {
			
			@Override
			public void success(String json) {
				Log.i("getinfo", "最新资讯个2222：：：："+json);
				if(json!=null&&json.length()>0){
					JSONArray array;
					try {
						array = new JSONArray(json);
						JSONObject row = array.getJSONObject(0);
						String str=row.getString("count(*)");
						// Unlike the news count, this value is read as a string and parsed; a
						// non-numeric value throws and reaches the catch below, which shows the
						// hint.
						int count=Integer.parseInt(str);
						int pageCount=count/PAGE_SIZE;
						if(count%PAGE_SIZE!=0){
							pageCount+=1;
						}
						if(pageCount>0){
							mListInfomationData.clear();
							mAdapterInfomation.notifyDataSetInvalidated();
						}
						for(int i=1;i<=pageCount;i++){
							downLoadFleet(i, lastDownLoadTime,pageCount);
						}
					}catch (Exception e) {
						e.printStackTrace();
						UtilMessage.hintMessage(InfomationActivity.this, "网络不给力，请稍后");
					}
				}
			}
			
			@Override
			public void fail(HttpError result) {

		}});
	}
	private void downLoadInfomation(final int page,String lastDownLoadTime,final int end){
		args.clear();
		args.put("page_size", PAGE_SIZE);
		args.put("page", page);
		HttpKit.create().post(this, mStrInfomationUrl, args,new HttpPathMapResp() {

			@Override
			public void success(String json) {
				Log.i("getinfo", "下载新闻数据::::::"+json);
				System.out.println("下载新闻数据::::::"+json);
				try {
					List<Infomation> mlist = MyJsonUtil.getModel(
							json, new TypeToken<List<Infomation>>() {
							}.getType());
					Log.i("result", "数据返回条数：>>>>"+(mlist == null ? 0 : mlist.size()));
					if (mlist != null && mlist.size() > 0) {
						// Each page is inserted at the front, so a page whose response arrives
						// later ends up above earlier ones.
						mListInfomationData.addAll(0, mlist);
						mAdapterInfomation.notifyDataSetChanged();
					}
					// Only the request for the last page ends the refresh indicator, whether or
					// not that response was the last to come back.
					if(end==page){
						mListViewInfomation.onRefreshComplete();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(InfomationActivity.this, "下载数据失败", Toast.LENGTH_SHORT).show();
				}	
			}

			@Override
			public void fail(HttpError result) {
				System.out.println(result);
					
			}
		});
	}
	
	private void downLoadFleet(final int page, String loastDownLoadTime,final int end){
		args.clear();
		args.put("page_size", PAGE_SIZE);
		args.put("page", page);
		HttpKit.create().post(this, mStrFleetUrl, args, new HttpPathMapResp() {
			@Override
			public void success(String json) {
				Log.i("getinfo", "下载车队数据:::::"+json);
				try {
					List<Fleet> mlist = MyJsonUtil.getModel(
							json, new TypeToken<List<Fleet>>() {
							}.getType());
					if (mlist != null && mlist.size() > 0) {
						Log.i("getinfo", "下载车队数据:::::"+"1211111111111111");
						mListInfomationData.addAll(0, mlist);
						mAdapterInfomation.notifyDataSetChanged();
					}
					if(end==page){
						mListViewInfomation.onRefreshComplete();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(InfomationActivity.this, "下载数据失败", Toast.LENGTH_SHORT).show();
				}
				
			}

			@Override
			public void fail(HttpError result) {
				System.out.println(result);	
			}
		});
		
	}

}
