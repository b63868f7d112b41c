/*
 * Lets a user publish a local help request. findViews wires the buttons and fetches the province
 * list, tapping the province text opens a popup to pick one, and the publish button posts city,
 * user id and content. The pick sets Id to position+1, which is sent as city, so Id stays 0 until
 * a province is chosen. On success it shows a toast and opens ChakanQiuzhu. Both the "my posts"
 * and the "riders' posts" entries open ChakanQiuzhu, the latter with extra type "cheyou".
 */
package com.bririvo.zongshen.gerenzhongxinactivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bririvo.kits.http.HttpError;
import com.bririvo.util.PathMap;
import com.bririvo.zongshen.Common;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.adapter.PopuAdapter;
import com.bririvo.zongshen.friend.AbstractActivity;
import com.bririvo.zongshen.model.Province;
import com.bririvo.zongshen.util.HttpKit;
import com.bririvo.zongshen.util.HttpPathMapResp;
import com.bririvo.zongshen.util.MyJsonUtil;
import com.baidu.android.common.logging.Log;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布同城求助
 *
 */
public class PublishQiuzu extends AbstractActivity implements View.OnClickListener {
	private ImageView btn_back;	
	private LinearLayout ll_wodefabu;
	private LinearLayout ll_cheyoufabu;
	private Button btn_publish_wode;
	private PopupWindow pw;
	private TextView tv_title;	
	private TextView data_tv;
	private ListView data_lv;
	/**
	 * Null until getProvince succeeds. onClick opens the popup only once it is set.
	 */
	private List<Province> list = null ;
	/**
	 * Province names shown in the popup. They are rebuilt from list each time the popup opens, so
	 * they keep the same order and indices as list.
	 */
	private List<String> ls = new ArrayList<String>();
	/**
	 * 1-based position of the chosen province, sent as city. It is 0 when none has been picked.
	 */
	private int Id;
	private TextView tv_province_show;
	private EditText edt_fabu_content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,R.layout.fabu_layout);		
	}

	@Override
	protected void findViews() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);	
		ll_wodefabu = (LinearLayout) findViewById(R.id.ll_wodefabu);
		ll_wodefabu.setOnClickListener(this);		
		ll_cheyoufabu = (LinearLayout) findViewById(R.id.ll_cheyoufabu);
		ll_cheyoufabu.setOnClickListener(this);	
		btn_publish_wode = (Button) findViewById(R.id.btn_publish_wode);
		btn_publish_wode.setOnClickListener(this);	
		edt_fabu_content = (EditText) findViewById(R.id.edt_fabu_content);
		tv_province_show = (TextView) findViewById(R.id.tv_province_show);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("发布求助");
		
		// The province list loads as soon as the views are wired, so the picker is usually ready
		// by the time it is tapped.
		getProvince();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;		
		case R.id.tv_province_show:
			if(list!=null){
				initPopWindow();
			}		
			break;
			
		case R.id.ll_wodefabu://我的发布				
				Intent intent = new Intent(this, ChakanQiuzhu.class);	
				startActivity(intent);		
			break;
		case R.id.ll_cheyoufabu://车友发布
				Intent intent_cheyoufabu = new Intent(this, ChakanQiuzhu.class);	
				intent_cheyoufabu.putExtra("type", "cheyou");
				startActivity(intent_cheyoufabu);								
			break;
		case R.id.btn_publish_wode:
			sendData();
			break;	
		default:
			break;
		}
	}	
	@SuppressLint("NewApi")
	private void sendData(){
		//city user_id 
		String content = edt_fabu_content.getText().toString().trim();
		// An empty user id means no stored login.
		String userId = Common.getSharedPreferences(this).getString("_user_id", "");
		// Empty content is reported before a missing login. A request is sent only when both are
		// present.
		if (content.isEmpty()) {		
			showToastMessage("请完善求助信息");
		}else if (userId.isEmpty()) {
			showToastMessage("请登录");				
		}else{
			PathMap pathMap = new PathMap();
			// Picking the third province (position 2) sends city 3, and sending without a pick
			// sends 0.
			pathMap.put("city",Id);
			pathMap.put("user_id",userId);
			pathMap.put("content", content);
			// A failed request is silently ignored, and the form keeps its content.
			HttpKit.create().post(this,"Business/Help/publish", pathMap, new HttpPathMapResp() {
							@Override
							public void success(String result) {
								showToastMessage("您的求助已发布！");
								Intent intent = new Intent(PublishQiuzu.this, ChakanQiuzhu.class);	
								startActivity(intent);	
							}							
							@Override
							public void fail(HttpError result) {
								
							}
						});
		}		
	}
	
	private void getProvince(){
		PathMap pathMap = new PathMap();	
		HttpKit.create().post(this,getString(R.string.http_friend_bar_get_province), pathMap, new HttpPathMapResp() {
			@Override
			public void success(String result) {				
				// Parses the response into Province models through MyJsonUtil with a Gson
				// TypeToken for List<Province>.
				list = MyJsonUtil.getArrayModel(result, new TypeToken<List<Province>>() {}.getType());
				Log.i("result", "数据："+result);
			}	
			@Override
			public void fail(HttpError result) {
			}
		});
	}
	private void initPopWindow() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_listview, null);
		this.data_tv = (TextView) contentView.findViewById(R.id.data_tv);
		this.data_lv = (ListView) contentView.findViewById(R.id.data_list);
		data_tv.setText("选择省份");
		if(list != null){
			ls.clear();
			for(int i =0;i<list.size();i++){
				ls.add(list.get(i).p_name);
			}
		}
		PopuAdapter adapter = new PopuAdapter(getApplicationContext(), ls);		
		data_lv.setAdapter(adapter);
		contentView.setBackgroundColor(Color.WHITE);		
		// The popup has a fixed size of 200 by 700 pixels and is focusable, so the list receives
		// touch and key input while it is open.
		pw = new PopupWindow(contentView, 200,700, true);
		
		if(pw != null){
			pw.dismiss();
		}
		pw.showAsDropDown(tv_province_show);
			// Selection events come from keyboard or trackball focus changes, and both of them
			// close the popup without changing the choice.
			data_lv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					pw.dismiss();
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					pw.dismiss();
				}
			});

		data_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes ls, which follows list order, so the shown name and the Id sent
				// as city stay in step.
				tv_province_show.setText(ls.get(position).toString());
				Id = position+1;
				Log.i("result", "data_lv被选中的下标："+position);
				pw.dismiss();
			}

		});
	}
	
		
}
