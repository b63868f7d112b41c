/*
 * Shows one poll from the community bar. It downloads the poll using the id passed in the intent,
 * fills the header, and builds one row per option, each with a radio button and a progress bar.
 * The chosen option's id is posted as a vote. mBarVoto is set only by downLoadVoto, and both vote
 * paths do nothing until it is set. The radio rows behave as a single-choice group by hand through
 * mIntNowSelect, which joinVoto reads. After a vote request succeeds, the poll is downloaded again
 * so the counts refresh, but the photo strip is built only once.
 */
package com.bririvo.zongshen.friend;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bririvo.activity.BaseActivity;
import com.bririvo.kits.Apps;
import com.bririvo.kits.http.HttpError;
import com.bririvo.util.PathMap;
import com.bririvo.zongshen.Common;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.login.Denglu_Activity;
import com.bririvo.zongshen.model.BarVoto;
import com.bririvo.zongshen.model.BarVotoItem;
import com.bririvo.zongshen.util.HttpKit;
import com.bririvo.zongshen.util.HttpPathMapResp;
import com.bririvo.zongshen.util.MyJsonUtil;
import com.bririvo.zongshen.util.TimeUtils;
import com.bririvo.zongshen.util.UtilCachImage;
import com.bririvo.zongshen.util.UtilString;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 摩迹社群 － 投票
 */
public class FriendBarVoteActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView mImgHead;
	private TextView mTxtVoteTitle, mTxtTitle;
	private TextView mTxtVoteContent;
	private TextView mTxtVoteTime;
	private TextView mTxtVoteCount;
	private LinearLayout mLlyVote;
	private Button btn_vote;

	/**
	 * Poll id taken from the "id" intent extra, -1 when absent, and sent as "mid" when
	 * downloading.
	 */
	private int mIntVotoId;
	private BarVoto mBarVoto;
	private UtilCachImage mCachImg;
	/**
	 * Rebuilt on every download; the index in this list equals the button's tag and the index into
	 * mBarVoto.result.
	 */
	private List<RadioButton> mListRadioButton = new ArrayList<RadioButton>();
	private LinearLayout mLlyContent;
	private int cuYear; // 系统日期的年部分
	private int cuMonth; // 系统日期的月部分
	private int cuDay; // 系统日期的日部分

	private String mStrUserId;
	/**
	 * Index of the selected option row. It starts at 0, which matches the first row that
	 * initVoteList checks.
	 */
	private int mIntNowSelect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bar_vote_detail);
		Apps.init();
		mCachImg = UtilCachImage.newInstance(Apps.imageUrl());

		initObject();
		findView();
	}

	private void initObject() {
		mIntVotoId = getIntent().getIntExtra("id", -1);
		mStrUserId = Common.getSharedPreferences(this).getString(
				"_user_id", "");

		Calendar cal = Calendar.getInstance();
		cuYear = cal.get(Calendar.YEAR);
		// Calendar months are zero-based, so 1 is added to get the usual month number.
		cuMonth = cal.get(Calendar.MONTH) + 1;
		cuDay = cal.get(Calendar.DAY_OF_MONTH);
	}

	private void findView() {
		mTxtTitle = (TextView) findViewById(R.id.tv_title);
		mTxtTitle.setText("摩迷投票");
		mLlyContent = (LinearLayout) findViewById(R.id.bar_detail_lly);
		mImgHead = (ImageView) findViewById(R.id.bar_voto_detail_img_head);
		mTxtVoteTitle = (TextView) findViewById(R.id.bar_voto_detail_txt_title);
		mTxtVoteContent = (TextView) findViewById(R.id.bar_voto_detail_txt_content);
		mTxtVoteTime = (TextView) findViewById(R.id.bar_voto_detail_txt_time);
		mLlyVote = (LinearLayout) findViewById(R.id.lin_vote);
		mTxtVoteCount = (TextView) findViewById(R.id.tv_vote_num);
		btn_vote = (Button) findViewById(R.id.btn_vote);
		downLoadVoto();

	}

	/**
	 * Lets createPhoto run only after the first successful download. It appends views to
	 * mLlyContent without clearing them, so repeated downloads after voting would otherwise add
	 * the images again.
	 */
	private int dowendNum = 1;

	private LinearLayout createPhoto(BarVoto bar) {
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout layout = null;
		// Splits the comma-separated image list. For example, "a.jpg,b.jpg" gives two photo rows,
		// each loading Apps.imageUrl() plus the file name.
		String[] img = bar.img.split(",");
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		if (img.length != 0) {
			for (int i = 0; i < img.length; i++) {
				layout = (LinearLayout) inflater.inflate(
						R.layout.view_photo_layout, null);
				mLlyContent.addView(layout);
				ImageView imageView = (ImageView) layout
						.findViewById(R.id.img_text);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				System.out.println("图片地址:" + Apps.imageUrl() + img[i]);
				bitmapUtils.display(imageView, Apps.imageUrl() + img[i]);
			}
		}

		return null;
	}

	/**
	 * 初始化数据项
	 */
	private void initVoteList(List<BarVotoItem> list) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = null;
		TextView tv_vote_position_item;
		TextView tv_vote_title_item;
		ProgressBar probar_vote_pro_item;
		RadioButton rbtn_vote;
		ImageView tp_ImageView;
		// Clears old rows and buttons first, because this runs again after each vote when the poll
		// is downloaded again.
		mListRadioButton.clear();
		mLlyVote.removeAllViews();
		BarVotoItem barVotoItem;
		int length = list.size();
		myOnchekcListent checkListener = new myOnchekcListent();
		for (int j = 0; j < length; j++) {
			view = inflater.inflate(R.layout.activity_bar_vote_detail_item,
					null);
			tv_vote_position_item = (TextView) view
					.findViewById(R.id.tv_vote_position_item);
			tv_vote_title_item = (TextView) view
					.findViewById(R.id.tv_vote_title_item);
			probar_vote_pro_item = (ProgressBar) view
					.findViewById(R.id.probar_vote_pro_item);
			rbtn_vote = (RadioButton) view.findViewById(R.id.rbtn_vote);
			tp_ImageView = (ImageView) view.findViewById(R.id.toupiao_img);
			tv_vote_position_item.setText("" + (j + 1));
			barVotoItem = list.get(j);
			// Java's split drops trailing empty strings, so "a.jpg," yields just "a.jpg". Each
			// piece is loaded into the same row image.
			if (barVotoItem.img.endsWith(",")) {
				String img[] = barVotoItem.img.split(",");
				for (int i = 0; i < img.length; i++) {
					mCachImg.loadImgaview(img[i], tp_ImageView, false, false);
				}
			} else {
				mCachImg.loadImgaview(barVotoItem.img, tp_ImageView, false,
						false);
			}
			tv_vote_title_item.setText(barVotoItem.votetitle);
			// The bar is scaled against twice the total vote count. For example, with count 10 and
			// number 5, the bar shows 5 of 20, a quarter full.
			probar_vote_pro_item.setMax(mBarVoto.count * 2);
			probar_vote_pro_item.setProgress(barVotoItem.number);

			rbtn_vote.setOnCheckedChangeListener(checkListener);// 为当前对象添加事件
			// The tag carries the row index that the check listener compares with mIntNowSelect.
			rbtn_vote.setTag((Integer) j);
			mListRadioButton.add(rbtn_vote);
			mLlyVote.addView(view);
		}
		if (mListRadioButton.size() > 0) {
			// Checking the first row makes a default choice exist, so joinVoto always has an index
			// to send when options exist.
			mListRadioButton.get(0).setChecked(true);
		}
	}

	/**
	 * Keeps at most one row checked, since the buttons sit in separate inflated rows rather than
	 * one RadioGroup.
	 */
	class myOnchekcListent implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			int now = (Integer) buttonView.getTag();
			// The previous button is unchecked before mIntNowSelect is updated. That nested
			// callback therefore sees its own index equal to mIntNowSelect and does nothing, and
			// only then does the new index get stored.
			if (now != mIntNowSelect) {
				mListRadioButton.get(mIntNowSelect).setChecked(false);
				mIntNowSelect = now;
			}
		}
	}

	// 清除原有选中状态，设置新的选中Item
	protected void initRBtn(int position) {
		for (int i = 0; i < mListRadioButton.size(); i++) {
			if (position == i) {
				mListRadioButton.get(i).setChecked(true);
			} else {
				mListRadioButton.get(i).setChecked(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_vote_reply:
			if (mBarVoto != null) {
				joinVoto();
			}
			break;
		case R.id.btn_vote:
			Log.i("info", "点击确认键");
			// 投票数据下载完成之前不能投票
			if (mBarVoto == null) {
				break;
			}
			String cuTime = new StringBuilder().append(cuYear).append("-")
					.append(cuMonth).append("-").append(cuDay).toString();
			// The current date is built without zero padding and compared with the poll's
			// setup_date. A result of 1 is treated as expired, and no vote is sent.
			int com = TimeUtils.compare_date(cuTime, mBarVoto.setup_date);
			if (com == 1) {
				Toast.makeText(this, "投票已过期", Toast.LENGTH_SHORT).show();
			} else {
				joinVoto();
			}
			break;
		case R.id.btn_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * 下载最新的投票数据
	 */
	private void downLoadVoto() {
		Log.i("info", "下载投票数据");
		PathMap pathMap = new PathMap();
		// The poll id is sent as "mid".
		pathMap.put("mid", mIntVotoId);

		HttpKit.create().get(this, getString(R.string.http_friend_bar_voto_detail),
				pathMap, new HttpPathMapResp() {
					@Override
					public void success(String result) {
						Log.i("getinfo", "ggggg:" + result);
						System.out.println("投票  Result:" + result);

						try {
							// Any failure while parsing or filling the views falls into the catch
							// and shows a load-failure toast. mBarVoto may already be set by then.
							mBarVoto = MyJsonUtil.getModel(result,
									BarVoto.class);
							mTxtVoteTitle.setText(mBarVoto.title);
							UtilCachImage.newInstance(getString(R.string.http_img_url))
									.loadImgaview(mBarVoto.thumbnail, mImgHead,
											false, true);
							String cont = UtilString.DisposeData(mBarVoto.description);
							mTxtVoteContent.setText(cont);
							mTxtVoteTime.setText(UtilString
									.DisposeDateStr(mBarVoto.setup_date));
							mTxtVoteCount.setText(String.format("共有%s人投票",
									mBarVoto.count));
							initVoteList(mBarVoto.result);
							// dowendNum becomes 2 after the first call, so later downloads skip
							// createPhoto.
							if (dowendNum == 1) {
								createPhoto(mBarVoto);
								dowendNum++;
							}
						} catch (Exception e) {
							showToastMessage("数据加载失败");
						}

					}

					@Override
					public void fail(HttpError result) {
					}
				});
		Log.i("info", "下载数据已完成。。。");
	}

	private void joinVoto() {
		Log.i("info", "进入joinVoto()方法。。。");
		PathMap patMap = new PathMap();
		// With no options, no "vid" is sent. Otherwise it is the vid of the row at mIntNowSelect.
		if (mBarVoto.result.size() > 0) {
			patMap.put("vid", mBarVoto.result.get(mIntNowSelect).vid);
		}
		// The user id is read again at each vote, so a login made after the screen opened is used.
		mStrUserId = Common.getSharedPreferences(this).getString("_user_id", "");
		patMap.put("subscriber_identity", mStrUserId);
		patMap.put("mid", mBarVoto.mid);
		Log.i("info", "puthmap已完成。。");
		HttpKit.create().post(this, getString(R.string.http_friend_bar_join_voto),
				patMap, new HttpPathMapResp() {
					@Override
					public void success(String result) {
						try {
							Log.i("info", "success进入。。");
							// Downloads the poll again so counts and bars reflect the vote. It
							// runs before the message is read.
							downLoadVoto();
							showToastMessage(MyJsonUtil.getValue(result,
									"message").getAsString());
							Log.i("info",
									"success进入:::"
											+ MyJsonUtil.getValue(result,
													"message").getAsString());
							// When the server reports the user is not logged in, the login screen
							// opens with loginReq "toupiao" so it knows the request came from
							// voting.
							if (MyJsonUtil.getValue(result, "message")
									.getAsString().equals("您尚未登录")) {
								Intent intent = new Intent(
										getApplicationContext(),
										Denglu_Activity.class);
								intent.putExtra("loginReq", "toupiao");// 从投票界面跳转的
								startActivity(intent);
							}

						} catch (Exception e) {
							Log.i("info", "捕获到异常。。");
							showToastMessage("网络有点不给力，请稍后");
						}

					}

					@Override
					public void fail(HttpError result) {

					}

				});
		Log.i("info", "joinVoto()方法已完成");
	}
}
