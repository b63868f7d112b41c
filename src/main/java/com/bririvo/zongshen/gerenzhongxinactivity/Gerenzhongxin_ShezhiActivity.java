/*
 * Shows the signed-in user's profile settings. On creation it loads mobile, carmobile and fullname
 * from the server into text views and shows the cached avatar. The save button checks which of the
 * nickname, the password fields and a picked avatar are present, then passes a type code through
 * shezhi to updateHead, updateNiceng and updateMima. A picked or captured image arrives in
 * onActivityResult, which keeps it in bmp and file for a later upload, so an avatar must be chosen
 * before saving. After a nickname or avatar upload succeeds, GXAll refetches the server values
 * into shared preferences.
 */
package com.bririvo.zongshen.gerenzhongxinactivity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bririvo.activity.BaseActivity;
import com.bririvo.kits.Apps;
import com.bririvo.kits.http.HttpError;
import com.bririvo.kits.http.HttpFile;
import com.bririvo.util.PathMap;
import com.bririvo.util.UtilImage;
import com.bririvo.zongshen.Common;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.login.Denglu_Activity;
import com.bririvo.zongshen.util.HttpKit;
import com.bririvo.zongshen.util.HttpPathMapResp;
import com.bririvo.zongshen.util.MyCircleImageview;
import com.bririvo.zongshen.util.MyJsonUtil;
import com.bririvo.zongshen.util.UtilCachImage;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class Gerenzhongxin_ShezhiActivity extends BaseActivity implements View.OnClickListener {
	private ImageView btn_back;
	private TextView edt_phone;
	private TextView edt_cardcode;
	private TextView edt_nicheng;
	private ImageView btn_tx;
	private LinearLayout btn_bcsz;

	private EditText name_text;
	private EditText oPwd_text;
	private EditText nPwd_text;
	private EditText nPwd_text2;

	private String path = "";
	/**
	 * Upload payload built from the chosen bitmap. It stays null until onActivityResult succeeds,
	 * and whether it is null picks between the avatar and non-avatar branches in onClick.
	 */
	private HttpFile file = null;

	private MyCircleImageview img_hard;

	private SharedPreferences preferences;
    private String userId;
    /**
     * Last chosen or captured bitmap, applied to the avatar again when the head upload succeeds.
     */
    private Bitmap bmp;
	private SharedPreferences share;
    private TextView change_phoneandcardcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gerenzhongxin_shezhi_layout);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		share = Common.getSharedPreferences(this);
		// Defaults to an empty string, not null, so every userId != null test in onClick passes
		// even when no id is stored.
		userId = share.getString("_user_id", "");
		// Comes from the same source as share. Only the nickname success callback writes through
		// this handle.
		preferences = Common.getSharedPreferences(this);
		tv_title.setText("设置");
		findview();
		// Runs after findview because its callback writes into edt_phone, edt_cardcode and
		// edt_nicheng.
		getinfos();
	}
	//获取个人信息
	private void getinfos() {

		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("identity", Common
				.getSharedPreferences(this).getString("_user_id", ""));
		utils.send(HttpRequest.HttpMethod.POST, Apps.apiUrl() + "/System/Subscriber/info",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("getinfo", "个人信息：：" + responseInfo.result);
						try {
							JSONObject object = new JSONObject(
									responseInfo.result);
							// getString throws JSONException on a missing key. Example: if
							// carmobile is absent, the mobile field is set, but the card code and
							// the nickname keep their old text, and the catch only logs.
							edt_phone.setText(object.getString("mobile"));
							edt_cardcode.setText(object.getString("carmobile"));
							edt_nicheng.setText(object.getString("fullname"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});

	}

	@SuppressLint("CutPasteId")
	private void findview() {
        change_phoneandcardcode = (TextView)this.findViewById(R.id.change_phoneandcardcode);
        // Always shown here, whatever visibility the layout gives it.
        change_phoneandcardcode.setVisibility(View.VISIBLE);
        change_phoneandcardcode.setOnClickListener(this);
		edt_nicheng = (TextView) findViewById(R.id.edt_nicheng);
		edt_phone = (TextView) findViewById(R.id.edt_phone);
		edt_cardcode = (TextView) findViewById(R.id.edt_cardcode);

		btn_back = (ImageView) findViewById(R.id.btn_back);

		btn_tx = (ImageView) findViewById(R.id.img_head_grzx_shezhi);

		btn_bcsz = (LinearLayout) findViewById(R.id.btn_bcsz);

		name_text = (EditText) findViewById(R.id.edt_name);
		oPwd_text = (EditText) findViewById(R.id.edt_oPwd);
		nPwd_text = (EditText) findViewById(R.id.edt_nPwd);
		nPwd_text2 = (EditText) findViewById(R.id.edt_nPwd2);

		// Uses the same view id as btn_tx, so both fields refer to one view, and tapping the
		// avatar opens Upload.
		img_hard = (MyCircleImageview) findViewById(R.id.img_head_grzx_shezhi);

		// Loads the cached _user_img path against the Apps.imageUrl base. GXAll refreshes that
		// cache after an update.
		UtilCachImage
				.newInstance(Apps.imageUrl())
				.loadImgaview(share.getString("_user_img", ""), img_hard);

		btn_back.setOnClickListener(this);
		btn_tx.setOnClickListener(this);
		btn_bcsz.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
        case R.id.change_phoneandcardcode:
            Intent intent = new Intent(Gerenzhongxin_ShezhiActivity.this,Gerenzhoangxin_XiuGaiChePai.class);
            // Passes the trimmed phone as the phone extra to the plate and phone editing screen.
            intent.putExtra("phone",edt_phone.getText().toString().trim());
            startActivity(intent);
            break;
		case R.id.img_head_grzx_shezhi:
			Upload();
			break;

		case R.id.btn_bcsz:
			/**
			 * 根据已填写的昵称、密码以及是否选择了新头像决定要更新的内容，否则提示缺少或错误的输入
			 * */
			if (userId != null && name_text.getText().toString().trim().isEmpty()
					&& oPwd_text.getText().toString().trim().isEmpty()
					&& nPwd_text.getText().toString().trim().isEmpty()
					&& nPwd_text2.getText().toString().trim().isEmpty()
					&& file != null) {
				// Matches only when an avatar is chosen and all four text fields are blank.
				// Example: with file set, nickname abc and blank passwords, this branch fails and
				// tx_nc matches instead.
				shezhi("tx");
			} else if (userId != null && !name_text.getText().toString().trim().isEmpty()
					&& oPwd_text.getText().toString().trim().isEmpty()
					&& nPwd_text.getText().toString().trim().isEmpty()
					&& nPwd_text2.getText().toString().trim().isEmpty()
					&& file == null) {
				shezhi("nc");
			} else if (userId != null && file == null
					&& name_text.getText().toString().trim().isEmpty()
					&& !oPwd_text.getText().toString().trim().isEmpty()
					&& !nPwd_text.getText().toString().trim().isEmpty()
					&& !nPwd_text2.getText().toString().trim().isEmpty()) {
				// Every password branch needs all three password fields filled. With one of them
				// blank and the others filled, no branch matches and the validation below runs.
				shezhi("mm");
			} else if (userId != null && file != null
					&& name_text.getText().toString().trim().isEmpty()
					&& !oPwd_text.getText().toString().trim().isEmpty()
					&& !nPwd_text.getText().toString().trim().isEmpty()
					&& !nPwd_text2.getText().toString().trim().isEmpty()) {
				shezhi("tx_mm");
			} else if (userId != null && file != null
					&& !name_text.getText().toString().trim().isEmpty()
					&& oPwd_text.getText().toString().trim().isEmpty()
					&& nPwd_text.getText().toString().trim().isEmpty()
					&& nPwd_text2.getText().toString().trim().isEmpty()) {
				shezhi("tx_nc");
			} else if (userId != null && file == null
					&& !name_text.getText().toString().trim().isEmpty()
					&& !oPwd_text.getText().toString().trim().isEmpty()
					&& !nPwd_text.getText().toString().trim().isEmpty()
					&& !nPwd_text2.getText().toString().trim().isEmpty()) {
				shezhi("nc_mm");
			} else if (userId != null && file != null
					&& !name_text.getText().toString().trim().isEmpty()
					&& !oPwd_text.getText().toString().trim().isEmpty()
					&& !nPwd_text.getText().toString().trim().isEmpty()
					&& !nPwd_text2.getText().toString().trim().isEmpty()) {
				shezhi("tx_nc_mm");
			} else {
				// Runs only when the inputs fit none of the seven combinations. The checks go in
				// order and the first failure shows its toast. Example: nickname abc, old password
				// x, both new fields blank and no avatar gives nickname ok, old ok, then x is
				// compared with _user_pwd. Because the nickname comes first, a password-only
				// attempt with one field blank gets the nickname prompt.
				if (name_text.getText().toString().trim().isEmpty()) {
					showToastMessage("请输入昵称");
					return;
				} else if (oPwd_text.getText().toString().trim().isEmpty()) {
					showToastMessage("请输入旧密码");
					return;
				} else if (!oPwd_text
						.getText()
						.toString()
						.trim()
						.equals(share.getString("_user_pwd", ""))) {
					showToastMessage("旧密码错误");
					return;
				} else if (nPwd_text.getText().toString().trim().isEmpty()) {
					showToastMessage("请输入新密码");
					return;
				} else if (nPwd_text.getText().toString().trim().length() > 12
						|| nPwd_text.getText().toString().trim().length() < 6) {
					showToastMessage("密码长度为6-12位");
					return;
				} else if (nPwd_text2.getText().toString().trim().isEmpty()) {
					showToastMessage("两次密码不一致");
					return;
				} else if (nPwd_text2.getText().toString().trim().length() > 12
						|| nPwd_text2.getText().toString().trim().length() < 6) {
					showToastMessage("密码长度为6-12位");
					return;
				} else if (!nPwd_text.getText().toString().trim().equals(nPwd_text2.getText().toString().trim())) {
					showToastMessage("两次密码不相同");
					return;
				} else if(nPwd_text.getText().toString().trim().equals(oPwd_text.getText().toString().trim())){
					showToastMessage("密码相同");
				} else {
					showToastMessage("请重新登录");
				}
			}
		}

	}
	// 上传昵称

	private void updateNiceng() {
		// Posts identity and the trimmed fullname. On success it first caches the typed name under
		// _user_name, and GXAll then overwrites that with the server's fullname.
		PathMap map = new PathMap();
		map.put("identity", userId);
		map.put("fullname", name_text.getText().toString().trim());
		HttpKit.create().post(this, "System/Subscriber/savename/alt/json", map,
				new HttpPathMapResp() {
					@Override
					public void success(String result) {
						try {
							// A response without a message field throws here and reaches the
							// catch, which shows the failure toast.
							String message = MyJsonUtil.getValue(result, "message")
									.getAsString();
							Log.i("result", "上传昵称返回信息：" + message);
							preferences
									.edit()
									.putString(
											"_user_name",
											name_text
													.getText()
													.toString().trim()).commit();
							showToastMessage("上传昵称" + message);
							GXAll();
						} catch (Exception e) {
							showToastMessage("修改失败");
						}
					}

					@Override
					public void fail(HttpError result) {

					}
				});
	}

	// 上传头像

	private void updateHead() {
		PathMap map = new PathMap();
		map.put("identity", userId);
		// Only reached with a non-null file, because every branch that calls updateHead requires
		// one.
		map.put("head_portrait", file);
		HttpKit.create().post(this, "System/HeadUpdateApi/update/alt/json",
				map, new HttpPathMapResp() {
					@Override
					@SuppressLint("NewApi")
					public void success(String result) {
						try {
							// Reapplies bmp, which onActivityResult has already displayed.
							img_hard.setImageBitmap(bmp);
							showToastMessage("修改成功");
							GXAll();
						} catch (Exception e) {
							showToastMessage("修改失败");
						}
					}

					@Override
					public void fail(HttpError result) {
						showToastMessage("失败");
					}
				});
	}

	// 上传修改密码

	private void updateMima() {
		// 密码只在这里提交，先校验旧密码、新密码长度和两次输入
		if (!oPwd_text.getText().toString().trim().equals(share.getString("_user_pwd", ""))) {
			// The password branches of onClick never run the fallback checks, so these three tests
			// are the only validation before the password post. Any failure returns before
			// anything is sent.
			showToastMessage("旧密码错误");
			return;
		} else if (nPwd_text.getText().toString().trim().length() > 12
				|| nPwd_text.getText().toString().trim().length() < 6) {
			showToastMessage("密码长度为6-12位");
			return;
		} else if (!nPwd_text.getText().toString().trim().equals(nPwd_text2.getText().toString().trim())) {
			showToastMessage("两次密码不相同");
			return;
		}
		PathMap map = new PathMap();
		map.put("identity", userId);
		// The server takes psd as the old password, password as the new one and confrim as the
		// repeat.
		map.put("psd", oPwd_text.getText().toString().trim());
		map.put("password", nPwd_text.getText().toString()
				.trim());
		map.put("confrim", nPwd_text2.getText().toString()
				.trim());
		HttpKit.create().post(this, "System/Subscriber/saveAction/alt/json",
				map, new HttpPathMapResp() {
					@Override
					public void success(String result) {
						try {
							String message = MyJsonUtil.getValue(result, "message")
									.getAsString();
							Log.i("result:", "修改密码返回信息：" + message);
							showToastMessage(message);
							// Opens the login screen on success. This activity is not finished, so
							// it stays on the back stack.
							startActivity(new Intent(Gerenzhongxin_ShezhiActivity.this, Denglu_Activity.class));

						} catch (Exception e) {
							showToastMessage("修改失败");
						}
					}

					@Override
					public void fail(HttpError result) {

					}
				});
	}

	/**
	 * Fetches the current head_portrait and fullname with a GET and caches them under _user_img
	 * and _user_name for other screens. If either read throws, the catch skips the commit and the
	 * cache stays unchanged.
	 */
	private void GXAll() {
		PathMap map = new PathMap();
		map.put("identity",share.getString("_user_id", ""));
		HttpKit.create().get(this, "System/Subscriber/getimage/alt/json",map,
				new HttpPathMapResp() {
					@Override
					@SuppressLint("NewApi")
					public void success(String result) {
						try {
							String userHead = MyJsonUtil.getValue1(result, "head_portrait");
							String userName = MyJsonUtil.getValue1(result, "fullname");
							share.edit().putString("_user_img",userHead).putString("_user_name",userName).commit();
						} catch (Exception e) {
						}
					}
					@Override
					public void fail(HttpError result) {
						showToastMessage("失败");
					}
				});
	}

	/**
	 * Calls one update per part of the type code, back to back and without waiting. Responses may
	 * therefore arrive in any order, and tx_nc or tx_nc_mm start GXAll twice.
	 */
	private void shezhi(String type) {
		if (type.equals("tx")) {
					updateHead();

		} else if (type.equals("nc")) {
					updateNiceng();
		} else if (type.equals("mm")) {
					updateMima();

		} else if (type.equals("tx_nc")) {
					updateHead();
					updateNiceng();

		} else if (type.equals("tx_mm")) {
					updateHead();
					updateMima();

		} else if (type.equals("nc_mm")) {
					updateNiceng();
					updateMima();

		} else if (type.equals("tx_nc_mm")) {
					updateHead();
					updateNiceng();
					updateMima();

		}

	}

	/**
	 * 选择图片来源
	 * */

	private void Upload() {
		// Item 0 starts a gallery pick with request 1000, and any other item starts a camera
		// capture with request 1001. onActivityResult tells the two apart by those codes.
		final CharSequence[] items = { "相册", "相机" };
		AlertDialog dlg = new AlertDialog.Builder(this).setTitle("选择图片来源")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						// 这里item是根据选择的方式，
						if (item == 0) {// 表示从图库来选择照片
							Intent pickIntent = new Intent(
									"android.intent.action.PICK",
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(pickIntent, 1000);
						} else {// 表示是拍照再获取
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							startActivityForResult(intent, 1001);
						}

					}
				}).create();
		dlg.show();
	}

	/**
	 * 处理选择或拍摄的图片
	 * */

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			ContentResolver mContentResolver = this.getContentResolver();
			// 当请求码为1000的时候，表示是从图库选择图片
			if (requestCode == 1000) {
				if (data != null) {// 选择照片返回的uri不为空时，这个时候不为空不代表一定能读取到图片，特别是对于文件管理器中的文件（非相册）
					// Decodes the picked uri through UtilImage with the 200, 200 arguments. An
					// unreadable uri throws into the catch below.
					bmp = UtilImage.CompressionImage(data.getData(), mContentResolver,
							200, 200);
					file = HttpFile.getInstance(bmp, this);
					img_hard.setImageBitmap(bmp);
				}
			} else if (requestCode == 1001) {
				// The camera result carries a bitmap under the extras key data. If data itself is
				// null, this line throws and the catch shows its toast.
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					bmp = (Bitmap) bundle.get("data");
					file = HttpFile.getInstance(bmp, this);
					img_hard.setImageBitmap(bmp);
				}
			}
		} catch (Exception e) {
			// Every exception from either branch ends here with a short toast. A field assigned
			// before the failing call keeps its new value.
			Toast.makeText(this, "选择图片错误，图片只能为jpg格式", Toast.LENGTH_SHORT).show();
		}
	}
}
