/*
 * Lists items from the System/Skill/index endpoint page by page and opens the detail screen for a
 * tapped row. bzjq_list is the one list shared by the adapter and every callback: each successful
 * response appends to it, while pull-to-refresh clears it and resets mIntNowPage to 1. A further
 * page loads only when the "load more" text is tapped; that text appears once the last row is
 * reached at rest, and tapping it increments the page and requests again. loadState records
 * whether the last request failed, which decides between showing that text and an "all loaded"
 * toast.
 */
package com.bririvo.zongshen.gerenzhongxinactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvo.activity.BaseActivity;
import com.bririvo.kits.http.HttpError;
import com.bririvo.kits.http.HttpKit;
import com.bririvo.kits.http.HttpPathMapResp;
import com.bririvo.util.PathMap;
import com.bririvo.widget.RefreshAndReadMoreListView;
import com.bririvo.widget.RefreshAndReadMoreListView.OnRefreshListener;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.adapter.Gerenzhongxin_banzhengjiqiaoActivitiesAdapter;

import java.util.ArrayList;
import java.util.List;

public class Gerenzhongxin_BanzhengjiqiaoActivity extends BaseActivity implements OnClickListener {

	private ImageView btn_back;
	private RefreshAndReadMoreListView listview;
	private Gerenzhongxin_banzhengjiqiaoActivitiesAdapter bzjq_adapter;
	private List<PathMap> bzjq_list=new ArrayList<PathMap>();
	private TextView btn_jzgd;
	/**
	 * Page to request next, starting at 1; only the load-more tap raises it and only refresh
	 * resets it.
	 */
	private int mIntNowPage=1;
	private int mIntPageSize=20;
	/**
	 * Set to 0 after a successful load or a refresh and to 1 after a failed request.
	 */
	int loadState=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gerenzhongxin_banzhengjiqiao_layout);
		
		((TextView) findViewById(R.id.tv_title)).setText("办证技巧");
		
		findview();
		
        getListView(mIntNowPage);
	}
	
	private void getListView(int page){
		PathMap params = new PathMap();
		params.put("page", page);
		params.put("page_size", mIntPageSize);
		HttpKit.create().get(this, "System/Skill/index/alt/json", params, new HttpPathMapResp() {
			
			@Override
			public void success(PathMap result) {
				List<PathMap> list =result.getList("show_data",PathMap.class);
				
			    // Appends rather than replaces, so page 2 with 20 rows follows the 20 rows of page
			    // 1, making 40 rows in all.
			    bzjq_list.addAll(list);
				bzjq_adapter.notifyDataSetChanged();
				listview.onRefreshComplete();
				btn_jzgd.setText("点击加载更多");
				// The load-more text stays hidden until the scroll listener shows it again.
				btn_jzgd.setVisibility(View.GONE);
				loadState=0;
			}
			
			@Override
			public void fail(HttpError result) {
				loadState=1;
				btn_jzgd.setVisibility(View.GONE);
				Gerenzhongxin_BanzhengjiqiaoActivity.this.showToastMessage(result.getMessage());
				
			}
		});
		}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back: finish(); break;
		}
		
	}
	
	private void findview(){
		btn_back=(ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
		btn_jzgd=(TextView) findViewById(R.id.btn_jzgd_bzjq);
		btn_jzgd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The page is raised before the request, so a failed request still leaves the
				// counter on the page that did not load.
				mIntNowPage++;
				getListView( mIntNowPage);
			}
		});
		
		listview=(RefreshAndReadMoreListView) findViewById(R.id.lst_bzjq);
		bzjq_adapter=new Gerenzhongxin_banzhengjiqiaoActivitiesAdapter(this, bzjq_list);
		listview.setAdapter(bzjq_adapter);
		
		listview.setOnItemClickListener(new OnItemClickListener() {
			//点击
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long arg3) {
				// List positions run one ahead of bzjq_list indexes, so tapping position 1 opens
				// element 0.
				String id=bzjq_list.get(position-1).getString("identity").toString();
				Intent intent=new Intent(Gerenzhongxin_BanzhengjiqiaoActivity.this,Gerenzhongxin_Banzhengjiqiao2Activity.class);
				intent.putExtra("id",id);
				startActivity(intent);
				
			}
		});
		
		listview.setOnRefreshListener(new OnRefreshListener() {
			//刷新
			@Override
			public void onRefresh() {
				bzjq_list.clear();
				bzjq_adapter.notifyDataSetChanged();
				loadState = 0;
				mIntNowPage = 1;
				getListView(mIntNowPage); 
				// Called right after the request is issued, so the refresh indicator closes before
				// the data arrives; success calls it again.
				listview.onRefreshComplete(); 
			}
		});

		
		listview.setOnScrollListener(new OnScrollListener() {
			//滑动
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			     // Acts only when scrolling stops with the last row in view.
			     if(scrollState==SCROLL_STATE_IDLE && view.getLastVisiblePosition()==(view.getCount()-1)) {
					   //加载更多

			    	 if(loadState==0){
			    		//当用户处于该listview最后一条时，可显示“加载更多”
			    		btn_jzgd.setVisibility(View.VISIBLE);
			     	}else if(loadState!=0){
			     		//加载完毕状态时，提示用户已全部加载
			    		 showToastMessage("已全部加载");
			     	}
				   }
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		
		
	}

}
