/*
 * Shows the detail page of one fan travel post. onCreate sets the layout, then initObject builds
 * the request parameters from the launching Intent and starts the download before findView binds
 * the views. When the GET succeeds, the JSON becomes a FanTravel kept in model. Its text fields
 * and author avatar are filled in, and one read-only photo row per image is appended to the
 * content container. The reply button reads model to open the reply screen, so it does nothing
 * until a download has succeeded.
 */
package com.bririvo.zongshen.friend;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririvo.activity.BaseActivity;
import com.bririvo.kits.Apps;
import com.bririvo.kits.http.HttpError;
import com.bririvo.util.PathMap;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.model.FanTravel;
import com.bririvo.zongshen.model.Img;
import com.bririvo.zongshen.util.HttpKit;
import com.bririvo.zongshen.util.HttpPathMapResp;
import com.bririvo.zongshen.util.MyJsonUtil;
import com.bririvo.zongshen.util.UtilCachImage;
import com.bririvo.zongshen.util.UtilString;
import com.lidroid.xutils.BitmapUtils;

/**
 * 摩迷游记(详情)
 * */
public class FansTravelActivity extends BaseActivity implements
	OnClickListener {

	/**
	 * Request parameters for the detail download, built once from the launching Intent.
	 */
	private PathMap mPathMap;

	private ImageView mImgHead;
	private TextView mTxtTravelTitle, mTxtTravelTime;
	private LinearLayout mLlyContent, btn_huifu;
	private UtilCachImage mCachImg;
	private TextView Lzname,fabu_context;
	private FanTravel model;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_detail);

		initObject();
		findView();

	}

	private void initObject() {

		Apps.init();
		mCachImg = UtilCachImage.newInstance(Apps.imageUrl());

		final Intent intent = getIntent();

		mPathMap = new PathMap();
		// A missing extra defaults to -1, and that value is still sent as the parameter.
		mPathMap.put("identity", intent.getIntExtra("identity", -1));
		mPathMap.put("id", intent.getIntExtra("id", -1));

		// The request starts here, before findView assigns the view fields that the success
		// callback writes to.
		downLoadData();
	}

	private void findView() {

		((TextView) this.findViewById(R.id.tv_title)).setText("摩迷游记");
		Lzname = (TextView) findViewById(R.id.txt_title_mmyj);

		mLlyContent = (LinearLayout) findViewById(R.id.travel_detail_lly);
		mImgHead = (ImageView) findViewById(R.id.fans_travel_img_head);
		mTxtTravelTitle = (TextView) findViewById(R.id.fans_travel_txt_title);
		mTxtTravelTime = (TextView) findViewById(R.id.fans_travels_txt_time);
		btn_huifu = (LinearLayout) findViewById(R.id.btn_huifu);
		fabu_context = (TextView) findViewById(R.id.fabu_context);

		// The model null check means taps before a successful download are ignored.
		btn_huifu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent intent =null;
				 Bundle bundle = new Bundle();
				 if(model!=null)
				 {
					 
					 // The post's identity goes under "id" and its publisher under "fabuid",
					 // inside a "bundle" extra, which are the keys the reply screen reads.
					 bundle.putInt("id",model.identity);
					 bundle.putInt("fabuid",model.subscriber_identity);
					 intent = new Intent(FansTravelActivity.this, FansTravel_HuifuActivity.class).putExtra("bundle", bundle);
					 startActivity(intent);
					 
				 }
			}
		});
	}

	public void onClick(final View v) {

		// Only the back button id is handled; any other view id falls through with no action.
		switch (v.getId()) {
		
			
		case R.id.btn_back:

			onBackPressed();

			break;

		default:
			break;
		}
	}

	/****
	 * 下载游记详情
	 */
	private void downLoadData() {

		HttpKit.create().get(
				this,
				getString(R.string.http_friend_fans_travel_detail), mPathMap,
				new HttpPathMapResp() {

					@Override
					public void success(String result) {
						
							Log.i("result", "duang:" + result);

							// Any exception while parsing or binding shows a toast, and fields
							// already set before the failure keep their new text.
							try {
							final BitmapUtils bitmap = new BitmapUtils(
									FansTravelActivity.this);

							model = MyJsonUtil.getModel(result, FanTravel.class);

							// The empty-string prefix turns each field into text, so a null field
							// shows as the word null.
							mTxtTravelTitle.setText("" + model.title);
							fabu_context.setText(""+model.description);
							mTxtTravelTime.setText(""+UtilString.DisposeData(model.setup_date));
							Lzname.setText(model.fullname);
							mCachImg.loadImgaview(model.head_portrait, mImgHead, false, true);
							createPhoto(model);
							
							
						} catch (Exception e) {

							showToastMessage("服务器数据异常");
						}

					}

					@Override
					public void fail(HttpError result) {

					}
				});
	}

	// 创建照片
	private LinearLayout createPhoto(final FanTravel model) {
		final BitmapUtils mBitmapUtils = new BitmapUtils(
				FansTravelActivity.this);
		final LayoutInflater mLayoutInflater = LayoutInflater
				.from(FansTravelActivity.this);
		// When imgss is null or empty, no rows are added.
		if (model.imgss!=null&&model.imgss.size()>0)
    	{
        	for (Img img : model.imgss) {

				// Each image gets its own inflated row, appended in list order after any children
				// mLlyContent already has.
				final LinearLayout mLlyViewPhoto = (LinearLayout) mLayoutInflater
						.inflate(R.layout.view_photo_layout, null);

				mLlyContent.addView(mLlyViewPhoto);
				final ImageView mImgText = (ImageView) mLlyViewPhoto
						.findViewById(R.id.img_text);

				mImgText.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(final View v) {

					}
				});

				final EditText mEdtText = (EditText) mLlyViewPhoto
						.findViewById(R.id.edt_text);
				// Disabling the EditText makes the caption display-only.
				mEdtText.setEnabled(false);
				mEdtText.setText(img.comtent);

				// The full image address is the shared image base URL followed by the image's
				// relative path in img.imgss.
				mBitmapUtils.display(mImgText, Apps.imageUrl() + img.imgss);

			}
        	 
        	 return null;
        	
        	
	}	
		

		return null;

	}

}
