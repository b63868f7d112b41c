/*
 * Tests the settings screen opened from the hub, against user 1 on the server. It checks the
 * profile loaded into the form, a new head picture from the gallery or camera uploaded on save,
 * and a nickname shown back on the hub. It also checks a password change followed by a login with
 * the new password, the form's error messages, and the plate and phone page that needs the
 * password. Each save goes through the one button btn_bcsz, and its toast tells which branch ran.
 */
package com.bririvo.zongshen.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.bririvo.zongshen.Common;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.gerenzhongxinactivity.Gerenzhoangxin_XiuGaiChePai;
import com.bririvo.zongshen.gerenzhongxinactivity.GerenzhongxinActivity;
import com.bririvo.zongshen.gerenzhongxinactivity.Gerenzhongxin_ShezhiActivity;
import com.bririvo.zongshen.login.Denglu_Activity;

public class PersonSettingsTest extends PersonTest {

	/**
	 * User 1's server row, read fresh on each call so saved changes show.
	 */
	private Map<String, Object> user() {
		return server.db.find("users", "identity", 1);
	}

	private Gerenzhongxin_ShezhiActivity settings() throws Exception {
		Gerenzhongxin_ShezhiActivity set = fromHub(R.id.btn_shezhi, Gerenzhongxin_ShezhiActivity.class);
		// The phone field filling in marks the profile as loaded; fields read earlier would show
		// the empty form.
		waitFor(() -> "13800000001".equals(text(set, R.id.edt_phone)));
		return set;
	}

	/** Taps the picture, chooses the source "item" and hands "result" back as the picker or camera would. */
	private static void pick(Activity set, int item, String action, Intent result) {
		// Order matters: tap the picture, choose from the dialog, then answer the request the
		// screen started, so its result handler runs with RESULT_OK.
		set.findViewById(R.id.img_head_grzx_shezhi).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		Intent request = shadowOf(set).getNextStartedActivityForResult().intent;
		assertEquals(action, request.getAction());
		shadowOf(set).receiveResult(request, Activity.RESULT_OK, result);
	}

	@Test
	public void profileLoadsAndPictureFromGalleryAndCameraIsUploaded() throws Exception {
		Gerenzhongxin_ShezhiActivity set = settings();
		assertEquals("渝A12345", text(set, R.id.edt_cardcode));
		assertEquals("张骑士", text(set, R.id.edt_nicheng));
		File file = new File(context.getCacheDir(), "gallery.jpg");
		FileOutputStream out = new FileOutputStream(file);
		// Writes a 400 by 400 JPEG for the picker to return by file URI.
		Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		pick(set, 0, Intent.ACTION_PICK, new Intent().setData(Uri.fromFile(file)));
		ImageView head = set.findViewById(R.id.img_head_grzx_shezhi);
		// The 400-pixel picture is shown 200 pixels wide.
		assertEquals(200, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
		set.findViewById(R.id.btn_bcsz).performClick();
		waitForToast("修改成功");
		// Uploads are numbered in turn: up_1 here and up_2 for the camera photo.
		assertEquals("Uploads/up_1.jpg", user().get("head_portrait"));
		assertTrue(server.db.image("Uploads/up_1.jpg").length > 0);
		// the hub then shows the new picture
		waitFor(() -> "Uploads/up_1.jpg".equals(Common.getSharedPreferences(context).getString("_user_img", "")));

		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		pick(set, 1, MediaStore.ACTION_IMAGE_CAPTURE, new Intent().putExtra("data", photo));
		// The camera's data bitmap is shown as is, the very same object.
		assertSame(photo, ((BitmapDrawable) head.getDrawable()).getBitmap());
		// Clears the earlier 修改成功 toast so the wait below needs a new one.
		ShadowToast.reset();
		set.findViewById(R.id.btn_bcsz).performClick();
		waitForToast("修改成功");
		assertEquals("Uploads/up_2.jpg", user().get("head_portrait"));
	}

	@Test
	public void nicknameSavedAndShownOnHub() throws Exception {
		logIn();
		ActivityController<GerenzhongxinActivity> hub = Robolectric.buildActivity(GerenzhongxinActivity.class).setup();
		hub.get().findViewById(R.id.btn_shezhi).performClick();
		Gerenzhongxin_ShezhiActivity set = next(hub.get(), Gerenzhongxin_ShezhiActivity.class);
		// The hub is paused while settings is open; resuming it shows the saved name.
		hub.pause();
		type(set, R.id.edt_name, "风之子");
		set.findViewById(R.id.btn_bcsz).performClick();
		waitForToast("上传昵称成功");
		assertEquals("风之子", user().get("fullname"));
		hub.resume();
		assertEquals("风之子", text(hub.get(), R.id.txt_username));
	}

	@Test
	public void passwordSavedThenLogsIn() throws Exception {
		Gerenzhongxin_ShezhiActivity set = settings();
		type(set, R.id.edt_oPwd, "123456");
		type(set, R.id.edt_nPwd, "abc1234");
		type(set, R.id.edt_nPwd2, "abc1234");
		set.findViewById(R.id.btn_bcsz).performClick();
		// A password change asks for a new login, and the login page opens.
		waitForToast("修改成功，请重新登录");
		Denglu_Activity login = next(set, Denglu_Activity.class);
		type(login, R.id.edt_uid, "13800000001");
		type(login, R.id.edt_upwd, "abc1234");
		login.findViewById(R.id.btn_denglu).performClick();
		waitFor(login::isFinishing);
		// After login the new password is kept in preferences.
		assertEquals("abc1234", Common.getSharedPreferences(context).getString("_user_pwd", ""));
	}

	@Test
	public void settingsChecksGiveTheirMessages() throws Exception {
		Gerenzhongxin_ShezhiActivity set = settings();
		// Each case is nickname, old password, new password, repeat and the expected toast; 123456
		// is the right old password. With a nickname, a new password with an empty repeat gives
		// 两次密码不一致; with the passwords alone, a wrong repeat gives 两次密码不相同.
		String[][] cases = { { "", "", "", "", "请输入昵称" }, { "新名", "000000", "", "", "旧密码错误" },
				{ "新名", "123456", "123", "", "密码长度为6-12位" }, { "新名", "123456", "1234567", "", "两次密码不一致" },
				// only the passwords filled: checked before they are sent
				{ "", "000000", "abc1234", "abc1234", "旧密码错误" }, { "", "123456", "123", "123", "密码长度为6-12位" },
				{ "", "123456", "abc1234", "abc12345", "两次密码不相同" } };
		for (String[] c : cases) {
			type(set, R.id.edt_name, c[0]);
			type(set, R.id.edt_oPwd, c[1]);
			type(set, R.id.edt_nPwd, c[2]);
			type(set, R.id.edt_nPwd2, c[3]);
			set.findViewById(R.id.btn_bcsz).performClick();
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
		}
		// No case saved anything: the password and the name are unchanged.
		assertEquals("123456", user().get("password"));
		assertEquals("张骑士", user().get("fullname"));
	}

	@Test
	public void plateAndPhoneSavedWithPassword() throws Exception {
		Gerenzhongxin_ShezhiActivity set = settings();
		set.findViewById(R.id.change_phoneandcardcode).performClick();
		Gerenzhoangxin_XiuGaiChePai page = next(set, Gerenzhoangxin_XiuGaiChePai.class);
		type(page, R.id.change_cardcode, "渝C88888");
		type(page, R.id.change_phone, "13800000009");
		page.findViewById(R.id.submit_info).performClick();
		// An empty password is refused at once, before any request is made.
		assertEquals("请填写密码！", ShadowToast.getTextOfLatestToast());
		// a wrong password is refused: the page stays and the number is not stored
		type(page, R.id.change_password, "000000");
		page.findViewById(R.id.submit_info).performClick();
		waitForToast("密码错误");
		assertFalse(page.isFinishing());
		// The phone stored in preferences is still the old number.
		assertEquals("13800000001", Common.getSharedPreferences(context).getString("_user_mobile", ""));
		type(page, R.id.change_password, "123456");
		page.findViewById(R.id.submit_info).performClick();
		// The right password saves and closes the page; the server row and preferences then hold
		// the new plate and phone.
		waitFor(page::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("渝C88888", user().get("carmobile"));
		assertEquals("13800000009", user().get("mobile"));
		assertEquals("13800000009", Common.getSharedPreferences(context).getString("_user_mobile", ""));
	}
}
