/*
 * Lists the replies to one travel post and lets the user add a reply. onCreate reads the post id
 * and publisher id from the "bundle" extra. findView then wires the back and send buttons,
 * attaches the adapter to the shared mListReply and loads the list. Sending needs non-empty input
 * and a stored user id, or else the login screen opens. A successful post reloads the whole list
 * and clears the input.
 */
package com.bririvo.zongshen.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvo.activity.BaseActivity;
import com.bririvo.kits.http.HttpError;
import com.bririvo.util.PathMap;
import com.bririvo.zongshen.Common;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.adapter.ReplyAdapter;
import com.bririvo.zongshen.login.Denglu_Activity;
import com.bririvo.zongshen.model.FanTravel;
import com.bririvo.zongshen.model.Reply;
import com.bririvo.zongshen.util.HttpKit;
import com.bririvo.zongshen.util.HttpPathMapResp;
import com.bririvo.zongshen.util.MyJsonUtil;
import com.bririvo.zongshen.util.MyListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class FansTravel_HuifuActivity extends BaseActivity {

	private EditText mEdtReply;
	private MyListView mListViewReply;

	private List<Reply> mListReply;
	private ReplyAdapter mAdapterReply;
	private FanTravel model;
	/**
	 * fabuid is the publisher id and id is the post identity, both taken from the launching
	 * bundle.
	 */
	private int fabuid,id;
	private TextView huifu;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fanstravel_huifu_layout);
		// The launcher must supply the "bundle" extra; without it bunle is null and the getInt
		// calls throw.
		final Bundle bunle =getIntent().getBundleExtra("bundle");
		fabuid = bunle.getInt("fabuid");
		id = bunle.getInt("id");
		findView();

	}

	private void findView() {

		((TextView) this.findViewById(R.id.tv_title)).setText("摩迷回复");
		ImageView img =(ImageView) findViewById(R.id.btn_back);
		img.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mEdtReply = (EditText) this.findViewById(R.id.edit_reply);
		
		 huifu = (TextView) findViewById(R.id.img_travels_reply);
		 huifu.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// length() counts every character, so input made only of spaces still passes
					// and is sent.
					if (mEdtReply.length() > 0) {
						reply();
					} else {
						showToastMessage("请输入内容");
					}		
				}
			});
		 mListViewReply = (MyListView) findViewById(R.id.fans_travel_ltv_reply_content);
         // The adapter keeps this list instance, so downLoadReply refreshes by clearing and
         // refilling it rather than replacing it.
         mListReply = new ArrayList<Reply>();
         mAdapterReply = new ReplyAdapter(mListReply,this);
         mListViewReply.setAdapter(mAdapterReply);

         downLoadReply();
	}
	
	private void reply ()
	{
		final String content = mEdtReply.getText().toString();
		
		PathMap map = new PathMap();
		map.put("text", content);
		map.put("identity", id);
		// An empty stored user id is treated as not logged in; the reply is not sent and must be
		// submitted again after login.
		String subid =Common.getSharedPreferences(this).getString("_user_id", "");
		if (subid.length()==0) {
			
		showToastMessage("请登录");
		Intent intent = new Intent(this,Denglu_Activity.class);
		intent.putExtra("loginReq", "1");
		
		startActivity(intent);
		}
		else
		{
			map.put("subscriber_identity", subid);
			
			HttpKit.create().post(this, getString(R.string.http_friend_fans_add_reply), map, new HttpPathMapResp() {
				
				@Override
				public void success(String result) {
				
					showToastMessage("回复成功");
					// The list is fetched again from the server instead of adding the new reply
					// locally.
					downLoadReply();
					mEdtReply.setText("");
					
				}
				
				@Override
				public void fail(HttpError result) {
					
				}
			});
		}
	}
	
    private void downLoadReply()
    {
    	PathMap path =new PathMap();
    	// The reply list is queried by both the post identity and the publisher id.
    	path.put("identity", id);
    	path.put("subscriber_identity", fabuid);
    	
    	HttpKit.create().get(getString(R.string.http_friend_fans_reply_list), path, new HttpPathMapResp() {
			
			@Override
			public void success(String result) {
				
				// The list is cleared before parsing, so a parse failure leaves it empty and the
				// catch still notifies the adapter to show that.
				mListReply.clear();
				try {
					List<Reply>_list = MyJsonUtil.getArrayModel(result, new TypeToken<List<Reply>>(){}.getType());
					mListReply.addAll(_list);
					mAdapterReply.notifyDataSetChanged();					
				} catch (Exception e) {
					mAdapterReply.notifyDataSetChanged();
					showToastMessage("下载数据失败");
				}
				
				
			}
			
			@Override
			public void fail(HttpError result) {
				
			}
		});
    	
    }

}
