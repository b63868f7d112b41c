/*
 * Builds the screen for publishing a vote: a title, a description, an end date picked from a date
 * dialog, a grid of attached photos, and a list of vote options that grows by one row whenever the
 * last row is edited. Each picked photo is compressed for preview and uploaded at once through
 * addPhoto. Grid photo URLs are gathered in imgStr, and option photo URLs go into votoImgList,
 * whose entries line up with mListEdtVotos by index. Publishing first posts the vote itself and
 * reads back its "number". Then each non-empty option is posted with that number, and the screen
 * closes when every option upload has succeeded. findViews relies on mInflater and the lists
 * created in initObject.
 */
package com.bririvo.zongshen.friend;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bririvo.kits.http.HttpError;
import com.bririvo.kits.http.HttpFile;
import com.bririvo.util.PathMap;
import com.bririvo.zongshen.Common;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.adapter.PhotoAdapter;
import com.bririvo.zongshen.login.Denglu_Activity;
import com.bririvo.zongshen.model.ExpImg;
import com.bririvo.zongshen.util.CameraUtil;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布投票
 */

@SuppressLint("NewApi")
public class BarPublishVoto extends AbstractActivity {

	// 日期选择器
	private DatePickerDialog mDatePicker;
	// 日期编辑框
	private EditText mEdtVotoDate;
	// 标题内容编辑框
	private EditText mEdtVotoTitle;

	private EditText mEdtVotoContent;

	private GridView mGrvPhotos;
	// 动态视图
	private LayoutInflater mInflater;
	// 添加照片
	private ImageView mImgAdd;

	/**
	 * Used both to compress picked images and to resolve them to files.
	 */
	private ContentResolver mResolver;
	// 照片适配器
	private PhotoAdapter mAdapter;
	// 照片uri集合
	private LinkedList<Uri> mListPhotosUri;
	// imageView集合
	private LinkedList<ImageView> mListPhtos;

	/**
	 * Replaced with a new instance for every picked image; it only carries that image's file to
	 * the decode step.
	 */
	private ExpImg mExpImg;

	private LinearLayout mLlyVotoItem;

	/**
	 * Measured height of the add-photo view, which onActivityResult uses as the target size when
	 * compressing previews. mIntWidth below is the matching width.
	 */
	private int mIntHeight;

	private int mIntWidth;

	// 投票布局
	private LinearLayout VotoItemView;
	// 投票选项照片
	private ImageView votoItemImageview;

	/**
	 * One shared LayoutParams instance, full width with a 10 px top margin, applied to every
	 * option row.
	 */
	private LinearLayout.LayoutParams layoutParams;
	// edittext集合
	private List<EditText> mListEdtVotos;
	// 投票内容集合
	private List<String> mListVotoItems;

	private Button voto_btn_publish;
	/**
	 * Comma-separated uploaded grid photo URLs, each followed by a comma. For example, two uploads
	 * "a" and "b" give "a,b,".
	 */
	private String imgStr = "";
	// 投票选项的图片地址，每个选项一项，没有图片为空
	private List<String> votoImgList = new ArrayList<String>();
	// 正在选择图片的投票选项
	private int selectedVotoIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_bar_publish_voto);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.publish_voto_edt_enddate:
			// The dialog is built in initObject and writes the chosen date into the end-date
			// field.
			mDatePicker.show();
			break;
		case R.id.voto_btn_publish:
			publishVoto();
			break;
		case R.id.btn_addphoto:
			// Uses request code 0, which onActivityResult treats as appending a new photo.
			chakePhoto();
			break;
		}
	}

	/**
	 * 选择照片
	 */
	private void chakePhoto() {
		@SuppressWarnings("deprecation")
		Intent i = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, 0);
	}

	@Override
	protected void initObject() {
		super.initObject();

		mResolver = getContentResolver();
		mListPhotosUri = new LinkedList<Uri>();

		mListEdtVotos = new ArrayList<EditText>();
		mListVotoItems = new ArrayList<String>();

		mInflater = LayoutInflater.from(this);

		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 10, 0, 0);

		Calendar date = Calendar.getInstance();
		// The dialog opens on today's year, month and day.
		mDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// DatePicker months are zero-based, so 1 is added. Fields are not zero-padded, so
				// January 5 is written as year-1-5, the same shape checkVoto builds for today.
				mEdtVotoDate.setText(String.format("%s-%s-%s", year,
						monthOfYear + 1, dayOfMonth));
			}
		}, date.get(Calendar.YEAR), date.get(Calendar.MONTH),
				date.get(Calendar.DATE));
	}

	@Override
	protected void findViews() {
		super.findViews();

		mImgAdd = (ImageView) mInflater
				.inflate(R.layout.view_img, null);

		mListPhtos = new LinkedList<ImageView>();
		// The add button stays at index 0, so picked photos occupy grid positions 1 and up.
		mListPhtos.add(mImgAdd);

		mAdapter = new PhotoAdapter(mListPhtos);

		mGrvPhotos = (GridView) findViewById(R.id.publish_exerise_grv_photo);
		mGrvPhotos.setAdapter(mAdapter);

		// 计算添加图片view
		UtilImage.measureView(mImgAdd);
		mIntHeight = mImgAdd.getMeasuredHeight();
		mIntWidth = mImgAdd.getMeasuredWidth();

		mLlyVotoItem = (LinearLayout) findViewById(R.id.voto_lly_content);

		mEdtVotoTitle = (EditText) findViewById(R.id.publish_voto_edt_title);
		mEdtVotoContent = (EditText) findViewById(R.id.publish_voto_edt_content);
		mEdtVotoDate = (EditText) findViewById(R.id.publish_voto_edt_enddate);

		((TextView) findViewById(R.id.tv_title)).setText("发布投票");

		voto_btn_publish = (Button) findViewById(R.id.voto_btn_publish);

		// Starts with one empty option row; typing into it creates the next.
		addVotoItem();
	}

	@Override
	protected void setListener() {
		super.setListener();

		mGrvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// The grid position becomes the request code. Position 0, the add button, appends
				// a photo. Any other position replaces the photo at that position.
				startActivityForResult(i, position);
			}

		});
	}

	/**
	 * 添加投票选项
	 */
	private void addVotoItem() {
		// This call overwrites the VotoItemView and votoItemImageview fields, so they always refer
		// to the newest row until a row's photo is clicked.
		VotoItemView = (LinearLayout) mInflater
				.inflate(R.layout.view_voto_item, null);
		VotoItemView.setLayoutParams(layoutParams);
		// 投票内容
		EditText text = (EditText) VotoItemView
				.findViewById(R.id.voto_item_edt);
		// 投票序列号
		TextView txtIndex = (TextView) VotoItemView
				.findViewById(R.id.voto_item_txt_index);

		votoItemImageview = (ImageView) VotoItemView
				.findViewById(R.id.add_photo);

		votoItemImageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 图片显示在所点的投票选项上
				votoItemImageview = (ImageView) v;
				// Records which option row was clicked, so the upload result lands in the matching
				// votoImgList slot.
				selectedVotoIndex = mListEdtVotos.indexOf(text);
				@SuppressWarnings("deprecation")
				Intent i = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, 1012);

			}
		});

		// 投票索引
		final int index = mListEdtVotos.size();

		// index is this row's position, taken before the row is added. For the first row index is
		// 0; once added, size is 1, so editing it adds row 2. Later edits to row 1 see size 2 and
		// add nothing, which keeps exactly one trailing row created by the last row.
		text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (index == mListEdtVotos.size() - 1) {
					addVotoItem();
				}
			}
		});

		mListEdtVotos.add(text);
		// Adding an empty URL keeps votoImgList the same length as mListEdtVotos, so an option
		// without a photo sends "".
		votoImgList.add("");

		txtIndex.setText("投票选项" + mListEdtVotos.size());
		VotoItemView.setPadding(10, 10, 10, 10);
		mLlyVotoItem.addView(VotoItemView);
	}

	private void publishVoto() {
		// Disabled to block repeated taps; every path below turns it back on.
		voto_btn_publish.setEnabled(false);
		// 结束日期
		final String date = mEdtVotoDate.getText().toString().trim();
		// 标题
		final String title = mEdtVotoTitle.getText().toString().trim();
		// 内容
		final String content = mEdtVotoContent.getText().toString().trim();

		final String userId = Common.getSharedPreferences(this).getString(
				"_user_id", "");

		Log.i("getinfo", "user_id:::::::::::" + userId);

		// A missing stored user id sends the user to the login screen, with the loginReq extra set
		// to "1", and nothing is posted.
		if (userId.isEmpty()) {
			showToastMessage("请登录");
			voto_btn_publish.setEnabled(true);
			Intent intent = new Intent(this, Denglu_Activity.class);
			intent.putExtra("loginReq", "1");
			startActivity(intent);
		} else {

			// checkVoto also refills mListVotoItems, which addVoto later counts down to decide
			// when publishing is complete.
			if (checkVoto(date, title, content)) {
				PathMap pathMap = new PathMap();
				// 结束日期
				pathMap.put("end_date", date);
				// 标题
				pathMap.put("title", title);
				// 描述
				pathMap.put("description", content);
				// 身份
				pathMap.put("subscriber_identity", userId);

				System.out.println("上传图片数量:" + imgStr);

				// 上传图片
				pathMap.put("img", imgStr);

				// Loading is stopped by the failure handler here, by addVoto, or by a photo upload
				// succeeding.
				startLoading(0);

				HttpKit.create().post(
						getString(R.string.http_friend_bar_voto_publish),
						pathMap, new HttpPathMapResp() {

							@Override
							public void success(String result) {
								try {
									// 得到编号
									String strId = MyJsonUtil.getValue1(result,
											"number");
									// One map is reused for every option; votetitle and img are
									// overwritten on each pass of the loop.
									PathMap pathMap = new PathMap();

									pathMap.put("mid", strId);
									pathMap.put("subscriber_identity", userId);

									String url = getString(R.string.http_friend_bar_voto_publish_item);

									for (int i = 0; i < mListEdtVotos.size(); i++) {
										EditText edt = mListEdtVotos.get(i);
										String trim = edt.getText().toString()
												.trim();
										// Blank option rows, including the always-present trailing
										// row, are skipped. This matches the items checkVoto
										// collected.
										if (trim.length() != 0) {
											pathMap.put("votetitle", trim);
											pathMap.put("img", votoImgList.get(i));
											addVoto(pathMap, url, edt);
										}
									}
								} catch (Exception e) {
								}
								// Re-enabled once the option requests have been issued, not when
								// they finish.
								voto_btn_publish.setEnabled(true);
							}

							@Override
							public void fail(HttpError result) {
								stopLoadAndHide(0);
								showToastMessage("发布失败");
								voto_btn_publish.setEnabled(true);
							}
						});
			}
		}
	}

	/**
	 * 添加图片
	 */
	private void addPhoto(PathMap pathMap, final String url, final int flag, final int index) {
		HttpKit.create().post(url, pathMap, new HttpPathMapResp() {

			@Override
			public void fail(HttpError result) {
				showToastMessage("图片上传失败");
			}

			@SuppressWarnings("null")
			@Override
			public void success(String result) {
				System.out.println("上传图片result:" + result);
				stopLoadAndHide(0);
				try {
					// 解析结果
					JSONObject json = new JSONObject(result);
					// 获取url
					String url = json.getString("url");
					// Flag 1 is a grid photo, tracked through the view's tag and imgStr. Flag 2 is
					// an option photo, stored by option index.
					if (flag == 1) {
						// 换照片时，原来的图片地址换成新的
						Object old = mListPhtos.get(index).getTag();
						// With no earlier tag the URL is appended. Otherwise the old URL is
						// swapped, so "a,b," with old tag "b" and new URL "c" becomes "a,c,".
						imgStr = old == null ? imgStr + url + "," : imgStr.replace(old + ",", url + ",");
						mListPhtos.get(index).setTag(url);
					} else if (flag == 2) {
						votoImgList.set(index, url);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 检查投票
	 */
	private boolean checkVoto(String date, String title, String content) {
		// Each rejection path re-enables the publish button itself, because publishVoto does not
		// when this returns false.
		boolean isChecked = false;

		if (title.length() != 0 && content.length() != 0
				&& date.length() != 0) {
			// 获取当前时间
			Calendar c = Calendar.getInstance();
			int month = c.get(Calendar.MONTH) + 1;
			String currDate = c.get(Calendar.YEAR) + "-" + month + "-"
					+ c.get(Calendar.DATE);

			// A result of 1 is treated as the end date having already passed; any other result is
			// accepted.
			int num = TimeUtils.compare_date(currDate, date);

			if (num != 1) {
				mListVotoItems.clear();

				for (EditText edt : mListEdtVotos) {
					String item = edt.getText().toString().trim();
					if (item.length() != 0) {
						mListVotoItems.add(item);
					}
				}

				// At least one non-blank option is needed. When there is none the method returns
				// false with no message.
				if (mListVotoItems.size() != 0) {
					isChecked = true;
				} else {
					voto_btn_publish.setEnabled(true);
				}

			} else {
				Toast.makeText(BarPublishVoto.this, "时间已过期", Toast.LENGTH_LONG)
						.show();
				voto_btn_publish.setEnabled(true);
			}

		} else {
			showToastMessage("标题，内容 ，图片，投票结束日期均不能为空！");
			voto_btn_publish.setEnabled(true);
		}

		return isChecked;
	}

	/**
	 * 添加投票项
	 */
	private void addVoto(PathMap pathMap, final String url,
			final EditText edt) {
		// Shown once for each option being posted.
		showToastMessage("正在发布！");
		final String item = edt.getText().toString().trim();
		HttpKit.create().post(url, pathMap, new HttpPathMapResp() {

			@Override
			public void success(String result) {
				System.out.println(result);
				// 提交完成的投票项从待提交的投票内容中去掉，全部提交完成即结束
				mListVotoItems.remove(item);
				// Each success removes one matching text, so duplicate option texts still count
				// down correctly. The screen closes only after all of them have succeeded.
				if (mListVotoItems.isEmpty()) {
					stopLoadAndHide(0);
					showToastMessage("发布成功");
					finish();
				}
			}

			@Override
			public void fail(HttpError result) {
				// A single failed option reports failure, but options that already succeeded stay
				// posted.
				stopLoadAndHide(0);
				showToastMessage("发布失败");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick or missing result data is ignored.
		if (resultCode == RESULT_OK && data != null) {
			// 获取图片路径
			Uri selectedImag = data.getData();

			String imgUrl = getString(R.string.http_friend_bar_discuss_publish_sendimg);

			try {
				// 对图片进行压缩
				Bitmap bitmap2 = UtilImage.CompressionImage(selectedImag,
						mResolver, mIntWidth, mIntHeight);

				// Replaced by the real target view in the grid branches. In the 1012 branch it
				// stays a new unattached view.
				ImageView img = new ImageView(this);

				System.out.println("requestCode:" + requestCode);

				// Request code 0 appends a photo, 1012 sets an option's photo, and any other code
				// is a grid position to replace.
				if (requestCode == 0) {
					img = (ImageView) mInflater
							.inflate(R.layout.view_img, null);
					img.setScaleType(ImageView.ScaleType.FIT_XY);
					mListPhtos.add(img);
					mListPhotosUri.add(selectedImag);

					Log.i("result", "URI:" + mListPhotosUri.toString());
					mExpImg = new ExpImg();
					mExpImg.imgFile = UtilFile.getFile(selectedImag, mResolver);

					BitmapFactory.Options options = new BitmapFactory.Options();
					Bitmap bitmap = CameraUtil.decodeFile(
							mExpImg.imgFile.getAbsolutePath(), options);
					PathMap pathMapImg = new PathMap();
					pathMapImg.put("img",
							HttpFile.getInstance(bitmap, BarPublishVoto.this));

					// The index passed is the position of the view just added, so its tag receives
					// the uploaded URL.
					addPhoto(pathMapImg, imgUrl, 1, mListPhtos.size() - 1);
				} else if (requestCode == 1012) {
					mExpImg = new ExpImg();
					// 获取文件
					mExpImg.imgFile = UtilFile.getFile(selectedImag, mResolver);

					PathMap pathMapImg = new PathMap();
					// 上传图片到服务器

					BitmapFactory.Options options = new BitmapFactory.Options();
					Bitmap bitmap = CameraUtil.decodeFile(
							mExpImg.imgFile.getAbsolutePath(), options);

					pathMapImg.put("img", HttpFile.getInstance(bitmap,
							BarPublishVoto.this));

					// The preview must be set before addVotoItem, which reassigns
					// votoItemImageview to the newly added row.
					votoItemImageview.setImageBitmap(bitmap2);

					addVotoItem();
					// Uses selectedVotoIndex captured when the row's image was clicked.
					addPhoto(pathMapImg, imgUrl, 2, selectedVotoIndex);
				} else {
					img = mListPhtos.get(requestCode);
					// Subtracts one because mListPhtos holds the add button at index 0 while
					// mListPhotosUri does not. Grid position 2 maps to URI index 1.
					mListPhotosUri.set(requestCode - 1, selectedImag);
					// 换上的照片同样上传
					mExpImg = new ExpImg();
					mExpImg.imgFile = UtilFile.getFile(selectedImag, mResolver);

					BitmapFactory.Options options = new BitmapFactory.Options();
					Bitmap bitmap = CameraUtil.decodeFile(
							mExpImg.imgFile.getAbsolutePath(), options);
					PathMap pathMapImg = new PathMap();
					pathMapImg.put("img",
							HttpFile.getInstance(bitmap, BarPublishVoto.this));

					addPhoto(pathMapImg, imgUrl, 1, requestCode);
				}
				img.setImageBitmap(bitmap2);
				mAdapter.notifyDataSetChanged();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}
