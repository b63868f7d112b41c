/*
 * Shows one fan activity picked by the integer "id" extra. On creation it sends two HTTP requests:
 * one for the activity's title, start time, description and images, and one for the list of people
 * who have joined. Each request fills the views from its own callback. The start-time text shown
 * on screen is later compared with today's date, so the join button either shows an expiry toast
 * or opens a dialog. The dialog's fields feed sendCanyuDetail, which checks them, posts them and
 * reloads the participant list when the post succeeds.
 */
package com.bririvo.zongshen.friend;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bririvo.activity.BaseActivity;
import com.bririvo.kits.Apps;
import com.bririvo.kits.http.HttpError;
import com.bririvo.util.PathMap;
import com.bririvo.zongshen.Common;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.adapter.CanyuHuodongDetailAdapter;
import com.bririvo.zongshen.login.Denglu_Activity;
import com.bririvo.zongshen.model.CanyuHuodongDetail;
import com.bririvo.zongshen.model.Huodongxiangqing;
import com.bririvo.zongshen.model.Image;
import com.bririvo.zongshen.util.HttpKit;
import com.bririvo.zongshen.util.HttpPathMapResp;
import com.bririvo.zongshen.util.MyJsonUtil;
import com.bririvo.zongshen.util.MyListView;
import com.bririvo.zongshen.util.TimeUtils;
import com.bririvo.zongshen.util.UtilCachImage;
import com.bririvo.zongshen.util.UtilImage;
import com.bririvo.zongshen.util.UtilPager;
import com.bririvo.zongshen.util.UtilString;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendActivitiesDetailActivity extends BaseActivity implements View.OnClickListener{
    
    private TextView tv_title;
    private ImageView btn_back;
    private TextView tv_activities_detail_title;
    private TextView tv_activities_detail_time;
    private TextView tv_activities_detail_content;
    private ViewPager viewPager;
    private LinearLayout viewGroup;
    private MyListView lv_canyu;
    /**
     * Collects participants parsed by getCanyuDetail. After a full parse it is handed to a new
     * adapter and then replaced by a fresh empty list, so a reload does not add to the rows that
     * adapter already shows.
     */
    private List<CanyuHuodongDetail> list = new ArrayList<CanyuHuodongDetail>();
    private CanyuHuodongDetailAdapter adapter;
    /**
     * Set only by downLoadDetail's success callback and read by join, so it is null until that
     * response has been parsed.
     */
    private Huodongxiangqing model;
    private TextView mTxtJoinCount;
    /**
     * Built over Apps.imageUrl() after Apps.init() has run; createPhoto loads every image through
     * it.
     */
    private UtilCachImage mCachImg ;
    /**
     * Today's date, captured once in initObject. onClick joins these three values into the text it
     * compares with the activity's start time.
     */
    private int cuYear;
    private int cuMonth;
    private int cuDay;
    /**
     * Comes from the same Common.getSharedPreferences call as preferences below. join reads the
     * user id from this field, while sendCanyuDetail reads it from preferences.
     */
    private SharedPreferences share;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activities_detail);
        preferences = Common.getSharedPreferences(this);
        initObject();
        findView();
        // Runs after findView because its callback writes to lv_canyu and mTxtJoinCount, which
        // findView assigns.
        getCanyuDetail();
    }
    private void initObject() {
        Calendar cal = Calendar.getInstance();
        cuYear = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January gives 0 and is stored as 1, matching the
        // year-month-day text built in onClick.
        cuMonth = cal.get(Calendar.MONTH) + 1;
        cuDay = cal.get(Calendar.DAY_OF_MONTH);
        Apps.init();
        mCachImg = UtilCachImage.newInstance(Apps.imageUrl());
        share = Common.getSharedPreferences(this);
        // The detail request starts here, before findView has run, and its callback writes to the
        // text views that findView assigns.
        downLoadDetail();
    }
    
    private void findView() {
        lv_canyu = (MyListView) findViewById(R.id.monibahuodong);
        viewPager = (ViewPager) findViewById(R.id.item_infomation_pager);
        viewGroup = (LinearLayout) findViewById(R.id.item_infomation_lly_group);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("活动详情");
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        
        tv_activities_detail_title = (TextView) findViewById(R.id.tv_activities_detail_title);
        tv_activities_detail_time = (TextView) findViewById(R.id.tv_activities_detail_time);
        tv_activities_detail_content = (TextView) findViewById(R.id.tv_activities_detail_content);
        mTxtJoinCount = (TextView) findViewById(R.id.activity_detail_txt_join_num);
    }

    private void downLoadDetail() {
        PathMap args = new PathMap();
        // A missing "id" extra sends -1 as the identity.
        args.put("identity", getIntent().getIntExtra("id", -1));
        HttpKit.create().get(FriendActivitiesDetailActivity.this, getString(R.string.http_friend_fans_activity_detail), args, new HttpPathMapResp() {

            @Override
            public void success(String result) {
                try {
                    Log.i("getinfo", "时间返回值：" + result);
                    // Any exception from parsing or from the view updates below is caught and
                    // ignored, so the views keep their layout text.
                    model = MyJsonUtil.getModel(result, Huodongxiangqing.class);
                    // Appending "" turns start_Time into a string whatever its type. The formatted
                    // text put into this view is exactly what onClick later compares with today's
                    // date.
                    tv_activities_detail_time.setText(UtilString.DisposeDateStr(model.start_Time+""));
                    tv_activities_detail_title.setText(model.title);
                    tv_activities_detail_content.setText(UtilString.DisposeData(model.description));
                    createPhoto(model);
                } catch (Exception e) {

                }
            }

            @Override
            public void fail(HttpError result) {

            }
        });
    }

    /**
     * Fetches the join count from the server's "number" field. If that field cannot be read, the
     * raw response text is shown as a toast.
     */
    private void downLoadCount() {
        PathMap args = new PathMap();
        args.put("identity", getIntent().getIntExtra("id", -1));
        HttpKit.create().get(FriendActivitiesDetailActivity.this, getString(R.string.http_friend_fans_activity_join_number), args, new HttpPathMapResp() {

            @Override
            public void success(String result) {
                Log.i("getinfo", "活动参议人数：：成功：：：" + result);
                try {
                    String number = MyJsonUtil.getValue2(result, "number").getAsString();
                    // For example, a number of "12" becomes "共12人参加".
                    mTxtJoinCount.setText(String.format("共%s人参加", number));
                } catch (Exception e) {
                    showToastMessage(result);
                }
            }

            @Override
            public void fail(HttpError result) {
                Log.i("getinfo", "活动参议人数：：失败：：：" + result);
            }
        });
    }
    
    /**
     * Builds one ImageView page per image and binds them to the pager and its indicator group. If
     * there are no images, the placeholder background is shown instead.
     */
    private void createPhoto(Huodongxiangqing modActives) {
        List<Image> imgs = modActives.imgss;
        // Only a null list takes the placeholder branch. An empty but non-null list goes through
        // the pager branch with no page views.
        if (imgs != null) {
            Log.i("rok", "imgs.size:::" + imgs.size());
            Log.i("rok", "图片不为空");
            LayoutInflater mInflater = LayoutInflater.from(this);
            ArrayList<View> myPagerContent = new ArrayList<View>(
                    imgs.size());
            for (Image img : imgs) {
                ImageView imgOne = (ImageView) mInflater.inflate(R.layout.item_img, null);
                imgOne.setScaleType(ImageView.ScaleType.FIT_CENTER);
                UtilImage.measureView(imgOne);
                Log.d("getMeasuredWidth",imgOne.getMeasuredWidth()+"");
                Log.i("rok", "imgss:" + img.imgss);
                // Each page view is handed to the cache loader together with its URL, img.imgss.
                mCachImg.loadImgaview(img.imgss, imgOne,false,false);
                myPagerContent.add(imgOne);
            }
            Log.i("result", "长度:" + myPagerContent.size());
            // Only the constructor call matters here, because the reference is not kept.
            UtilPager myPager = new UtilPager(myPagerContent, viewPager, viewGroup);
        } else {
            Log.i("rok", "图片为空");
            viewPager.setBackgroundResource(R.drawable.no_pic_logo);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.activity_detail_btn_join:
                // The date parts are not zero-padded, so month 3 and day 5 end the text as "-3-5".
                String cuTime = new StringBuilder().append(cuYear).append("-").append(cuMonth).append("-").append(cuDay).toString();
                String time = tv_activities_detail_time.getText().toString();
                // A result of 1 shows the "活动已过期" toast, and any other result opens the join
                // dialog. Before downLoadDetail has answered, the compared text is whatever the
                // layout put in the time view.
                int cTime = TimeUtils.compare_date(cuTime, time);
                if (cTime == 1) {
                    Toast.makeText(this, "活动已过期", Toast.LENGTH_SHORT).show();
                } else {
                    createDialog();
                }
                break;
            default:
                break;
        }

    }
    
    /**
     * Posts model.identity and the stored user id to the join endpoint, using "" when no id is
     * stored, then toasts the server's "message" field. It needs model to be set already.
     */
    private void join() {
        PathMap map = new PathMap();
        map.put("identity", model.identity);
        map.put("subscriber_identity", share.getString("_user_id", ""));
        HttpKit.create().post(this, getString(R.string.http_friend_fans_join_activity), map, new HttpPathMapResp() {
            
            @Override
            public void success(String result) {
                showToastMessage(MyJsonUtil.getValue(result, "message").getAsString());
            }
            
            @Override
            public void fail(HttpError result) {
                
            }
        });
    }
    /**
     * These dialog widgets are assigned again by every createDialog call, so sendCanyuDetail
     * always reads the fields of the dialog opened last.
     */
    private EditText name;
    private EditText tell;
    private EditText beizhu;
    private Button queren;
    private Button quxiao;
    private AlertDialog dia;
    SharedPreferences preferences;
    
    //参与活动对话框
    private void createDialog() {
        // show() comes before getWindow().setContentView because AlertDialog installs its own
        // layout when it is first shown, and that layout would otherwise replace this one.
        dia = new AlertDialog.Builder(FriendActivitiesDetailActivity.this).create();
        dia.show();
        Window win = dia.getWindow();
        // AlertDialog sets this flag when its own content has no text fields. Clearing it lets the
        // EditTexts in the custom layout bring up the soft keyboard.
        win.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        View v = LayoutInflater.from(FriendActivitiesDetailActivity.this).inflate(R.layout.dialog_activity, null);
        win.setContentView(v);
        
        
        name = (EditText) v.findViewById(R.id.edt_name_canyu);
        tell = (EditText) v.findViewById(R.id.edt_tell_canyu);
        beizhu = (EditText) v.findViewById(R.id.edt_beizhu_canyu);
        queren = (Button) v.findViewById(R.id.btn_queren_canyu);
        quxiao = (Button) v.findViewById(R.id.btn_quxiao_canyu);
        
        queren.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                sendCanyuDetail();
                // The dialog closes even when sendCanyuDetail returns early on a failed check, so
                // the text typed so far is lost.
                dia.dismiss();
            }
        });
        
        quxiao.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dia.dismiss();
            }
        });
    }
    
    /**
     * Checks, in order, the login, the name, the phone and the description. The first check that
     * fails shows a toast and returns without sending anything. All values go out as query-string
     * parameters, even though the request is a POST.
     */
    private void sendCanyuDetail() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        
        String nameData = name.getText().toString().trim();
        String tellData = tell.getText().toString().trim();
        String beizhuData = beizhu.getText().toString().trim();
        
        params.addQueryStringParameter("mid", getIntent().getIntExtra("id", -1)+"");
        params.addQueryStringParameter("type","momihuodong");
        
        // An empty stored user id counts as not logged in. The login screen is then opened with
        // "loginReq" set to "1", and nothing is posted.
        if (preferences.getString("_user_id", "") == null || "".equals(preferences.getString("_user_id", ""))) {
            Toast.makeText(FriendActivitiesDetailActivity.this, "你还没有登录，请登录", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(FriendActivitiesDetailActivity.this, Denglu_Activity.class);
            intent.putExtra("loginReq","1");
            startActivity(intent);
            return;
        }else{
            params.addQueryStringParameter("u_id", preferences.getString("_user_id", ""));
        }
        
        // The values were trimmed above, so a field holding only spaces counts as empty here.
        if (nameData == null || "".equals(nameData)) {
            Toast.makeText(FriendActivitiesDetailActivity.this, "姓名不能为空！", Toast.LENGTH_LONG).show();
            return;
        }else{
            params.addQueryStringParameter("name", nameData);
        }
        
        if (tellData == null || "".equals(tellData)) {
            Toast.makeText(FriendActivitiesDetailActivity.this, "电话不能为空！", Toast.LENGTH_LONG).show();
            return;
        }else{
            params.addQueryStringParameter("phone", tellData);
        }
        
        if (beizhuData == null || "".equals(beizhuData)) {
            Toast.makeText(FriendActivitiesDetailActivity.this, "内容不能为空！", Toast.LENGTH_LONG).show();
            return;
        }else{
            params.addQueryStringParameter("description", beizhuData);
        }
        
        httpUtils.send(HttpRequest.HttpMethod.POST, Apps.apiUrl()+"/Forum/Num/addPeople/alt/json", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("getinfo", "参与活动返回值:成功:::" + responseInfo.result);
                
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("message");
                    Toast.makeText(FriendActivitiesDetailActivity.this, str, Toast.LENGTH_LONG).show();
                    // Reloads the participant list so the new entry and the updated count appear.
                    getCanyuDetail();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                
                try {
                    // msg is parsed as JSON. If it is not JSON, only a stack trace is printed and
                    // no toast is shown.
                    JSONObject json = new JSONObject(msg);
                    String str = json.getString("message");
                    Toast.makeText(FriendActivitiesDetailActivity.this, str, Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    //参与活动详情
    private void getCanyuDetail() {
        // Downloads the participants of this activity from the "show_data" array and fills
        // lv_canyu. The join count is set to the number of rows parsed.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", getIntent().getIntExtra("id", -1)+"");
        httpUtils.send(HttpRequest.HttpMethod.POST, Apps.apiUrl()+"Forum/Num/getReplyAll/alt/json", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("getinfo", "详情：：：：：" + responseInfo.result);

                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    JSONArray arr = json.getJSONArray("show_data");
                    // The list is only ever made visible here; nothing hides it again when a later
                    // response is empty.
                    if (arr.length()>0) {
                        lv_canyu.setVisibility(View.VISIBLE);
                    }
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject jsonObj = arr.getJSONObject(i);
                        CanyuHuodongDetail modle = new CanyuHuodongDetail();
                        modle.setBeizhu(jsonObj.getString("za_description"));
                        modle.setName(jsonObj.getString("za_name"));
                        modle.setTell(jsonObj.getString("za_phone"));
                        modle.setTime(jsonObj.getString("za_created"));
                        list.add(modle);
                    }

                    Log.i("getinfo", "list的大小：：：：：：：：：：：：：：：：：：" + list.size());
                    // The count is the number of parsed entries, so three entries give "共3人参加".
                    mTxtJoinCount.setText("共" + list.size() + "人参加");
                    adapter = new CanyuHuodongDetailAdapter(list,FriendActivitiesDetailActivity.this);
                    // If any JSONException is thrown above, this line is not reached. The rows
                    // added before the failure then stay in the field, and the next call adds to
                    // them.
                    list = new ArrayList<CanyuHuodongDetail>();
                    lv_canyu.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }
}
