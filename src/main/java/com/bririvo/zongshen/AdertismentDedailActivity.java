/*
 * Shows one advertisement's detail. The id passed in the launching intent is posted to the ad info
 * endpoint, and the JSON reply fills a time label, an image, a title and an HTML body shown in a
 * WebView. onCreate must bind the views in findview before getData runs, because the network
 * callback writes into those fields. A failed request leaves the views as laid out, with no
 * message shown.
 */
package com.bririvo.zongshen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvo.kits.Apps;
import com.bririvo.ui.NetImageView;
import com.bririvo.zongshen.util.UtilCachImage;
import com.bririvo.zongshen.util.WebViewSetting;
import com.bririvo.zongshen.util.webViewAnalyze;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"NewApi"})
public class AdertismentDedailActivity extends Activity implements View.OnClickListener {
    private ImageView btn_back;
    private ImageView btn_fenxiang1;
    private Bundle bundle;
    private String id;
    private NetImageView img_ader;
    // Holds the title read from the last successful reply; it is set only inside the network
    // callback.
    private String title;
    private WebView txt_description;
    private TextView txt_time;
    private TextView txt_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android throws when a window feature is
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.adertismentdetail);
        TextView tv = (TextView) findViewById(R.id.tv_title);
        tv.setText("详情页");
        // No default is applied, so a launcher that puts no "id" extra leaves id null.
        this.id = getIntent().getStringExtra("id");
        // Views are bound first so the asynchronous callback started by getData finds them
        // non-null.
        findview();
        getData();
    }

    private void getData() {
        HttpUtils hu = new HttpUtils();
        RequestParams params = new RequestParams();
        // The identity is sent as a query string parameter even though the request method is POST.
        params.addQueryStringParameter("identity", this.id);
        hu.send(HttpRequest.HttpMethod.POST, Apps.apiUrl() + "/Qhsg/Information/adinfoapi/", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("getinfo", "广告详情：：：" + responseInfo.result);
                try {
                    // Each getJSONObject and getString below throws JSONException when its key is
                    // absent. The handler at the end then skips every field not yet set, so a
                    // reply without "content" still shows its time, image and title.
                    JSONObject json = new JSONObject(responseInfo.result);
                    JSONObject data = json.getJSONObject("show_data");
                    if (data != null) {
                        String time = data.getString("uptime");
                        if (!time.equals("")) {
                            // Keeps only the first ten characters, so a non-empty uptime must be
                            // at least ten characters long. For example, a nineteen-character
                            // value shows just its first ten.
                            AdertismentDedailActivity.this.txt_time.setText(time.substring(0, 10));
                        } else {
                            AdertismentDedailActivity.this.txt_time.setText("暂无数据");
                        }
                        // An empty adpic falls back to the bundled no_pic drawable. Otherwise the
                        // path is handed to a UtilCachImage built with Apps.imageUrl().
                        if (!data.getString("adpic").isEmpty()) {
                            UtilCachImage.newInstance(Apps.imageUrl()).loadImgaview(data.getString("adpic"), AdertismentDedailActivity.this.img_ader);
                        } else {
                            AdertismentDedailActivity.this.img_ader.setImageResource(R.drawable.no_pic);
                        }
                        AdertismentDedailActivity.this.title = data.getString("title");
                        if (!AdertismentDedailActivity.this.title.equals("")) {
                            AdertismentDedailActivity.this.txt_title.setText(AdertismentDedailActivity.this.title);
                        } else {
                            AdertismentDedailActivity.this.txt_title.setText("暂无数据");
                        }
                        String content = data.getString("content");
                        if (!content.equals("")) {
                            WebSettings webSettings = AdertismentDedailActivity.this.txt_description.getSettings();
                            // SINGLE_COLUMN moves the content into one column the width of the
                            // view.
                            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                            String html = webViewAnalyze.Analyze(content);
                            // The content passes through webViewAnalyze.Analyze and then
                            // WebViewSetting.setWebHtml before loading. With a null base URL,
                            // relative links are not resolved against any server.
                            AdertismentDedailActivity.this.txt_description.loadDataWithBaseURL(null, WebViewSetting.setWebHtml(html, AdertismentDedailActivity.this.txt_description), "text/html", "UTF-8", null);
                        }
                    }
                } catch (JSONException e2) {
                    // Parse failures are only printed, and views filled before the failing key
                    // keep their values.
                    e2.printStackTrace();
                }
            }
        });
    }

    private void findview() {
        this.btn_back = (ImageView) findViewById(R.id.btn_back);
        this.btn_back.setOnClickListener(this);
        this.img_ader = (NetImageView) findViewById(R.id.img_ader_zxhd);
        this.txt_time = (TextView) findViewById(R.id.txt_time_zxhd);
        this.txt_title = (TextView) findViewById(R.id.txt_title_zxhd);
        this.txt_description = (WebView) findViewById(R.id.txt_description_zxhd);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, in findview.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                return;
            default:
                return;
        }
    }
}
