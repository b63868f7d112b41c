/*
 * Handles push service broadcasts according to their action. A message is only logged, a bind
 * response stores the appid, channel id and user id, and a notification click opens an activity
 * chosen by the notification title. Every broadcast first plays the yaoyiyao sound and writes a
 * "new" marker to _USERINFO, and a bind response plays the sound a second time. The fields
 * mycontext and uid are overwritten on each call, so they hold values from the latest broadcast.
 */
package com.bririvo.zongshen;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.util.Log;

import com.bririvo.util.PathMap;
import com.bririvo.zongshen.chanpingzhanshiactivity.Chanpinzhanshi_CuxiaoxinxiActivity;
import com.bririvo.zongshen.friend.XiaoXiActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends BroadcastReceiver {
    public static final String TAG = PushMessageReceiver.class.getSimpleName();
    AlertDialog.Builder builder;
    JSONObject json;
    int msg;
    Context mycontext;
    String token;
    String uid;
    /** A sample plays once it has loaded; played right after load it would not be heard. */
    private static final SoundPool.OnLoadCompleteListener PLAY_WHEN_LOADED = new SoundPool.OnLoadCompleteListener() {
        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            soundPool.play(sampleId, 1.0f, 1.0f, 0, 0, 1.0f);
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        // The pool has one stream, uses the system stream type and passes 5 as quality. Loading is
        // asynchronous, so playback happens in PLAY_WHEN_LOADED rather than here.
        SoundPool sp = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
        sp.setOnLoadCompleteListener(PLAY_WHEN_LOADED);
        sp.load(context, R.raw.yaoyiyao, 0);
        Log.d(TAG, ">>> Receive intent: \r\n" + intent);
        this.mycontext = context;
        SharedPreferences share = Common.getSharedPreferences(context);
        // Written on every broadcast, before the action is checked.
        share.edit().putString("new", "new").commit();
        String userid = "";
        if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE")) {
            String message = intent.getExtras().getString("message_string");
            Log.i("getinfo", "获取消息内容:::" + message);
            Log.i(TAG, "onMessage: " + message);
        } else if (intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE")) {
            String channelid = "";
            String responseString = "";
            // The content extra carries the bind reply as bytes, which are decoded with the
            // platform default charset.
            if (intent.getByteArrayExtra("content") != null) {
                responseString = new String(intent.getByteArrayExtra("content"));
                PathMap pm = new PathMap(responseString);
                PathMap pm2 = pm.getPathMap("response_params");
                // This user id is stored in _USERINFO under "user_id", a different key from
                // USER_ID ("_user_id").
                userid = pm2.getString("user_id");
                Common.getSharedPreferences(context).edit().putString("user_id", userid).commit();
            }
            // A second pool plays the same sound again for this action, on top of the one at the
            // top of onReceive.
            SoundPool sp2 = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
            sp2.setOnLoadCompleteListener(PLAY_WHEN_LOADED);
            sp2.load(context, R.raw.yaoyiyao, 0);
            Log.i("getinfo", "推送：：：" + userid);
            Log.i("getinfo", "推送：：：" + responseString);
            System.out.println(responseString);
            String userid2 = "";
            String appid = "";
            try {
                // If the content extra was absent, responseString is still empty, so this parse
                // throws and the method returns before the default preferences are written. The
                // same happens when any of the three keys is missing.
                JSONObject responseJson = new JSONObject(responseString).getJSONObject("response_params");
                appid = responseJson.getString("appid");
                channelid = responseJson.getString("channel_id");
                userid2 = responseJson.getString("user_id");
                Log.i("getinfo", "userid=" + userid2);
                Log.i("getinfo", "channelid=" + channelid);
            } catch (JSONException e) {
                Log.e("PushDemoActivity", "Parse bind json infos error: " + e);
                return;
            }
            // These bind values go to the default preferences file, not _USERINFO, and all three
            // are committed in one edit.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString("appid", appid);
            editor.putString("channel_id", channelid);
            editor.putString("user_id", userid2);
            editor.commit();
        } else if (intent.getAction().equals("com.baidu.android.pushservice.action.notification.CLICK")) {
            Log.i("getinfo", "+++++++++++++++++++++++++++++++++++");
            String custom_content = intent.getStringExtra("extra_extra_custom_content");
            String message = intent.getStringExtra("message");
            String title = intent.getStringExtra("notification_title");
            // uid takes the notification title, not a user id, and is passed below as the u_id
            // extra.
            this.uid = title;
            Log.i("getinfo", "推送收到信息：：：：22222" + custom_content);
            Log.i("getinfo", "推送收到信息：：：：333333" + message);
            Log.i("getinfo", "推送收到信息：：：：44444444" + title);
            // The title alone picks the destination. One exact title opens
            // Chanpinzhanshi_CuxiaoxinxiActivity, and any other title opens XiaoXiActivity.
            if (title.equals("机车推荐")) {
                Intent cuxiaoIntent = new Intent(context, Chanpinzhanshi_CuxiaoxinxiActivity.class);
                // A receiver's context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed to
                // start an activity from it.
                cuxiaoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(cuxiaoIntent);
            } else {
                Log.i("getinfo", "??????????????????????");
                Intent xiaoxiIntent = new Intent(context, XiaoXiActivity.class);
                Common.getSharedPreferences(context).getString("_user_id", "");
                xiaoxiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                xiaoxiIntent.putExtra("id", this.msg);
                xiaoxiIntent.putExtra("u_id", this.uid);
                Log.i("getinfo", "+++++++++++++++++++++++++@@@@++++++++++" + this.uid);
                context.startActivity(xiaoxiIntent);
            }
            Log.i("getinfo", "+22222++++++++++++++++++++++++++++++++++" + custom_content);
        }
    }
}
