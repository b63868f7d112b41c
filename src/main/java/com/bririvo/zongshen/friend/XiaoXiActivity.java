/*
 * Shows the list of people who sent greetings to a user. On creation it reads an optional "u_id"
 * extra, builds the views and calls `getdata`. `getdata` posts that id, or the logged-in user's
 * stored id when the extra is null or empty, to the reply_list endpoint. The "show_data" array of
 * the reply becomes `Xiaoxi` objects in `listxiaoxi`, which are shown through `XiaoXiAdapeter`, or
 * a toast is shown when the array is empty. The back button only finishes the activity.
 */
package com.bririvo.zongshen.friend;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bririvo.activity.BaseActivity;
import com.bririvo.kits.Apps;
import com.bririvo.zongshen.Common;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.adapter.XiaoXiAdapeter;
import com.bririvo.zongshen.model.Xiaoxi;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 所有加人的消息的list
 * 
 */
public class XiaoXiActivity extends BaseActivity implements View.OnClickListener {

	public ImageView btn_back;
	private TextView tv_title;
	private ListView listView;
	/**
	 * `getdata` appends to this list without clearing it; the adapter is given this same list
	 * object.
	 */
	private List<Xiaoxi> listxiaoxi=new ArrayList<Xiaoxi>();
	private SharedPreferences preferences;
	/**
	 * Overwritten in `onCreate` by the "u_id" extra, which may be null when the caller passes
	 * none.
	 */
	String u_id="";
	private XiaoXiAdapeter adapeter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.fujinderenxiaoxi);
		preferences=Common.getSharedPreferences(this);
	
	   u_id=getIntent().getStringExtra("u_id");
	   Log.i("getinfo", "消息 u_id：：："+u_id);
		initviews();

	}

	private void initviews() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("打招呼的人");
		listView=(ListView) findViewById(R.id.xiaoxileibiao);
		getdata();
	}
	
	
	
	public void getdata(){
		HttpUtils httpUtils=new HttpUtils();
		RequestParams params=new RequestParams();
		// A null or empty extra falls back to the stored "_user_id", which is itself "" when
		// nobody is logged in.
		if(u_id!=null&&!"".equals(u_id)){
			params.addQueryStringParameter("u_id", u_id);
		}else{
			params.addQueryStringParameter("u_id", preferences.getString("_user_id", ""));
		}
		// The id travels as a query-string parameter even though the request method is POST.
		httpUtils.send(HttpRequest.HttpMethod.POST, Apps.apiUrl()+"System/Authority/reply_list/token", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				// 返回数据含密码和 token，不写入日志
				Log.i("getinfo", "返@#@#@####@SSS回结果：：");
				try {
					JSONObject jso=new JSONObject(responseInfo.result);
					JSONArray jsonArray=jso.getJSONArray("show_data");
					
					for(int t=0;t<jsonArray.length();t++){
						JSONObject jsonObject=jsonArray.getJSONObject(t);
						// `getString` throws a `JSONException` if any listed key is missing. That
						// stops parsing, so items added before the bad one stay in `listxiaoxi`,
						// but no adapter is set and nothing is shown.
						Xiaoxi xiaoxi=new Xiaoxi(
								jsonObject.getString("id"),jsonObject.getString("text"),
								jsonObject.getString("id"),jsonObject.getString("sent_identity"),
								jsonObject.getString("setup_date"),jsonObject.getString("showid"),
								jsonObject.getString("status"),jsonObject.getString("identity"),
								jsonObject.getString("actype"),jsonObject.getString("is_yezhu"),
								jsonObject.getString("actype_identity"),jsonObject.getString("charactar_identity"),
								jsonObject.getString("username"),jsonObject.getString("fullname"),
								jsonObject.getString("head_portrait"),jsonObject.getString("description"),
								jsonObject.getString("password"),jsonObject.getString("password_actype"),
								jsonObject.getString("mail"),jsonObject.getString("mobile"),
								jsonObject.getString("scope"),jsonObject.getString("street_array"),
								jsonObject.getString("business_array"),jsonObject.getString("office_array"),
								jsonObject.getString("allfw_array"),jsonObject.getString("quanzi_array"),
								jsonObject.getString("disabled"),jsonObject.getString("subscriber_identity"),
								jsonObject.getString("carmobile"),jsonObject.getString("integral"),
								jsonObject.getString("gold"),jsonObject.getString("lat"),
								jsonObject.getString("lng"),jsonObject.getString("adress"),
								jsonObject.getString("token"),jsonObject.getString("user_id"));
						listxiaoxi.add(xiaoxi);
						
					}
				
					// Only an empty "show_data" array reaches this toast; a missing array throws
					// and is only printed.
					if(listxiaoxi.size()==0){
					Toast.makeText(XiaoXiActivity.this, "没有数据", Toast.LENGTH_LONG).show();
					
					}else{
						// The adapter also receives the `ListView` itself, not just the context
						// and data.
						adapeter=new XiaoXiAdapeter(XiaoXiActivity.this, listxiaoxi,listView);
						listView.setAdapter(adapeter);
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("getinfo", "失败方法：：：："+msg);
			}
		});
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}

	}
}
