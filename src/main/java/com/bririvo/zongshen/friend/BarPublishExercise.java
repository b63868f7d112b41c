/*
 * Lets a signed-in user publish an activity with a title, address, start date, description and any
 * number of gallery photos. initObject prepares the inflater, the date dialog and the content
 * list, which findViews then relies on. Each photo picked from the gallery adds a preview row to
 * add_view_bar and a BarImg holding its file to mListContent. publish validates the fields, the
 * start date and the login. It then decodes every stored file into an HttpFile and posts them all
 * together with the text fields.
 */
package com.bririvo.zongshen.friend;

import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririvo.kits.http.HttpError;
import com.bririvo.kits.http.HttpFile;
import com.bririvo.util.PathMap;
import com.bririvo.zongshen.Common;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.adapter.PhotoAdapter;
import com.bririvo.zongshen.login.Denglu_Activity;
import com.bririvo.zongshen.model.BarImg;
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

/**
 * 朋友吧活动发布
 * 
 * 
 */
public class BarPublishExercise extends AbstractActivity{
	private LinearLayout.LayoutParams mParams; // 添加到列表中的每一条初始化的参数
	private ContentResolver mResolver; // 内容解析者;
	/**
	 * Replaced with a fresh BarImg for every picked photo, so each entry in mListContent is a
	 * separate object.
	 */
	private BarImg mNowImg; // 存放当前添加内容
	private int mIntWidth; // 宽
	private int mIntHeight; // 高
	private LayoutInflater mInflater; // 拿到xml对象；
	private ImageView mImgAdd; // 添加照片按钮
	/**
	 * Starts with only the add-photo image and backs the photo grid adapter.
	 */
	private LinkedList<ImageView> mListPhtos; // 动态照片集合
	/**
	 * Holds one entry per accepted gallery pick, in pick order, and publish uploads exactly these.
	 */
	private LinkedList<BarImg> mListContent; // 存放活动内容的集合
	private TextView mTxtTitle; // 标头
	private DatePickerDialog mDatePicker; // 时间对话框

	private GridView mGrvPhotos; // 照片显示区
	private PhotoAdapter mAdapter; // 照片适配器
	private List<Uri> mListPhotosUri; // 存放照片uri地址
	private EditText mEdtExerciseTitle; // 活动标题
	private EditText mEdtAddress; // 活动地址
	private TextView mEdtStartTime; // 活动开始时间
	private EditText mEdtContent; // 活动内容
	private Button exerise_btn_publish; // 活动发布
	private LinearLayout add_view_bar;

	/**
	 * Rebuilt from mListContent on every publish attempt.
	 */
	private List<HttpFile> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,
				R.layout.activity_bar_publish_exerise);
	}

	@Override
	public void onClick(View v) {
		// super handles the back button before the cases below.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.publish_exerise_edt_start_time: // 活动开始时间
			mDatePicker.show();
			break;
		case R.id.btn_addphoto_bar: // 添加图片
			chakePhoto();
			break;
		case R.id.exerise_btn_publish: // 活动发布
			publish();

			break;

		default:
			break;
		}
	}

	/**
	 * 从相册中选取图片
	 */
	private void chakePhoto() {
		// Request code 0 is the one onActivityResult checks before it accepts the picked image.
		Intent i = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, 0);
	}

	@Override
	protected void initObject() {
		super.initObject();
		// These objects are created here because AbstractActivity calls initObject before
		// findViews, and findViews already uses mInflater and mAdapter.
		mListContent = new LinkedList<BarImg>();
		mNowImg = new BarImg();

		mInflater = LayoutInflater.from(this);
		mImgAdd = (ImageView) mInflater.inflate(R.layout.view_img, null);
		mResolver = getContentResolver();
		mListPhtos = new LinkedList<ImageView>();
		mListPhtos.add(mImgAdd);
		mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mParams.setMargins(10, 10, 10, 10);
		mAdapter = new PhotoAdapter(mListPhtos);

		Calendar calendar = Calendar.getInstance();
		// 时间对话框设置
		mDatePicker = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// Calendar months start at 0, so one is added: the fourth month arrives as
						// 3 and is shown as 4. The fields are not zero-padded.
						mEdtStartTime.setText(String.format("%s-%s-%s", year,
								monthOfYear + 1, dayOfMonth));
					}
				}, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));

	}

	@Override
	protected void findViews() {
		// 添加部局
		add_view_bar = (LinearLayout) findViewById(R.id.add_view_bar);
		// An empty photo row is added to the layout before any image is picked.
		LinearLayout lay = (LinearLayout) mInflater.inflate(
				R.layout.addphoto_layout, null);
		add_view_bar.addView(lay);

		UtilImage.measureView(mImgAdd); // 让测量生効

		// Measured sizes stay zero until a measure pass has run on the view, so they are read only
		// after the call above.
		mIntHeight = mImgAdd.getMeasuredHeight();
		mIntWidth = mImgAdd.getMeasuredWidth();

		mGrvPhotos = (GridView) findViewById(R.id.publish_travel_grv_photo_bar);
		mGrvPhotos.setAdapter(mAdapter);

		mTxtTitle = (TextView) findViewById(R.id.tv_title);
		mTxtTitle.setText("活动发布");
		mEdtExerciseTitle = (EditText) findViewById(R.id.publish_exerise_edt_title);
		mEdtAddress = (EditText) findViewById(R.id.publish_exerise_edt_address);
		mEdtStartTime = (TextView) findViewById(R.id.publish_exerise_edt_start_time);
		mEdtContent = (EditText) findViewById(R.id.publish_exerise_edt_content);
		exerise_btn_publish = (Button) findViewById(R.id.exerise_btn_publish);
		super.findViews();
	}

	/**
	 * 发布活动
	 */
	private void publish() {
		// Disabled at once to block a second tap. It is re-enabled on every path, including
		// validation failures, a failed request and a successful post, where it is re-enabled
		// after finish is called.
		exerise_btn_publish.setEnabled(false);
		Calendar cd = Calendar.getInstance();
		// Today is built in the same unpadded year-month-day form as the picked start date, so
		// TimeUtils.compare_date receives matching strings.
		int month = cd.get(Calendar.MONTH) + 1;
		String cuTime = new StringBuilder().append(cd.get(Calendar.YEAR))
				.append("-").append(month).append("-")
				.append(cd.get(Calendar.DATE)).toString();
		String title = mEdtExerciseTitle.getText().toString().trim();
		String content = mEdtContent.getText().toString().trim();
		String startTime = mEdtStartTime.getText().toString().trim();
		String address = mEdtAddress.getText().toString().trim();
		SharedPreferences preper = Common
				.getSharedPreferences(BarPublishExercise.this);
		String userId = preper.getString("_user_id", "");
		// Any of the four fields being empty after trimming stops the publish. Photos are
		// optional: an empty mListContent simply sends no image parts.
		if (title.length() == 0 || content.length() == 0
				|| startTime.length() == 0 || address.length() == 0) {
			showToastMessage("请完善活动信息");
			exerise_btn_publish.setEnabled(true);
		} else {
			// 比较时间
			int can = TimeUtils.compare_date(cuTime, startTime);
			// A result of 1 is handled as a start date that has already passed. return ends the
			// method with the button re-enabled.
			if (can == 1) {
				showToastMessage("你所选择发布时间已过期");
				exerise_btn_publish.setEnabled(true);
				return;
			}
			// An empty stored user id sends the user to the login screen with loginReq set to "1".
			if (userId.length() == 0) {
				showToastMessage("请登录");
				Intent intent = new Intent(BarPublishExercise.this,
						Denglu_Activity.class);
				intent.putExtra("loginReq", "1");
				startActivity(intent);
				exerise_btn_publish.setEnabled(true);
			} else {
				try {
					// 创建网络参数
					PathMap map = new PathMap();
					String imgss = "imgss";

					list = new ArrayList<HttpFile>();
					// Each stored file is decoded to a bitmap from its absolute path and wrapped
					// by HttpFile.getInstance. Any exception here falls through to the catch
					// below.
					for (int i = 0; i < mListContent.size(); i++) {

						HttpFile hf = new HttpFile();
						BitmapFactory.Options options = new BitmapFactory.Options();
						Bitmap bitmap = CameraUtil.decodeFile(mListContent
								.get(i).imgFile.getAbsolutePath(), options);
						hf = hf.getInstance(bitmap,
								BarPublishExercise.this);

						list.add(hf);
						Log.i("result", "上传的图片：" + hf.toString());

					}
					// Image parts are keyed by prefix and index, so two photos are sent as imgss0
					// and imgss1.
					for (int i = 0; i < list.size(); i++) {
						map.put(imgss + i, list.get(i));
					}

					map.put("title", title);
					map.put("description", content);
					map.put("start_Time", startTime);
					map.put("address", address);
					map.put("subscriber_identity", userId);
					HttpKit http = HttpKit.create();
					http.post(this,
							getString(R.string.http_friend_bar_activity_publish),
							map, new HttpPathMapResp() {

								@Override
								public void success(String result) {
									Log.i("result", "活动返回：" + result);
									// On success the loading indicator is stopped, the server's
									// message field is shown and the screen is closed.
									stopLoadAndHide(0);
									showToastMessage(MyJsonUtil.getValue(
											result, "message").getAsString());
									finish();
									exerise_btn_publish.setEnabled(true);
								}

								@Override
								public void fail(HttpError result) {
									// On failure only the button is re-enabled, so the user can
									// retry with the form intact.
									exerise_btn_publish.setEnabled(true);
								}
							});

				} catch (Exception e) {
					// Any error while building the request, such as a failed decode, shows a
					// failure toast and re-enables the button.
					e.printStackTrace();
					showToastMessage("发布失败");
					exerise_btn_publish.setEnabled(true);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled picks and results with no intent are ignored.
		if (resultCode == RESULT_OK && data != null) {

			Uri selectedImag = data.getData();
			Log.i("result", "" + selectedImag);
			try {
				// The preview is compressed from the picked URI with limits of 200 and 200 before
				// it is shown.
				Bitmap compressionImage = UtilImage.CompressionImage(
						selectedImag, mResolver, 200, 200);
				// Only request code 0, issued by chakePhoto, adds a photo. Any other code shows a
				// failure toast.
				if (requestCode == 0) {
					LinearLayout lay = (LinearLayout) mInflater.inflate(
							R.layout.addphoto_layout, null);
					ImageView img1 = (ImageView) lay
							.findViewById(R.id.img_text);

					EditText text = (EditText) lay.findViewById(R.id.edt_text);

					img1.setImageBitmap(compressionImage);
					add_view_bar.addView(lay);

					mNowImg = new BarImg();
					// publish later decodes and uploads the file resolved from the URI, not the
					// compressed preview.
					mNowImg.imgFile = UtilFile.getFile(selectedImag, mResolver);
					mListContent.add(mNowImg);

				} else {
					showToastMessage("添加失败");
				}

			} catch (FileNotFoundException e) {
				// A FileNotFoundException skips the remaining steps for this pick.
				e.printStackTrace();
			}

		}
	}
}
