/*
 * Lets a signed-in user publish a discussion for a chosen province. findViews binds the widgets
 * and starts an asynchronous province request that fills list. Tapping the province field opens a
 * popup built from list. Clicking an entry shows its name and stores its p_id in provinceId.
 * Publishing checks the province, then the title and content, then the stored user id, before
 * posting. On success it moves to FriendBarActivity.
 */
package com.bririvo.zongshen.friend;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bririvo.kits.http.HttpError;
import com.bririvo.util.PathMap;
import com.bririvo.zongshen.Common;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.adapter.PopuAdapter;
import com.bririvo.zongshen.login.Denglu_Activity;
import com.bririvo.zongshen.model.Province;
import com.bririvo.zongshen.util.HttpKit;
import com.bririvo.zongshen.util.HttpPathMapResp;
import com.bririvo.zongshen.util.MyJsonUtil;
import com.baidu.android.common.logging.Log;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友吧话题发布
 *
 *
 */
@SuppressLint("NewApi")
public class BarPublishDiscuss extends AbstractActivity {
    /**
     * data_tv and data_lv belong to the popup layout and are bound again each time the popup is
     * built.
     */
    private TextView mTxtTitle, data_tv;// 标头
    private Button discuss_btn_publish; // 发布按钮
    private EditText mEdtDiscussTitle; // 讨论标题
    private EditText mEdtContent; // 讨论内容
    private ListView data_lv; // 显示省份
    /**
     * Stays null until the province request succeeds. Index i here matches index i in ls once
     * initPopWindow has run.
     */
    private List<Province> list = null; // 接收返回数据
    /**
     * Display names for the popup rows, rebuilt from list every time the popup opens.
     */
    private List<String> ls = new ArrayList<String>();

    private TextView publish_fast_txt_time; // 讨论省份
    private PopupWindow pw;

    /**
     * Stays zero until a province is clicked in the popup, and publish refuses to send while it is
     * zero.
     */
    private int provinceId; // 省份id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_bar_publish_discuss);
    }

    /**
     * Posts with an empty parameter map and parses the JSON array reply into Province objects. A
     * failure is ignored, which leaves list null so the popup shows no rows.
     */
    private void getProvince() {
        PathMap pathMap = new PathMap();
        HttpKit http = HttpKit.create();
        http.post(this, getString(R.string.http_friend_bar_get_province), pathMap, new HttpPathMapResp() {

            @Override
            public void success(String result) {
                list = MyJsonUtil.getArrayModel(result, new TypeToken<List<Province>>() {
                }.getType());

                Log.i("result", "数据：" + result);

            }

            @Override
            public void fail(HttpError result) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Calling super first keeps the back button handling from AbstractActivity.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.publish_fast_txt_time: // 省份讨论选择
                initPopWindow();
                break;
            case R.id.discuss_btn_publish: // 发布
                publish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void findViews() {
        publish_fast_txt_time = (TextView) findViewById(R.id.publish_fast_txt_time);

        mTxtTitle = (TextView) findViewById(R.id.tv_title);
        mTxtTitle.setText("讨论发布");
        mEdtContent = (EditText) findViewById(R.id.publish_discuss_edt_content);
        mEdtDiscussTitle = (EditText) findViewById(R.id.publish_discuss_edt_title);
        discuss_btn_publish = (Button) findViewById(R.id.discuss_btn_publish);

        // The request is asynchronous. If the popup is opened before the reply arrives, list is
        // still null and the popup is empty.
        getProvince();

    }

    /**
     * 选择省份
     */
    private void initPopWindow() {
        final LayoutInflater inflater = LayoutInflater.from(BarPublishDiscuss.this);

		/* 自定义布局中有一个ListView */
        final View contentView = inflater.inflate(R.layout.popupwindow_listview, null);

        data_tv = (TextView) contentView.findViewById(R.id.data_tv);
        data_lv = (ListView) contentView.findViewById(R.id.data_list);

			/* 构建数据 */
        data_tv.setText("选择省份");

        // Clearing first stops repeated opens from appending the names again, so three provinces
        // stay three rows on the second open.
        ls.clear();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ls.add(list.get(i).p_name);
            }
        }
			/* 适配器 */
        PopuAdapter adapter = new PopuAdapter(getApplicationContext(), ls);
        data_lv.setAdapter(adapter);
			
			/* 设置背景 */
        contentView.setBackgroundColor(Color.WHITE);
			
			/* 创建PopupWindow */
        pw = new PopupWindow(contentView, 200, 700, true);

        // The window built just above has a fixed size of 200 by 700 pixels and is focusable. It
        // is anchored under the province field below.
        if (pw != null) {
            pw.dismiss();
        }

			/* 显示 */
        pw.showAsDropDown(publish_fast_txt_time);

			/**
			 * 监听
			 */
        data_lv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Any selection change, or losing the selection, closes the popup. The province itself
            // is only recorded by the click listener below.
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

            // position indexes both ls and list. They line up because ls was filled from list in
            // the same order.
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                publish_fast_txt_time.setText(ls.get(position)
                        .toString());
                // Stores the clicked province's p_id; 0 stays free to mean "not chosen". This
                // value is sent as p_id.
                provinceId = list.get(position).p_id;
                Log.i("result", "data_lv被选中的下标：" + position);
                pw.dismiss();
            }
        });

    }

    /**
     * 发布
     */

    private void publish() {
        // p_id is put into the map before the other checks, but the map is only sent when every
        // check passes.
        PathMap pathMap = new PathMap();

        // Checks run in order: province, then title and content, then login. Each failure shows
        // one message and stops there.
        if (provinceId == 0) {
            Toast.makeText(this, "请选择省份！", Toast.LENGTH_LONG).show();
        } else {
            int p_id = provinceId;
            pathMap.put("p_id", p_id);
            Log.i("result", "p_id的值：" + p_id);

            String title = mEdtDiscussTitle.getText().toString().trim();
            String content = mEdtContent.getText().toString().trim();
            SharedPreferences preper = Common.getSharedPreferences(this);
            // An empty stored user id is treated as not logged in.
            String userId = preper.getString("_user_id", "");
            if (title.isEmpty() || content.isEmpty()) {
                showToastMessage("请完善讨论信息");
            } else {
                if (userId.isEmpty()) {
                    showToastMessage("请登录");
                    // The login screen is opened with loginReq set to "1", and this screen stays
                    // open underneath it.
                    Intent intent = new Intent(this, Denglu_Activity.class);
                    intent.putExtra("loginReq", "1");
                    startActivity(intent);
                } else {
                    pathMap.put("title", title);
                    pathMap.put("description", content);
                    pathMap.put("subscriber_identity", userId);
                    HttpKit http = HttpKit.create();
                    http.post(this, getString(R.string.http_friend_bar_discuss_publish), pathMap, new HttpPathMapResp() {

                        // Shows the server's message field, then replaces this screen with
                        // FriendBarActivity. The failure callback does nothing, so the form stays
                        // filled in.
                        @Override
                        public void success(String result) {
                            showToastMessage(MyJsonUtil.getValue(result, "message").getAsString());


                            startActivity(new Intent(BarPublishDiscuss.this, FriendBarActivity.class));
                            finish();

                        }

                        @Override
                        public void fail(HttpError result) {

                        }
                    });

                }

            }
        }
    }

}
