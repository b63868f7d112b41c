/*
 * Runs the account screens end to end against the test server: logging in from the home screen and
 * for a caller, the register form's checks and success, and resetting a forgotten password.
 * Screens are chained with next, which takes the intent the current screen started and builds that
 * activity. Each check waits on a toast, a finishing screen or a server row because replies arrive
 * asynchronously. Stored session values are read back from the app's shared preferences.
 */
package com.bririvo.zongshen.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.bririvo.zongshen.AppTest;
import com.bririvo.zongshen.Common;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.ZongShenMainActivity;
import com.bririvo.zongshen.login.Denglu_Activity;
import com.bririvo.zongshen.login.ForgetPassword;
import com.bririvo.zongshen.login.Zhuce_Activity;

public class AccountTest extends AppTest {

	/**
	 * Sets the text directly, without simulating key events or focus changes.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private Activity next(Activity from, Class<? extends Activity> expected) {
		// getNextStartedActivity removes the intent from the queue, so each started screen can be
		// taken only once; if nothing was started the intent is null and getComponent throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Types phone and password into the login screen and presses 登录. */
	private void logIn(Activity denglu, String phone, String pass) {
		type(denglu, R.id.edt_uid, phone);
		type(denglu, R.id.edt_upwd, pass);
		denglu.findViewById(R.id.btn_denglu).performClick();
	}

	@Test
	public void logInFromHomeShowsUser() throws Exception {
		Activity home = Robolectric.buildActivity(ZongShenMainActivity.class).setup().get();
		TextView status = (TextView) home.findViewById(R.id.main_txt_login_status);
		// Logged out, the status line shows the login prompt and opens the login screen when
		// clicked.
		assertEquals("请登录", status.getText().toString());
		status.performClick();
		Activity denglu = next(home, Denglu_Activity.class);
		logIn(denglu, "13800000001", "123456");
		// The login screen finishes only after the server accepts the credentials and the session
		// has been stored.
		waitFor(denglu::isFinishing);
		SharedPreferences p = Common.getSharedPreferences(context);
		assertTrue(p.getBoolean("_LOGON_STATUS", false));
		assertEquals("1", p.getString("_user_id", ""));
		assertEquals(500, p.getInt("_user_jifen", 0));
		assertEquals("Uploads/head1.png", p.getString("_user_img", ""));
		assertEquals("token1", p.getString("_token", ""));
		assertEquals("13800000001", p.getString("_user_mobile", ""));
		assertEquals("123456", p.getString("_user_pwd", ""));
		// the push host's registration arrives through the proxy
		waitFor(() -> !server.db.where("pushes", "userid", "13800000001").isEmpty());
		// Without a loginReq extra, the login screen goes on to the home screen, which now shows
		// the user's name instead of the prompt.
		Activity main = next(denglu, ZongShenMainActivity.class);
		assertEquals("张骑士", ((TextView) main.findViewById(R.id.main_txt_login_status)).getText().toString());
	}

	@Test
	public void logInForCallerAndItsChecks() throws Exception {
		Activity denglu = Robolectric.buildActivity(Denglu_Activity.class,
				new Intent(context, Denglu_Activity.class).putExtra("loginReq", "1")).setup().get();
		// An empty password gives the incomplete-input toast.
		logIn(denglu, "13800000001", "");
		waitForToast("请输入完整的信息");
		logIn(denglu, "13800000001", "000000");
		waitForToast("用户名或密码错误");
		// A wrong password leaves the screen open so the next attempt can use it.
		assertTrue(!denglu.isFinishing());
		// A second seed account then logs in through the same screen.
		logIn(denglu, "13800000002", "654321");
		waitFor(denglu::isFinishing);
		assertNull(shadowOf(denglu).getNextStartedActivity());
		assertEquals("李车友", Common.getSharedPreferences(context).getString("_user_name", ""));
	}

	@Test
	public void registerThenLogIn() throws Exception {
		Activity denglu = Robolectric.buildActivity(Denglu_Activity.class).setup().get();
		denglu.findViewById(R.id.btn_zhuce1).performClick();
		Activity zhuce = next(denglu, Zhuce_Activity.class);
		int[] fields = { R.id.edt_yonghumingcheng, R.id.edt_shoujihaoma, R.id.edt_mima, R.id.edt_chepaihaoma, R.id.edt_yonghudizhi };
		String[] values = { "王新手", "13800000009", "abc123", "渝C00001", "重庆渝北" };
		String[] hints = { "请输入姓名", "请输入手机号码", "请输入密码", "请输入车牌号", "请输入地址" };
		// Each press of register must name the first empty field in form order; the loop then
		// fills that field, so all five checks are passed in turn.
		for (int i = 0; i < fields.length; i++) {
			zhuce.findViewById(R.id.btn_zhuce).performClick();
			waitForToast(hints[i]);
			type(zhuce, fields[i], values[i]);
		}
		// An address made only of digits is refused.
		type(zhuce, R.id.edt_yonghudizhi, "1234");
		zhuce.findViewById(R.id.btn_zhuce).performClick();
		waitForToast("注册区域不能为数字或字母");
		type(zhuce, R.id.edt_yonghudizhi, "重庆渝北");
		// A mobile number already in the users table is refused.
		type(zhuce, R.id.edt_shoujihaoma, "13800000001");
		zhuce.findViewById(R.id.btn_zhuce).performClick();
		waitForToast("该手机号已注册");
		type(zhuce, R.id.edt_shoujihaoma, "13800000009");
		type(zhuce, R.id.edt_yonghuxingming, "小王");
		zhuce.findViewById(R.id.btn_zhuce).performClick();
		waitForToast("注册成功");
		assertTrue(zhuce.isFinishing());
		// The new row holds the plate and the address under the columns carmobile and adress.
		Map<String, Object> user = server.db.find("users", "mobile", "13800000009");
		assertEquals("渝C00001", user.get("carmobile"));
		assertEquals("重庆渝北", user.get("adress"));
		// A successful registration opens the login screen; logging in there with the new account
		// makes its registered name the session name.
		Activity again = next(zhuce, Denglu_Activity.class);
		logIn(again, "13800000009", "abc123");
		waitFor(again::isFinishing);
		assertEquals("王新手", Common.getSharedPreferences(context).getString("_user_name", ""));
	}

	@Test
	public void forgottenPasswordThenLogIn() throws Exception {
		Activity denglu = Robolectric.buildActivity(Denglu_Activity.class).setup().get();
		denglu.findViewById(R.id.btn_password).performClick();
		Activity forget = next(denglu, ForgetPassword.class);
		// Submitting the empty form gives the incomplete-input toast.
		forget.findViewById(R.id.btn_repwd).performClick();
		waitForToast("请输入完整的信息");
		type(forget, R.id.edt_uid, "13800000001");
		type(forget, R.id.car_number, "渝B54321");
		type(forget, R.id.edt_newpwd, "888888");
		forget.findViewById(R.id.btn_repwd).performClick();
		// A plate that does not match the account leaves the password unchanged.
		waitForToast("密码修改失败,请核对手机号和车牌号码是否正确,并检查你的新密码是否与原密码相同！");
		type(forget, R.id.car_number, "渝A12345");
		forget.findViewById(R.id.btn_repwd).performClick();
		waitForToast("密码修改成功");
		assertTrue(forget.isFinishing());
		// The login screen is still alive under the reset screen; the old password now fails and
		// the new one works.
		logIn(denglu, "13800000001", "123456");
		waitForToast("用户名或密码错误");
		logIn(denglu, "13800000001", "888888");
		waitFor(denglu::isFinishing);
		assertEquals("张骑士", Common.getSharedPreferences(context).getString("_user_name", ""));
	}
}
