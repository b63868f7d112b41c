/*
 * Builds a two-tab news list screen whose left and right tabs follow one pattern. findView fills
 * four lists of PathMap rows, and each tab gets a paged banner from setImgData and
 * ZongShenMainPageView plus a vertical list of inflated item rows. Banner rows carry a "title" key
 * and list rows carry "title" and "time"; these are the only keys the builders read. onClick
 * switches tabs by swapping the visibility of lin_left and lin_right and recolouring the two tab
 * labels, and every list row opens ConsultationDetailActivity with no extras.
 */
package com.bririvo.zongshen.consultation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririvo.activity.BaseActivity;
import com.bririvo.util.PathMap;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.util.ZongShenMainPageView;

import java.util.ArrayList;
import java.util.List;

public class ConsultationListActivity extends BaseActivity implements
		OnClickListener {

	private ViewPager viewpage_left;
	private ViewPager viewpage_right;
	private ViewGroup group_left;
	private ViewGroup group_right;
	/**
	 * Banner entries for each tab; setImgData groups them four to a page.
	 */
	private List<PathMap> top_list_left = new ArrayList<PathMap>();
	private List<PathMap> top_list_right = new ArrayList<PathMap>();
	private TextView tv_title;
	private ImageView btn_back;
	private TextView tv_top_left;
	private TextView tv_top_right;
	private LinearLayout lin_left;
	private LinearLayout lin_right;
	private LinearLayout consultation_item_left;
	private LinearLayout consultation_item_right;
	/**
	 * Row data for the two vertical lists, one inflated item per entry.
	 */
	private List<PathMap> list_left = new ArrayList<PathMap>();
	private List<PathMap> list_right = new ArrayList<PathMap>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consultation_list);

		findView();
	}

	/**
	 * Views must be looked up before the init methods run, because initTopLeft and initListLeft
	 * write into viewpage_left, group_left and consultation_item_left; the right side repeats the
	 * same order.
	 */
	private void findView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("最新资讯");
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		tv_top_left = (TextView) findViewById(R.id.tv_top_left);
		tv_top_left.setOnClickListener(this);
		tv_top_right = (TextView) findViewById(R.id.tv_top_right);
		tv_top_right.setOnClickListener(this);
		lin_left = (LinearLayout) findViewById(R.id.lin_left);
		viewpage_left = (ViewPager) findViewById(R.id.adv_pager_left);
		group_left = (ViewGroup) findViewById(R.id.viewGroup_left);
		consultation_item_left = (LinearLayout) findViewById(R.id.consultation_item_left);
		// Eight banner entries make 8 % 4 == 0, so setImgData builds exactly two full pages for
		// each tab.
		for (int i = 0; i < 8; i++) {
			PathMap aMap = new PathMap();
			aMap.put("title", "新闻图片标题");
			top_list_left.add(aMap);
		}
		for (int i = 0; i < 8; i++) {
			PathMap aMap = new PathMap();
			aMap.put("title", "新闻标题");
			aMap.put("time", "0000-00-00 00:00");
			list_left.add(aMap);
		}
		initTopLeft(top_list_left);
		initListLeft(list_left);
		lin_right = (LinearLayout) findViewById(R.id.lin_right);
		viewpage_right = (ViewPager) findViewById(R.id.adv_pager_right);
		group_right = (ViewGroup) findViewById(R.id.viewGroup_right);
		consultation_item_right = (LinearLayout) findViewById(R.id.consultation_item_right);
		for (int i = 0; i < 8; i++) {
			PathMap aMap = new PathMap();
			aMap.put("title", "车队图片标题");
			top_list_right.add(aMap);
		}
		for (int i = 0; i < 8; i++) {
			PathMap aMap = new PathMap();
			aMap.put("title", "车队标题");
			aMap.put("time", "0000-00-00 00:00");
			list_right.add(aMap);
		}
		initTopRight(top_list_right);
		initListRight(list_right);
	}

	/**
	 * Appends one row per entry to consultation_item_left without clearing it first, so rows from
	 * an earlier call stay in place.
	 */
	private void initListLeft(List<PathMap> list_left) {
		for (int i = 0; i < list_left.size(); i++) {
			// Inflated with no parent, so the item root's layout_ attributes are dropped and
			// addView supplies the container's default layout params.
			View item = View.inflate(getApplicationContext(),
					R.layout.activity_consultation_list_item, null);
			TextView tv_item_title = (TextView) item
					.findViewById(R.id.tv_item_title);
			TextView tv_item_time = (TextView) item
					.findViewById(R.id.tv_item_time);
			tv_item_title.setText(list_left.get(i).getString("title"));
			tv_item_time.setText(list_left.get(i).getString("time"));
			// Each row opens the same detail screen; nothing from the entry is put into the
			// Intent.
			item.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(ConsultationListActivity.this, ConsultationDetailActivity.class));
				}
			});
			consultation_item_left.addView(item);
		}
	}
	
	/**
	 * Same as initListLeft for the right tab, appending to consultation_item_right.
	 */
	private void initListRight(List<PathMap> list_right) {
		for (int i = 0; i < list_right.size(); i++) {
			View item = View.inflate(getApplicationContext(),
					R.layout.activity_consultation_list_item, null);
			TextView tv_item_title = (TextView) item
					.findViewById(R.id.tv_item_title);
			TextView tv_item_time = (TextView) item
					.findViewById(R.id.tv_item_time);
			tv_item_title.setText(list_right.get(i).getString("title"));
			tv_item_time.setText(list_right.get(i).getString("time"));
			item.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(ConsultationListActivity.this, ConsultationDetailActivity.class));
				}
			});
			consultation_item_right.addView(item);
		}
	}

	/**
	 * Builds the left banner from the pages setImgData returns, sets the selected and unselected
	 * point drawables, then calls initViewPager; the page object is not kept in a field.
	 */
	private void initTopLeft(List<PathMap> top_list_left) {
		ZongShenMainPageView page = new ZongShenMainPageView(viewpage_left,
				group_left, setImgData(top_list_left),
				getApplicationContext());
		page.changePointSelectedImg(R.drawable.consultation_point_selected,
				R.drawable.consultation_point_unselected);
		page.initViewPager();
	}

	private void initTopRight(List<PathMap> top_list_right) {
		ZongShenMainPageView page = new ZongShenMainPageView(viewpage_right,
				group_right, setImgData(top_list_right),
				getApplicationContext());
		page.changePointSelectedImg(R.drawable.consultation_point_selected,
				R.drawable.consultation_point_unselected);
		page.initViewPager();
	}

	/**
	 * Packs banner entries four per page: each inflated top_item view has slots relin_1 to
	 * relin_4, and entry k lands on page k / 4 in slot k % 4 + 1. Only slots that receive an entry
	 * are set VISIBLE here; the rest keep the visibility the layout gives them.
	 */
	private List<View> setImgData(List<PathMap> top_list) {
		/***
		 * 设置广告位
		 */
		View anView = null;
		List<View> viewList = new ArrayList<View>();
		// Exact multiple of four: every page is full, e.g. 8 entries give pages s = 0 and 1
		// holding indices 0-3 and 4-7. An empty list also lands here and yields no pages.
		if (top_list.size() % 4 == 0) {
			for (int s = 0; s < top_list.size() / 4; s++) {
				anView = View
						.inflate(getApplicationContext(),
								R.layout.activity_consultation_list_top_item,
								null);
				RelativeLayout relin_1 = (RelativeLayout) anView
						.findViewById(R.id.relin_1);
				RelativeLayout relin_2 = (RelativeLayout) anView
						.findViewById(R.id.relin_2);
				RelativeLayout relin_3 = (RelativeLayout) anView
						.findViewById(R.id.relin_3);
				RelativeLayout relin_4 = (RelativeLayout) anView
						.findViewById(R.id.relin_4);
				ImageView img_1 = (ImageView) anView.findViewById(R.id.img_1);
				ImageView img_2 = (ImageView) anView.findViewById(R.id.img_2);
				ImageView img_3 = (ImageView) anView.findViewById(R.id.img_3);
				ImageView img_4 = (ImageView) anView.findViewById(R.id.img_4);
				TextView tv_1 = (TextView) anView.findViewById(R.id.tv_1);
				TextView tv_2 = (TextView) anView.findViewById(R.id.tv_2);
				TextView tv_3 = (TextView) anView.findViewById(R.id.tv_3);
				TextView tv_4 = (TextView) anView.findViewById(R.id.tv_4);

				relin_1.setVisibility(View.VISIBLE);
				tv_1.setText(top_list.get(s * 4).getString("title"));
				// Every slot shows the same drawable; only the title text comes from the entry.
				img_1.setImageResource(R.drawable.test);

				relin_2.setVisibility(View.VISIBLE);
				tv_2.setText(top_list.get(s * 4 + 1).getString("title"));
				img_2.setImageResource(R.drawable.test);
				
				relin_3.setVisibility(View.VISIBLE);
				tv_3.setText(top_list.get(s * 4 + 2).getString("title"));
				img_3.setImageResource(R.drawable.test);
				
				relin_4.setVisibility(View.VISIBLE);
				tv_4.setText(top_list.get(s * 4 + 3).getString("title"));
				img_4.setImageResource(R.drawable.test);
				
				viewList.add(anView);
			}
		} else {
			// Otherwise one extra page holds the remainder: 10 entries give 10 / 4 + 1 = 3 pages,
			// the first two full.
			for (int s = 0; s < top_list.size() / 4 + 1; s++) {
				anView = View
						.inflate(getApplicationContext(),
								R.layout.activity_consultation_list_top_item,
								null);
				RelativeLayout relin_1 = (RelativeLayout) anView
						.findViewById(R.id.relin_1);
				RelativeLayout relin_2 = (RelativeLayout) anView
						.findViewById(R.id.relin_2);
				RelativeLayout relin_3 = (RelativeLayout) anView
						.findViewById(R.id.relin_3);
				RelativeLayout relin_4 = (RelativeLayout) anView
						.findViewById(R.id.relin_4);
				ImageView img_1 = (ImageView) anView.findViewById(R.id.img_1);
				ImageView img_2 = (ImageView) anView.findViewById(R.id.img_2);
				ImageView img_3 = (ImageView) anView.findViewById(R.id.img_3);
				ImageView img_4 = (ImageView) anView.findViewById(R.id.img_4);
				TextView tv_1 = (TextView) anView.findViewById(R.id.tv_1);
				TextView tv_2 = (TextView) anView.findViewById(R.id.tv_2);
				TextView tv_3 = (TextView) anView.findViewById(R.id.tv_3);
				TextView tv_4 = (TextView) anView.findViewById(R.id.tv_4);
				// Every page before the last (s < size / 4) is full.
				if (s != top_list.size() / 4) {
					relin_1.setVisibility(View.VISIBLE);
					tv_1.setText(top_list.get(s * 4).getString("title"));
					img_1.setImageResource(R.drawable.test);

					relin_2.setVisibility(View.VISIBLE);
					tv_2.setText(top_list.get(s * 4 + 1).getString("title"));
					img_2.setImageResource(R.drawable.test);
					
					relin_3.setVisibility(View.VISIBLE);
					tv_3.setText(top_list.get(s * 4 + 2).getString("title"));
					img_3.setImageResource(R.drawable.test);
					
					relin_4.setVisibility(View.VISIBLE);
					tv_4.setText(top_list.get(s * 4 + 3).getString("title"));
					img_4.setImageResource(R.drawable.test);
				} else {
					// The remainder size - s*4 is 1 to 3 here, so cases 0-2 cover it; for 10
					// entries, s = 2 fills slot 1 with index 8 and slot 2 with index 9.
					for(int i= 0;i<top_list.size()-(s*4);i++){
						switch (i) {
						case 0:
							relin_1.setVisibility(View.VISIBLE);
							tv_1.setText(top_list.get((s*4)+i).getString("title"));
							img_1.setImageResource(R.drawable.test);
							break;
						case 1:
							relin_2.setVisibility(View.VISIBLE);
							tv_2.setText(top_list.get((s*4) +i).getString("title"));
							img_2.setImageResource(R.drawable.test);
							break;
						case 2:
							relin_3.setVisibility(View.VISIBLE);
							tv_3.setText(top_list.get((s*4)+i).getString("title"));
							img_3.setImageResource(R.drawable.test);
							break;
						}
					}
				}
				viewList.add(anView);
			}
		}
		return viewList;
	}

	/**
	 * The tab labels toggle between the selected and unselected colours, and only the matching
	 * block stays VISIBLE; GONE removes the other block from layout entirely. The data was built
	 * once in findView, so switching tabs rebuilds nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_left:
			tv_top_left.setTextColor(getResources().getColor(
					R.color.consultation_top_selected));
			tv_top_right.setTextColor(getResources().getColor(
					R.color.consultation_top_unselected));
			lin_left.setVisibility(View.VISIBLE);
			lin_right.setVisibility(View.GONE);
			break;
		case R.id.tv_top_right:
			tv_top_left.setTextColor(getResources().getColor(
					R.color.consultation_top_unselected));
			tv_top_right.setTextColor(getResources().getColor(
					R.color.consultation_top_selected));
			lin_left.setVisibility(View.GONE);
			lin_right.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

}
