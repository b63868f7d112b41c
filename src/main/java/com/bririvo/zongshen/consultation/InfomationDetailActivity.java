/*
 * Loads one news item or fleet entry by the id and type passed in the intent, renders its HTML
 * description in a WebView and lets the user share it. onCreate looks up the views first, then
 * initObject reads the extras, builds a fallback share URL and starts a GET whose success callback
 * parses an Infomation and fills the views through setData. The share button uses the loaded
 * item's own share URL when it has one and otherwise the fallback built here.
 */
package com.bririvo.zongshen.consultation;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvo.activity.BaseActivity;
import com.bririvo.kits.Apps;
import com.bririvo.kits.http.HttpError;
import com.bririvo.util.PathMap;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.ShareSdkAll;
import com.bririvo.zongshen.biz.InfoMationBiz;
import com.bririvo.zongshen.model.IMessage;
import com.bririvo.zongshen.model.Infomation;
import com.bririvo.zongshen.util.HttpKit;
import com.bririvo.zongshen.util.HttpPathMapResp;
import com.bririvo.zongshen.util.MyJsonUtil;
import com.bririvo.zongshen.util.webViewAnalyze;

public class InfomationDetailActivity extends BaseActivity implements
		View.OnClickListener {
	public static final String strPstart="&lt;p&gt;";
	public static final String strPend="&lt;/p&gt;";
	public static final String strBr="&lt;br/&gt;";
	private TextView mTxtTitle;
	private WebView mTxtMessageContent;
	private InfoMationBiz mBizInfomation;
	private TextView mTxtMessageTitle;
	private ImageView mImgMessageContent;
	private TextView mTxtMessageEditTime;
	private String mStrMessageType;
	private final String MESSAGE_TYPE_FLEET = "车队介绍";
	private final String MESSAGE_TYPE_INFOMATION = "最新资讯";
	
	private ImageView img_share;
	private int id;
	private Infomation infomation;
	private String  share_url="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("Activity:"+this.getClass().getName());
		setContentView(R.layout.activity_consultation_detail);
		findView();
		// Runs after findView because the request's success callback calls setData, which writes
		// into the views found there.
		initObject();
		setListner();
	}
	
	private void initObject(){
		mBizInfomation = new InfoMationBiz(this);
		Bundle bundle = getIntent().getExtras();
		id = bundle.getInt("id");
		Log.i("getinfo", "ID:::::"+id);
		String url = "";
		PathMap args = new PathMap();
		args.put("identity", id);
		// Type 0 means news; any other value, including a missing extra read as 0 only if present,
		// falls to the fleet branch.
		switch (bundle.getInt("type")) {
		case 0:
			mStrMessageType = MESSAGE_TYPE_INFOMATION;
			url = getString(R.string.http_infomation_detail);
			// For id 7 this gives apiUrl + "Qhsg/QHProject/share?type=hh&identity=7"; the fleet
			// branch omits the type parameter.
			share_url=Apps.apiUrl()+"Qhsg/QHProject/share?type=hh&identity="+id;
			Log.i("getinfo", "share_url11111111111::"+share_url);
			break;
		default:
			url = getString(R.string.http_fleet_detail);
			mStrMessageType = MESSAGE_TYPE_FLEET;
			share_url=Apps.apiUrl()+"Qhsg/QHProject/share?identity="+id;
			Log.i("getinfo", "share_url2222222222::"+share_url);
			break;
		}

		HttpKit.create().get(this, url, args, new HttpPathMapResp() {
			@Override
			public void fail(HttpError result) {
			}
			@Override
			public void success(String json) {
				try {
					// A parse failure is swallowed and infomation stays null, so the share button then
					// does nothing.
					infomation = MyJsonUtil.getModel(json,
							Infomation.class);
					setData(infomation);
				} catch (Exception e) {
				}
			}
		});
		
	}

	private void findView() {
		mTxtTitle = ((TextView) findViewById(R.id.tv_title));
		
		img_share=(ImageView) findViewById(R.id.img_share);
		img_share.setOnClickListener(this);
		mTxtMessageContent = (WebView) findViewById(R.id.textView1);
		mTxtMessageEditTime = (TextView) findViewById(R.id.tv_time);
		mTxtMessageTitle = (TextView) findViewById(R.id.tv_detail_title);
		mImgMessageContent = (ImageView) findViewById(R.id.imageView1);
	}

	private void setListner() {
	}

	private void setData(IMessage message) {
		mTxtTitle.setText(mStrMessageType);
		mTxtMessageEditTime.setText(message.getSetup_date());
		mTxtMessageContent.getSettings();
		String description = message.getDescription();
		// The description is passed through webViewAnalyze before being wrapped in a full page by
		// setWebHtml.
		String ahtml = webViewAnalyze.Analyze(description);
		// A null base URL means relative links inside the content have no host to resolve against.
		mTxtMessageContent.loadDataWithBaseURL(null,setWebHtml(ahtml,mTxtMessageContent),"text/html","UTF-8",null);
		mTxtMessageTitle.setText(message.getTitle());
		mImgMessageContent.setScaleType(ImageView.ScaleType.FIT_XY);
	}
	
	 public String setWebHtml(String html, WebView web_content) {   
		 // Sets the font size on the given WebView as a side effect before returning the page
		 // text.
		 web_content.getSettings().setDefaultFontSize(20);
		 System.out.println("html:"+html);
			String sHtml = "<html>"
					+ "<head>"
					+ "<meta name='viewport' content='width=device-width,target-densitydpi=high-dpi,initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no'/>"
					+ "<style>img{width:100%;}</style>"
					+ "</head>" 
					+ "<body>"
					+ html
					+ "</body>" 
					+ "</html>";
			return sHtml;
	    }   

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.img_share:
			// nothing to share until the detail has been loaded
			if (infomation == null) {
				break;
			}
			String title_text = mTxtMessageTitle.getText().toString().trim();
			String titleUrl = infomation.getThumbnail();
			infomation.getDescription();
			Log.i("getinfo", "路线分享详情："+Apps.imageUrl()+titleUrl);
			
			// The item's own share URL wins; the fallback built in initObject is used only when it
			// is null or empty.
			String share=infomation.getShareUrl();
			Log.i("getinfo", "share::::::=======:"+share);
			// "".equals(share) is false for null, so checking it before the null test does not
			// throw.
			if("".equals(share)||share==null){
				Log.i("getinfo", "share::::::@@@@@@@@@@:"+share_url);
				ShareSdkAll.showShare(this, true, null, title_text, Apps.imageUrl()+titleUrl, share_url);
			}else{
				Log.i("getinfo", "share::::::###########:"+share);
				ShareSdkAll.showShare(this, true, null, title_text, Apps.imageUrl()+titleUrl, share);
			}
			
			break;
		default:
			break;
		}

	}

}
