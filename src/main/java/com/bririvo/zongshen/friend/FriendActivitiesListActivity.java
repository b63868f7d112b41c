/*
 * Lists the latest fan activities. It requests page 1 with size 20000 and parses every "show_data"
 * entry, including its "thumbail" images, into Zuixinhuodong objects. The parsed items replace the
 * contents of the list the adapter was built on, so the adapter and the click handler share one
 * list instance. Pull-to-refresh repeats the same request, and tapping a row opens
 * FriendActivitiesDetailActivity with that activity's identity as the "id" extra.
 */
package com.bririvo.zongshen.friend;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bririvo.activity.BaseActivity;
import com.bririvo.kits.http.HttpError;
import com.bririvo.util.PathMap;
import com.bririvo.widget.RefreshAndReadMoreListView;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.adapter.FansActivitysAdapter;
import com.bririvo.zongshen.model.Image;
import com.bririvo.zongshen.model.Zuixinhuodong;
import com.bririvo.zongshen.util.HttpKit;
import com.bririvo.zongshen.util.HttpPathMapResp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendActivitiesListActivity extends BaseActivity implements View.OnClickListener{
    
    private FansActivitysAdapter mAdapter;
    /**
     * Created once in initObject and never reassigned. downLoad only clears it and refills it, so
     * the adapter keeps seeing the same instance.
     */
    private List<Zuixinhuodong> mListActivityContent;
    private RefreshAndReadMoreListView listview_activities;
    private TextView mTxtRight;
    private TextView mTxtTitle;
    private String mStrDownLoadData;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activities_list);
        // initObject must run before findView, because findView binds the adapter that initObject
        // creates. The download started in initObject calls back into listview_activities, which
        // findView assigns.
        initObject();
        findView();
        setListener();
    }
    
    private void initObject() {
        mListActivityContent = new ArrayList<Zuixinhuodong>();
        mAdapter = new FansActivitysAdapter(mListActivityContent,this);
        mStrDownLoadData = getString(R.string.http_friend_fans_activity);//最新活动地址；
        downLoad();
    }
    
    private void downLoad() {
        PathMap args = new PathMap();
        args.put("page", 1);
        // A size of 20000 on page 1 asks for every activity in one response, so the list never
        // pages.
        args.put("size", 20000);
        HttpKit.create().get(FriendActivitiesListActivity.this, mStrDownLoadData, args, new HttpPathMapResp() {
            
            @Override
            public void success(String result) {
                Log.i("result", "最新活动：" + result);
                System.out.println("最新活动：" + result);
                // Parsing into a local list means the adapter's list is touched only once, after
                // parsing ends.
                List<Zuixinhuodong> list = new ArrayList<Zuixinhuodong>();
                try {
                    JSONObject jObj = new JSONObject(result);
                    JSONArray jArr = jObj.getJSONArray("show_data");
                    for (int i = 0; i < jArr.length(); i++) {
                        Zuixinhuodong mod = new Zuixinhuodong();
                        JSONObject jo = jArr.getJSONObject(i);
                        Log.i("result", "jArr:::"+jArr.length());
                        // The numeric fields arrive as JSON strings and are turned into ints with
                        // Integer.parseInt.
                        mod.identity = Integer.parseInt(jo.getString("identity"));
                        mod.title = jo.getString("title");
                        mod.description = jo.getString("description");
                        mod.disabled = jo.getString("disabled");
                        mod.address = jo.getString("address");
                        mod.subscriber_identity = Integer.parseInt(jo.getString("subscriber_identity"));
                        mod.indexid = Integer.parseInt(jo.getString("indexid"));
                        mod.setup_date = jo.getString("setup_date");
                        mod.thumbnail = jo.getString("thumbnail");
                        // The JSON key "start_Time" is stored in the field start_time.
                        mod.start_time = jo.getString("start_Time");
                        mod.classidentity = Integer.parseInt(jo.getString("classidentity"));
                        
                        // "thumbail" is read as a string first. An empty string means the activity
                        // has no images; otherwise the same key is read again as an array. Either
                        // way mod.thumbail is non-null.
                        String string = jo.getString("thumbail");
                        mod.thumbail = new ArrayList<Image>();
                        if (!string.equals("")) {
                            JSONArray arry = jo.getJSONArray("thumbail");
                            for (int j = 0; j < arry.length(); j++) {
                                Log.i("result", "thumbail:::"+arry.length());
                                JSONObject jsonObj = arry.getJSONObject(j);
                                Image img = new Image();
                                img.id = Integer.parseInt(jsonObj.getString("id"));
                                img.identity = Integer.parseInt(jsonObj.getString("identity"));
                                img.imgss = jsonObj.getString("imgss");
                                img.setup_date = jsonObj.getString("setup_date");
                                mod.thumbail.add(img);
                            }
                        }
                        
                        list.add(mod);
                    }
                } catch (JSONException e) {
                    // After a JSONException, the activities parsed before the failure still reach
                    // the screen, because the code below always runs.
                    e.printStackTrace();
                }
                Log.i("result", "list的数据大小："+list.size());
                mListActivityContent.clear();
                mListActivityContent.addAll(list);
                mAdapter.notifyDataSetChanged();
                // The refresh indicator is ended on both success and failure, so a pull-to-refresh
                // never stays spinning after a response.
                listview_activities.onRefreshComplete();
            }
            
            @Override
            public void fail(HttpError result) {
                listview_activities.onRefreshComplete();
                showToastMessage("下载数据失败");
            }
        });
    }
    
    private void findView() {
        mTxtTitle = (TextView) findViewById(R.id.tv_title);
        mTxtTitle.setText("最新活动");
        
        mTxtRight = (TextView) findViewById(R.id.tv_right);
        mTxtRight.setVisibility(View.VISIBLE);
        
        listview_activities = (RefreshAndReadMoreListView) findViewById(R.id.listview_activities);
        listview_activities.setAdapter(mAdapter);
        listview_activities.setOnRefreshListener(new RefreshAndReadMoreListView.OnRefreshListener() {
            
            @Override
            public void onRefresh() {
                // A refresh repeats the full page-1 request and replaces every row.
                downLoad();
            }
        });
        
        
    }
    
    private void setListener() {
        listview_activities.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FriendActivitiesListActivity.this,FriendActivitiesDetailActivity.class);
                // Subtracting one maps list positions to data indexes, which assumes one row
                // before the data. Position 1 therefore opens the activity at index 0.
                intent.putExtra("id", mListActivityContent.get(position-1).identity);
                Log.i("getinfo", "传的id：：：：：：：：：：：：：：：：：："+mListActivityContent.get(position-1).identity);
                startActivity(intent);
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                // The right-hand title text opens PublishExercise.
                startActivity(new Intent(this, PublishExercise.class));
                break;
            case R.id.btn_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
