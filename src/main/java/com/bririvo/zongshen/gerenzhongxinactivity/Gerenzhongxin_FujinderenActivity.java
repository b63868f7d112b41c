/*
 * Shows a list of nearby users fetched for the stored user id and opens a second screen for a
 * tapped one. Unlike the two screens above, it uses the app's own HttpKit, whose success callback
 * receives the raw response string. getNearPeople parses that string with Gson into Near objects
 * and replaces the contents of mListNears, which the adapter shares. A tap stores the row's id in
 * the id field, fires getupdate with it and starts the next screen with the row's fullname,
 * sent_identity and head_portrait in a Bundle.
 */
package com.bririvo.zongshen.gerenzhongxinactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvo.activity.BaseActivity;
import com.bririvo.kits.http.HttpError;
import com.bririvo.util.PathMap;
import com.bririvo.widget.RefreshAndReadMoreListView;
import com.bririvo.widget.RefreshAndReadMoreListView.OnRefreshListener;
import com.bririvo.zongshen.Common;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.adapter.Gerenzhongxin_fujinderenActivitiesAdapter;
import com.bririvo.zongshen.model.Near;
import com.bririvo.zongshen.util.HttpKit;
import com.bririvo.zongshen.util.HttpPathMapResp;
import com.bririvo.zongshen.util.MyJsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class Gerenzhongxin_FujinderenActivity extends BaseActivity implements OnClickListener {

	private ImageView btn_back;
	private RefreshAndReadMoreListView listview;
	private Gerenzhongxin_fujinderenActivitiesAdapter fjdr_adapter;
	/**
	 * Backing list shared with the adapter; it is created in findview, so findview must run before
	 * getNearPeople.
	 */
	private List<Near> mListNears;
	/**
	 * Set by the item click just before getupdate, which reads it as the "suber_identity"
	 * parameter.
	 */
	private String id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gerenzhongxin_fujinderen_layout);
		
		((TextView) findViewById(R.id.tv_title)).setText("附近的人");
		
		String userId = Common.getSharedPreferences(this).getString("_user_id", "");
		showToastMessage(userId+"==");
		
		findview();
		
		getNearPeople();
		
	}
	
	private void findview(){
		btn_back=(ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
		listview=(RefreshAndReadMoreListView) findViewById(R.id.lst_fjdr);
		mListNears = new ArrayList<Near>();
		fjdr_adapter=new Gerenzhongxin_fujinderenActivitiesAdapter(this,mListNears);
		listview.setAdapter(fjdr_adapter);
		
		listview.setOnItemClickListener(new OnItemClickListener() {
			//点击
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long arg3) {
				// Positions are one ahead of list indexes. Each value is concatenated with an
				// empty string, so a null reference field becomes the text "null".
				String name= mListNears.get(position -1).fullname+"";
				String id= mListNears.get(position -1).sent_identity+"";
				Gerenzhongxin_FujinderenActivity.this.id=  mListNears.get(position -1).id+"";
				String img= mListNears.get(position -1).head_portrait+"";
			
				Bundle b = new Bundle();
				b.putString("name", name);
				// The "id" passed on is the row's sent_identity, not the id field that getupdate
				// sends.
				b.putString("id", id);
				b.putString("img", img);
				
				// Runs asynchronously; the next screen starts without waiting for its response.
				getupdate();
				
				Intent mIntent = new Intent(Gerenzhongxin_FujinderenActivity.this,Gerenzhongxin_Fujinderen2Activity.class).putExtra("bundle", b);
				startActivity(mIntent);
				
			}
		});
		listview.setOnRefreshListener(new OnRefreshListener() {
			//刷新
			@Override
			public void onRefresh() {
				mListNears.clear();
				fjdr_adapter.notifyDataSetChanged();
				// The list is emptied at once and stays empty if the request fails or its body
				// cannot be parsed.
				getNearPeople();
				listview.onRefreshComplete(); 
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back: finish(); break;
		}
		
	}
	
	private void getupdate(){
		 PathMap params = new  PathMap();
		 params.put("suber_identity", id);
		 
		 HttpKit.create().get(Gerenzhongxin_FujinderenActivity.this, "Authentication/ShowPeople/speckshow/alt/json", 
				 params, new HttpPathMapResp() {
			
			@Override
			public void success(String result) {
				try{
					// Shows the raw response text as a toast.
					showToastMessage(result);
					
				}catch(Exception mE){
					
				}
			
				
			}
			
			@Override
			public void fail(HttpError result) {
				
			}
		});
	}
	
	private void getNearPeople(){
		PathMap params = new PathMap();
		String userId = Common.getSharedPreferences(this).getString("_user_id", "");
		// The stored user id is sent even when it is empty.
		params.put("suber_identity", userId);
		params.put("showid",0);
		HttpKit.create().get(Gerenzhongxin_FujinderenActivity.this, "Authentication/ShowPeople/showindex/alt/json", params, new HttpPathMapResp() {
			
			@Override
			public void success(String result) {
				try {
					// If parsing throws, the empty catch below leaves the list and adapter
					// unchanged.
					List<Near> mList= MyJsonUtil.getArrayModel(result, new TypeToken<List<Near>>(){}.getType());
					mListNears.clear();
					mListNears.addAll(mList);
					fjdr_adapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
				

			}
			
			@Override
			public void fail(HttpError result) {
			
			}
		});
	}
	
}
