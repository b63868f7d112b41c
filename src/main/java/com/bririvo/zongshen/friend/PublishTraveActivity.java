/*
 * Lets a user compose and publish a travel note with a title, a first text box and any number of
 * gallery pictures, each with its own text box. `initObject` must run before `findViews`, because
 * `findViews` uses `mInflater`, `mImgAdd` and `mAdapter` that `initObject` creates. Each picked
 * image appends a row to `add_view` and a `Travel` entry to `mListContent`. `publish` first posts
 * the title, the first text box and the user id. It then reads the returned id and hands it to
 * `upImg`, which sends one upload request per picked image.
 */
package com.bririvo.zongshen.friend;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririvo.kits.http.HttpError;
import com.bririvo.util.PathMap;
import com.bririvo.zongshen.Common;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.adapter.PhotoAdapter;
import com.bririvo.zongshen.login.Denglu_Activity;
import com.bririvo.zongshen.model.Travel;
import com.bririvo.zongshen.util.CameraUtil;
import com.bririvo.zongshen.util.HttpKit;
import com.bririvo.zongshen.util.HttpPathMapResp;
import com.bririvo.zongshen.util.MyJsonUtil;
import com.bririvo.zongshen.util.UtilFile;
import com.bririvo.zongshen.util.UtilImage;

import java.io.FileNotFoundException;
import java.util.LinkedList;
import java.util.List;

/**
 * 发布游记
 */
public class PublishTraveActivity extends AbstractActivity {

	private TextView mTxtTitle;
	private EditText mEdtTravelTitle;
	private GridView mGrvPhotos;
	private ImageView mImgAdd;
	private LayoutInflater mInflater;
	/**
	 * Holds the first text box from `findViews`, which is never added to `mListContent`; each
	 * later pick in `onActivityResult` replaces it with a new entry.
	 */
	private Travel mNowTravel;
	private int mIntHeight;
	private int mIntWidth;
	private LinearLayout.LayoutParams mParams;
	private ContentResolver mResolver;
	private PhotoAdapter mAdapter;
	private List<Uri> mListPhotosUri;
	private TextView qingshuru;
	private Button travel_btn_publish;
	private LinearLayout add_view;
	/**
	 * Backing list for the grid adapter; it starts with only the plus image from `initObject`.
	 */
	private LinkedList<ImageView> mListPhtos;
	/**
	 * One entry per picked image, in pick order; `upImg` sends exactly these, so its size decides
	 * whether publishing ends at once or waits for uploads.
	 */
	private LinkedList<Travel> mListContent;
	private EditText edt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState, R.layout.activity_friend_publish_travel);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Request code 0 (via `chakePhoto`) is the only code `onActivityResult` treats as adding a
		// new picture row.
		case R.id.btn_addphoto:
			TextView qingshuru = (TextView) this
					.findViewById(R.id.qingshuru);
			qingshuru.setVisibility(View.GONE);
			addLay();
			chakePhoto();
			break;
		case R.id.travel_btn_publish:
			publish();
			break;
		}
	}

	private void addLay() {
		
	}
	private void chakePhoto() {
		Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		
		startActivityForResult(i, 0);
	}

	@Override
	protected void initObject() {
		super.initObject();
		mListContent=new LinkedList<Travel>();
		mNowTravel=new Travel();
		mInflater = LayoutInflater.from(this);
		// Inflated here, before the layout is shown, so `findViews` can measure it and read its
		// size.
		mImgAdd = (ImageView) mInflater.inflate(R.layout.view_img, null);// 加号
		mResolver = getContentResolver();
		mListPhtos = new LinkedList<ImageView>();
		mListPhotosUri = new LinkedList<Uri>();
		mListPhtos.add(mImgAdd);
		mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mParams.setMargins(10, 10, 10, 10);
		mAdapter = new PhotoAdapter(mListPhtos);
		qingshuru=(TextView)findViewById(R.id.qingshuru);

	}
	

	@Override
	protected void findViews() {
		add_view = (LinearLayout)this.findViewById(R.id.add_view);
		LinearLayout lay = (LinearLayout) mInflater
				.inflate(R.layout.addphoto_layout, null);
		edt = (EditText) lay.findViewById(R.id.edt_text);
		// This first box's text becomes the "description" field in `publish`, not an image
		// caption.
		mNowTravel.mEdtContent=edt;
		add_view.addView(lay);
		add_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TextView qingshuru = (TextView) findViewById(R.id.qingshuru);
				qingshuru.setVisibility(View.GONE);
				
			}
		});
		mTxtTitle = (TextView) findViewById(R.id.tv_title);
		mTxtTitle.setText("游记发布");
		mEdtTravelTitle = (EditText) findViewById(R.id.publish_travel_edt_title);
		mGrvPhotos = (GridView) findViewById(R.id.publish_travel_grv_photo);
		mGrvPhotos.setAdapter(mAdapter);
		UtilImage.measureView(mImgAdd);// 必须在绑定  方法再使用height，否则是0	
		mIntHeight = mImgAdd.getMeasuredHeight();
		mIntWidth = mImgAdd.getMeasuredWidth();
		travel_btn_publish=(Button) findViewById(R.id.travel_btn_publish);
		
		super.findViews();
	}

	@Override
	protected void setListener() {
		super.setListener();
		// Opens the gallery with the grid position as request code. A pick from position 0 adds a
		// row exactly like the add button; any other position only shows the "添加失败" toast.
		mGrvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 游记gridview图片 点击事件

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent i = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						
						startActivityForResult(i, position);
					}
				});
	}

	private void publish() {
		PathMap pathMap = new PathMap();
		String title = mEdtTravelTitle.getText().toString().trim();
		String userId = Common.getSharedPreferences(this).getString("_user_id", "");

		// Checks run in order: title, then login, then content. Only the content check happens
		// after "title" is already put into `pathMap`.
		if (title.length() == 0) {// 无标题
			showToastMessage("请完善活动信息");
		} else if (userId.length() == 0) {// 无身份识别码
			showToastMessage("请登录");
			// The "loginReq" extra of "1" tells the login screen the request came from publishing
			// a travel note.
			Intent intent = new Intent(this,Denglu_Activity.class);
			intent.putExtra("loginReq", "1"); //标识发布游记的
			startActivity(intent);
			travel_btn_publish.setEnabled(true);
		}else {
			pathMap.put("title", title); 
			if(edt.getText().toString()==null||"".equals(edt.getText().toString().trim())){
				showToastMessage("请填写发布内容！");
			}else{
				pathMap.put("description",edt.getText().toString());
				pathMap.put("subscriber_identity", userId);
				HttpKit.create().post(this, getString(R.string.http_friend_fans_publish_travel), pathMap, new HttpPathMapResp() {

							@Override
							public void success(String result) {
								Log.i("getinfo", "发布活动返回值：：："+result);
								// The reply's "number" field is the new travel id; `upImg`
								// attaches it to every image so the server can link them.
								int id = MyJsonUtil.getValue2(result, "number").getAsInt();
								travel_btn_publish.setEnabled(true);
								// With no pictures the activity finishes here; `upImg` is still
								// called but its loop has nothing to send.
								if (mListContent.size()==0) {
									showToastMessage("发布成功");
									PublishTraveActivity.this.finish();
								}
								upImg(id);
							}

							@Override
							public void fail(HttpError result) {
								travel_btn_publish.setEnabled(true);
							}
						});
				
			}
		}
	}

	/**
	 * Sends one POST per `Travel` in `mListContent`, each with `identity` = id, the decoded bitmap
	 * under "imgss" and that row's trimmed text under "comtent". Each success calls `finish`, so
	 * the screen closes on the first upload that returns successfully.
	 */
	private void upImg(int id) {
			for (Travel travel : mListContent) {
				PathMap pathMap = new PathMap();
				try {
					
						Bitmap bitmap = null;
						if (travel.imgFile != null) {
							BitmapFactory.Options options = new BitmapFactory.Options();
							bitmap = CameraUtil.decodeFile(travel.imgFile.getAbsolutePath(), options);
							pathMap.put("imgss", bitmap);
						} else {
							// A row without a file only shows a toast; the request below is still
							// sent, without "imgss".
							showToastMessage("发布失败");
						}
					pathMap.put("identity", id);
					pathMap.put("comtent", travel.mEdtContent.getText().toString().trim());
					Log.i("item","上传图片次数--》");
					HttpKit.create().post(this, getString(R.string.http_friend_fans_publish_travel_img), pathMap,
							new HttpPathMapResp() {
	
								@Override
								public void success(String result) {
									stopLoadAndHide(0);
									showToastMessage("发布成功");
									System.out.println("摩迷游记上传图片result:" + result);
									finish();
								}
	
								@Override
								public void fail(HttpError result) {
									showToastMessage("发布失败");
								}
							});
				} catch (Exception e) {
					System.out.println("摩迷游记发布出现异常！！！！！！！");
					showToastMessage("图片上传失败！");
					finish();
					e.printStackTrace();
				}
			}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or missing result data adds nothing.
		if (resultCode == Activity.RESULT_OK && data!=null) {
			Uri selectedImag = data.getData();
			try {
				// The 200×200 bound only shapes the on-screen thumbnail; `upImg` decodes the full
				// file again from `imgFile`.
				Bitmap compressionImage = UtilImage.CompressionImage(selectedImag, mResolver, 200, 200);
				if (requestCode == 0) {
					
					LinearLayout lay = (LinearLayout) mInflater
							.inflate(R.layout.addphoto_layout, null);
					ImageView img = (ImageView) lay.findViewById(R.id.img_text);
					EditText edt = (EditText) lay.findViewById(R.id.edt_text);
					img.setImageBitmap(compressionImage);
					add_view.addView(lay);
					// A new entry is created for every pick and tied to this row's own `EditText`,
					// so each caption stays with its image.
					mNowTravel=new Travel();
					mNowTravel.imgFile=UtilFile.getFile(selectedImag, mResolver);
					mListContent.add(mNowTravel);//添加item项
					Log.i("item", "次数叠加：--》");
					mNowTravel.mEdtContent=edt;
					qingshuru.setVisibility(View.VISIBLE);
				} else {
					showToastMessage("添加失败");
				}

				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}
