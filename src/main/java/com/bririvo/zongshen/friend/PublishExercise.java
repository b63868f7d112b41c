/*
 * Collects a fan activity's title, place, start date, description and photos, then posts the
 * activity and uploads each photo against the number the server returns. Picked photos are kept in
 * three lists indexed together: the grid's image views (with the add button first), the picked
 * URIs and the upload files. The grid position tapped becomes the request code for the image
 * picker, and onActivityResult uses it to either append a photo or replace an existing one.
 * initObject must run before findViews, which binds mAdapter and measures mImgAdd.
 */
package com.bririvo.zongshen.friend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvo.kits.http.HttpError;
import com.bririvo.kits.http.HttpFile;
import com.bririvo.util.PathMap;
import com.bririvo.zongshen.Common;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.adapter.PhotoAdapter;
import com.bririvo.zongshen.login.Denglu_Activity;
import com.bririvo.zongshen.model.ExpImg;
import com.bririvo.zongshen.util.HttpKit;
import com.bririvo.zongshen.util.HttpPathMapResp;
import com.bririvo.zongshen.util.MyJsonUtil;
import com.bririvo.zongshen.util.TimeUtils;
import com.bririvo.zongshen.util.UtilFile;
import com.bririvo.zongshen.util.UtilImage;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * 发布摩迷活动
 */
public class PublishExercise extends AbstractActivity {

	private TextView mTxtTitle;
	/**
	 * Built in initObject with today's date and shown when the start-time field is tapped.
	 */
	private DatePickerDialog mDatePicker;

	// 活动标题
	private EditText mEdtExerciseTitle;
	// 地点
	private EditText mEdtAddress;
	// 开始时间
	private TextView mEdtStartTime;
	// 内容
	private EditText mEdtContent;
	// 照片展示
	private GridView mGrvPhotos;
	// 适配器
	private PhotoAdapter mAdapter;
	// 默认添加按钮
	private ImageView mImgAdd;
	// 试图加载
	private android.view.LayoutInflater mInflater;

	// 宽
	private int mIntWidth;
	// 高
	private int mIntHeight;

	private LinkedList<ImageView> mListPhtos;
	private LinkedList<Uri> mListPhotosUri;
	private ContentResolver mResolver;
	/**
	 * Files to upload, one per picked photo, in the same order as mListPhotosUri.
	 */
	private List<ExpImg> mListImgs;
	/**
	 * Holds only the most recently appended photo entry; the list above owns all of them.
	 */
	private ExpImg mExpImg;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,
				R.layout.activity_friend_publish_exerise);
	}

	@Override
	public void onClick(final View view) {
		super.onClick(view);
		switch (view.getId()) {

		case R.id.publish_exerise_edt_start_time:
			mDatePicker.show();
			break;
		case R.id.exerise_btn_publish:
			publish();
			break;
		default:
			break;
		}
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initObject() {
		super.initObject();
		mListImgs = new ArrayList<ExpImg>();
		mInflater = LayoutInflater.from(this);
		mImgAdd = (ImageView) mInflater.inflate(R.layout.view_img, null);
		mResolver = getContentResolver();
		mListPhtos = new LinkedList<ImageView>();
		mListPhotosUri = new LinkedList<Uri>();
		// Grid slot 0 is always the add button. The photo in grid slot n matches index n - 1 in
		// mListPhotosUri and mListImgs, so mListPhtos is always one longer than those two lists.
		mListPhtos.add(mImgAdd);
		mAdapter = new PhotoAdapter(mListPhtos);

		Calendar date = Calendar.getInstance();
		mDatePicker = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(final DatePicker view, final int year,
							final int month, final int dayOfMonth) {
						// DatePicker months are zero-based, hence the +1; parts are not
						// zero-padded, matching the form of cuTime built in publish.
						mEdtStartTime.setText(String.format("%s-%s-%s", year,
								month + 1, dayOfMonth));
					}
				}, date.get(Calendar.YEAR), date.get(Calendar.MONTH),
				date.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	protected void findViews() {
		mTxtTitle = (TextView) findViewById(R.id.tv_title);
		mTxtTitle.setText("摩迷活动");

		mEdtExerciseTitle = (EditText) findViewById(R.id.publish_exerise_edt_title);
		mEdtAddress = (EditText) findViewById(R.id.publish_exerise_edt_address);
		mEdtStartTime = (TextView) findViewById(R.id.publish_exerise_edt_start_time);
		mEdtContent = (EditText) findViewById(R.id.publish_exerise_edt_content);

		mGrvPhotos = (GridView) findViewById(R.id.publish_exerise_grv_photo);
		mGrvPhotos.setAdapter(mAdapter);
		// The add view is not yet attached, so it is measured explicitly to get a usable size.
		UtilImage.measureView(mImgAdd);
		mIntHeight = mImgAdd.getMeasuredHeight();
		mIntWidth = mImgAdd.getMeasuredWidth();
		super.findViews();
	}

	@Override
	protected void setListener() {
		super.setListener();
		mGrvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, final View view,
					final int position, final long id) {
				Intent i = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// The tapped position is the request code: 0 means the add button, any other value
				// n means replace the photo in grid slot n.
				startActivityForResult(i, position);
			}
		});
	}

	private void publish() {
		String userId;
		Calendar calendar = Calendar.getInstance();
		// Today's date in the same unpadded year-month-day form as the picker text, so the two
		// strings compare alike.
		String cuTime = calendar.get(Calendar.YEAR)
				+ "-"
				+ (calendar.get(Calendar.MONTH) + 1)
				+ "-"
				+ calendar.get(Calendar.DAY_OF_MONTH);

		String title = mEdtExerciseTitle.getText().toString().trim();
		String content = mEdtContent.getText().toString().trim();
		String startTime = mEdtStartTime.getText().toString().trim();
		String address = mEdtAddress.getText().toString().trim();

		SharedPreferences sp = Common.getSharedPreferences(this);
		userId = sp.getString("_user_id", "");

		// Checks run in order: all four fields filled, start date not in the past, then a stored
		// user id; only when all pass is the request sent.
		if (title.length() == 0 || content.length() == 0
				|| startTime.length() == 0 || address.length() == 0) {
			showToastMessage("请完善活动信息");
		} else {
			// A result of 1 is treated as the chosen start date being earlier than today.
			if (TimeUtils.compare_date(cuTime, startTime) == 1) {
				showToastMessage("你所选择发布时间已过期");
			} else {

				if (userId.length() == 0) {
					showToastMessage("请登录");
					Intent intent = new Intent(this, Denglu_Activity.class);
					// The login screen receives loginReq "1"; the form stays filled in this
					// activity.
					intent.putExtra("loginReq", "1");
					startActivity(intent);
				} else {
					PathMap pathMap = new PathMap();
					pathMap.put("title", title);
					pathMap.put("description", content);
					pathMap.put("start_Time", startTime);
					pathMap.put("address", address);
					pathMap.put("subscriber_identity", userId);

					startLoading(0);
					HttpKit.create().post(
							getString(R.string.http_friend_fans_publish_activity),
							pathMap, new HttpPathMapResp() {

								@Override
								public void success(final String result) {
									Log.i("result", "-->" + result);
									try {
										// The server's number field is the new activity's id; a
										// missing or non-numeric value throws and lands in the
										// failure branch below.
										int identity = MyJsonUtil
												.getValue2(result, "number").getAsInt();

										int size = mListPhotosUri.size();
										Log.i("result", "URI大小：" + size);
										String url = getString(R.string.http_friend_fans_publish_activity_img);

										Log.i("result", "daxiao::::"
												+ mListImgs.size());
										// Each photo is sent as its own request, compressed to 600
										// by 600 and tagged with the activity id; a missing file
										// for one photo is caught here so the others are still
										// sent.
										for (ExpImg img : mListImgs) {
											PathMap pathMap = new PathMap();
											try {
												if (img.imgFile != null) {
													pathMap.put("identity",
															identity);
													pathMap.put(
															"imgss",
															HttpFile.getInstance(
																	UtilImage
																			.CompressionImages(
																					img.imgFile,
																					600,
																					600),
																	PublishExercise.this));
												}
												addPhoto(pathMap, url);
											} catch (FileNotFoundException e) {
												e.printStackTrace();
											}
										}
										// This runs as soon as the uploads are started, not when
										// they finish.
										showToastMessage("发布成功");
										stopLoadAndHide(0);
										finish();
									} catch (Exception e) {
										stopLoadAndHide(0);
										showToastMessage("发布失败");
									}
								}

								@Override
								public void fail(final HttpError result) {
									stopLoadAndHide(0);
									showToastMessage("发布失败");
								}
							});
				}
			}
		}
	}

	/**
	 * 添加图片
	 * 
	 * @param pathMap
	 * @param url
	 */
	private void addPhoto(final PathMap pathMap, String url) {

		// Each successful upload also stops the loader, finishes the activity and toasts; a failed
		// upload is silent.
		HttpKit.create().post(url, pathMap, new HttpPathMapResp() {

			@Override
			public void success(String result) {
				Log.i("result", "++>" + result);
				stopLoadAndHide(0);
				finish();
				showToastMessage("发布成功");
			}

			@Override
			public void fail(HttpError result) {
			}
		});
	}

	@SuppressLint("InflateParams")
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && data != null) {
			Uri selectedImag = data.getData();
			Bitmap backBitmap;
			try {
				// Compression happens before any list changes, so a FileNotFoundException leaves
				// all three lists as they were.
				backBitmap = UtilImage.CompressionImage(selectedImag,
						mResolver, mIntWidth, mIntHeight);
				ImageView img;
				// Appending keeps the three lists aligned: one new view, one URI and one file
				// entry are added together.
				if (requestCode == 0) {
					img = (ImageView) mInflater.inflate(R.layout.view_img, null);
					img.setScaleType(ImageView.ScaleType.FIT_XY);
					mListPhtos.add(img);
					mListPhotosUri.add(selectedImag);
					Log.i("result", "URI:" + mListPhotosUri.toString());
					mExpImg = new ExpImg();
					mExpImg.imgFile = UtilFile.getFile(selectedImag, mResolver);
					mListImgs.add(mExpImg);
				} else {
					// Replacement reuses the existing view; e.g. request code 2 updates grid slot
					// 2 and index 1 of the URI and file lists.
					img = mListPhtos.get(requestCode);
					mListPhotosUri.set(requestCode - 1, selectedImag);
					// 替换的图片也要替换上传的文件
					mListImgs.get(requestCode - 1).imgFile = UtilFile.getFile(selectedImag, mResolver);
				}
				img.setImageBitmap(backBitmap);

				mAdapter.notifyDataSetChanged();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}
