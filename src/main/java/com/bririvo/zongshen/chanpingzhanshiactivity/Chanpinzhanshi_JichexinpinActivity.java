/*
 * Shows a paged list of new motorcycle products and opens a detail screen when a row is tapped.
 * onCreate builds the views in findview and then requests page 1; each successful page is appended
 * to list_jcxp, the adapter's backing list. The scroll listener, the load-more button and
 * pull-to-refresh all call getListView, and they coordinate through mIntNowPage and loadState.
 * loadState is written by the request callbacks and read when the list comes to rest at its last
 * row.
 */
package com.bririvo.zongshen.chanpingzhanshiactivity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvo.activity.BaseActivity;
import com.bririvo.kits.Apps;
import com.bririvo.widget.RefreshAndReadMoreListView;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.adapter.Chanpinzhanshi_jichexinpinActivitiesAdapter;
import com.bririvo.zongshen.model.JiCheXinPin;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Chanpinzhanshi_JichexinpinActivity extends BaseActivity implements View.OnClickListener {

	private ImageView btn_back = null;
	private TextView btn_jzgd = null;

	private RefreshAndReadMoreListView listview = null;
	
	/**
	 * All rows loaded so far, across pages; the adapter reads this list, so every change is
	 * followed by notifyDataSetChanged.
	 */
	private List<JiCheXinPin> list_jcxp = new ArrayList<JiCheXinPin>();
	private Chanpinzhanshi_jichexinpinActivitiesAdapter jcxp_adapter;

	RefreshAndReadMoreListView mListViewInfomation = null;
	/**
	 * 1-based page sent to the server; pull-to-refresh sets it back to 1 and the load-more button
	 * advances it.
	 */
	private int mIntNowPage = 1;
	private int mIntPageSize = 20;
	
	
	private List<JiCheXinPin> listj = new ArrayList<JiCheXinPin>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chanpinzhanshi_jichexinpin_layout);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("机车新品");
		findview();
		getListView(mIntNowPage);
	}
	
	/**
	 * Requests one page and appends its rows to the shown list; nothing cancels an earlier
	 * request, so overlapping requests each append their own page.
	 */
	private void getListView(int page){
		 HttpUtils utils = new HttpUtils();

			 RequestParams params = new RequestParams();
				params.addQueryStringParameter("page", page+"");
				params.addQueryStringParameter("page_size", mIntPageSize+"");

			utils.send(HttpRequest.HttpMethod.POST,
					Apps.apiUrl() + "ShoppingMall/GoodsManage/showindex/alt/json", params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.i("getinfo", "返回结果：：：："+responseInfo.result);
							try {
							
								// If any of the twelve keys is missing, getString throws
								// JSONException and the catch only prints it; since addAll runs
								// after the loop, none of that page's rows are added and loadState
								// keeps its previous value.
								JSONObject json = new JSONObject(responseInfo.result);
									JSONArray jsonArrmsg = json.getJSONArray("show_data");
									// An empty show_data ends paging: it shows a toast, and the
									// list bottom then shows the all-loaded toast.
									if(jsonArrmsg.length()>0){
									// listj holds only the items of this page
									listj.clear();
									for(int i = 0;i < jsonArrmsg.length();i++){
										JSONObject jsonObjmsg = jsonArrmsg.getJSONObject(i);
										JiCheXinPin jcxp = new JiCheXinPin(
												jsonObjmsg.getString("merchant_name"),
												jsonObjmsg.getString("shop_configure"),
												jsonObjmsg.getString("shop_color"),
												jsonObjmsg.getString("shop_Characteristic"),
												jsonObjmsg.getString("title"),
												jsonObjmsg.getString("current_price"),
												jsonObjmsg.getString("cost_price"),
												jsonObjmsg.getString("disabled"),
												jsonObjmsg.getString("identity"),
												jsonObjmsg.getString("thumbnail"),
												jsonObjmsg.getString("showact"),
												jsonObjmsg.getString("shareurl"));
										listj.add(jcxp);
									}
									list_jcxp.addAll(listj);
									jcxp_adapter.notifyDataSetChanged();
									 listview.onRefreshComplete();
									 btn_jzgd.setText("点击加载更多");
									 // The button stays hidden after a good page until the scroll
									 // listener finds the user at the bottom with loadState still
									 // 0.
									 btn_jzgd.setVisibility(View.GONE);
									 loadState = 0;
									}else{
										showToastMessage("没有数据！");
										loadState = 1;
									}
							
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {//失败
							// A failed request, like an empty page, sets loadState to 1; the next
							// page with rows resets it to 0.
							loadState = 1;
							btn_jzgd.setVisibility(View.GONE);
						}
					});	
	}

	private void findview() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_jzgd = (TextView) findViewById(R.id.btn_jzgd_jcxp);
		btn_jzgd.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Pre-increment: the first tap after opening requests page 2, and the page number
				// advances before the result is known.
				getListView(++mIntNowPage);
			}});
		
		listview = (RefreshAndReadMoreListView) findViewById(R.id.lst_jcxp);
		jcxp_adapter = new Chanpinzhanshi_jichexinpinActivitiesAdapter(
				Chanpinzhanshi_JichexinpinActivity.this, list_jcxp);
	
		listview.setAdapter(jcxp_adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long rowId) {
				// The position is shifted down by one before indexing, so the row at position 1
				// opens list_jcxp.get(0); that item's identity is passed as the "id" extra.
				String id = list_jcxp.get(pos-1).getIdentity();
				startActivity(new Intent(Chanpinzhanshi_JichexinpinActivity.this, Chanpinzhanshi_Jichexinpin2Activity.class).putExtra("id", id));
			}});
		//列表
		listview.setOnRefreshListener(new RefreshAndReadMoreListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// Clearing first makes page 1 replace the rows instead of appending to them;
					// onRefreshComplete runs at once, before the reply, and onSuccess calls it
					// again.
					list_jcxp.clear();
					jcxp_adapter.notifyDataSetChanged();
					mIntNowPage=1;
					getListView(mIntNowPage);
					listview.onRefreshComplete();
				}
			});
		listview.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					// Only reacts once scrolling has settled with the last adapter position on
					// screen.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						if(loadState == 0){
							btn_jzgd.setVisibility(View.VISIBLE);
						}else if(loadState != 0){
							showToastMessage("已全部加载");
						}
						}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
	}
	/**
	 * 0 means another page may exist, so the load-more button can be offered; any other value
	 * makes reaching the bottom show the all-loaded toast instead.
	 */
	int loadState = 0;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;

		default:
			break;
		}
	}
}
