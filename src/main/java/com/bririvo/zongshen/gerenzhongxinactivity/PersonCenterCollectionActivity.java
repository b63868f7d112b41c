/*
 * Shows the signed-in user's three favourites lists as swipe-to-delete lists, switched by three
 * top tabs. onCreate fetches the first tab from the ShowCar endpoint. The second and third tabs
 * are fetched from ShowCulture and ShowFitting every time their tab is clicked. Each successful
 * fetch parses the "show_data" JSON array into model objects and copies them into the list that
 * backs that tab's adapter. It then installs a fresh adapter and a swipe menu. Tapping a row opens
 * the matching detail activity with the row's identity, and swiping and pressing delete removes
 * the row locally and posts a delete request keyed by the stored user id and that identity.
 */
package com.bririvo.zongshen.gerenzhongxinactivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bririvo.activity.BaseActivity;
import com.bririvo.kits.Apps;
import com.bririvo.zongshen.Common;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.adapter.Chanpinzhanshi_gaizhuangpeijian_ShoucangAdapter;
import com.bririvo.zongshen.adapter.Chanpinzhanshi_jichexinpin_ShoucangAdapter;
import com.bririvo.zongshen.adapter.Chanpinzhanshi_wenhuayongpin_ShoucangAdapter;
import com.bririvo.zongshen.chanpingzhanshiactivity.Chanpinzhanshi_Gaizhuangpeijian2Activity;
import com.bririvo.zongshen.chanpingzhanshiactivity.Chanpinzhanshi_Jichexinpin2Activity;
import com.bririvo.zongshen.chanpingzhanshiactivity.Chanpinzhanshi_Wenhuayongpin2Activity;
import com.bririvo.zongshen.cutomView.SwipeMenu;
import com.bririvo.zongshen.cutomView.SwipeMenuCreator;
import com.bririvo.zongshen.cutomView.SwipeMenuItem;
import com.bririvo.zongshen.cutomView.SwipeMenuListView;
import com.bririvo.zongshen.model.WoDePeiJian;
import com.bririvo.zongshen.model.WoDeShouCang;
import com.bririvo.zongshen.model.WoDeWenHua;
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

/**
 * 个人中心-我的收藏Activity
 */

public class PersonCenterCollectionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The three tab labels. findview binds them to the top-left, top-center and top-right views,
     * and onClick tells them apart by view id, colouring the selected one and greying the other
     * two.
     */
    private TextView btn_jcxp;// 机车新品
    private TextView btn_whyp;// 文化用品
    private TextView btn_gzpj;// 改装配件

    /**
     * One SwipeMenuListView per tab. Each tab branch of onClick sets its own list VISIBLE and the
     * other two GONE.
     */
    private SwipeMenuListView lst_jcxp;// 机车新品
    private SwipeMenuListView lst_whyp;// 文化用品
    private SwipeMenuListView lst_gzpj;// 改装配件

    /**
     * Each load callback replaces these adapters with new instances, so the delete handlers read
     * the current field when they run.
     */
    private Chanpinzhanshi_jichexinpin_ShoucangAdapter jcxp_adapter;
    private Chanpinzhanshi_wenhuayongpin_ShoucangAdapter whyp_adapter;
    private Chanpinzhanshi_gaizhuangpeijian_ShoucangAdapter gzpj_adapter;

    /**
     * These lists back the adapters. Each adapter is built on the same list object, so removing an
     * element here and calling notifyDataSetChanged makes the row disappear, and row positions
     * from the list views index straight into these lists.
     */
    private List<WoDeShouCang> jcxp_list = new ArrayList<WoDeShouCang>();// 机车新品
    private List<WoDeWenHua> whyp_list = new ArrayList<WoDeWenHua>();// 文化用品
    private List<WoDePeiJian> gzpj_list = new ArrayList<WoDePeiJian>();// 改装配件

    /**
     * Staging lists that the load callbacks fill from the JSON before copying their contents into
     * the adapter-backed lists above.
     */
    private List<WoDeShouCang> list = new ArrayList<WoDeShouCang>();
    private List<WoDeWenHua> listwh = new ArrayList<WoDeWenHua>();
    private List<WoDePeiJian> listgz = new ArrayList<WoDePeiJian>();

    /**
     * The app's shared preferences. Their "_user_id" entry, or an empty string when it is absent,
     * is sent as the user identity in every load and delete request.
     */
    private SharedPreferences mShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gerenzhongxin_wodeshoucang_layout);
        // initObject must run before getJcxp, because getJcxp reads mShare to build its request.
        initObject();
        // Only the first tab is fetched at start-up. findview must have run before this request's
        // success callback touches lst_jcxp and jcxp_adapter.
        getJcxp();
        findview();

    }

    @SuppressLint("NewApi")
    private void initObject() {
        // Common.getSharedPreferences supplies the preferences that every request reads the user
        // id from.
        mShare = Common.getSharedPreferences(this);
    }

    /**
     * Binds the tabs and lists, and puts a first adapter on each still-empty backing list, so the
     * lists show no rows until a load callback replaces the adapter.
     */
    private void findview() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        btn_jcxp = (TextView) findViewById(R.id.btn_top_left);
        btn_whyp = (TextView) findViewById(R.id.btn_top_center);
        btn_gzpj = (TextView) findViewById(R.id.btn_top_right);
        btn_gzpj.setOnClickListener(this);
        btn_jcxp.setOnClickListener(this);
        btn_whyp.setOnClickListener(this);

        tv_title.setText("我的收藏");
        lst_jcxp = (SwipeMenuListView) findViewById(R.id.lst_wdsc_jcxp);
        jcxp_adapter = new Chanpinzhanshi_jichexinpin_ShoucangAdapter(this, jcxp_list);
        lst_jcxp.setAdapter(jcxp_adapter);
        // Tapping a row in the first list checks its identity. A null or empty identity shows
        // "该数据异常" and stops; otherwise the identity is passed as the "id" extra to
        // Chanpinzhanshi_Jichexinpin2Activity.
        lst_jcxp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("NewApi")
			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //判断是否是异常数据
                WoDeShouCang woDeShouCang = jcxp_list.get(position);
                String identity = woDeShouCang.getIdentity();

                if (identity == null || identity.isEmpty()){
                    showToastMessage("该数据异常");
                    return;
                }else {
                    startActivity(new Intent(PersonCenterCollectionActivity.this, Chanpinzhanshi_Jichexinpin2Activity.class).putExtra(
                            "id", jcxp_list.get(position).getIdentity()));
                }
            }
        });
        lst_whyp = (SwipeMenuListView) findViewById(R.id.lst_wdsc_whyp);
        whyp_adapter = new Chanpinzhanshi_wenhuayongpin_ShoucangAdapter(this, whyp_list);
        lst_whyp.setAdapter(whyp_adapter);
        lst_whyp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("NewApi")
			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null identity makes toString throw NullPointerException, and the catch turns
                // it into the same "该数据异常" toast. So both null and empty identities end with the
                // toast and never open the detail screen.
                try {
                	String indentity = whyp_list.get(position).getIdentity().toString();
                    if (indentity.isEmpty() || indentity.equals(null) || indentity.equals("")) {
                    	showToastMessage("该数据异常");
                    }else{
                    	// The identity is read from the list a second time for the extra; it is
                    	// the same element checked above, because nothing changes the list between
                    	// the two reads.
                    	startActivity(new Intent(PersonCenterCollectionActivity.this, Chanpinzhanshi_Wenhuayongpin2Activity.class).putExtra(
                    			"id", whyp_list.get(position).getIdentity().toString()));
                    }
                } catch (Exception e) {
                	showToastMessage("该数据异常");
                }
            }
        });
        lst_gzpj = (SwipeMenuListView) findViewById(R.id.lst_wdsc_gzpj);
        gzpj_adapter = new Chanpinzhanshi_gaizhuangpeijian_ShoucangAdapter(this, gzpj_list);
        lst_gzpj.setAdapter(gzpj_adapter);
        lst_gzpj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("NewApi")
			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Handled like the second list: an empty identity, or any exception while reading
                // the row, shows the toast. Otherwise the identity goes to
                // Chanpinzhanshi_Gaizhuangpeijian2Activity as "id".
                try {
                String indentity = gzpj_list.get(position).getIdentity().toString();
                if (indentity.isEmpty() || indentity.equals(null) || indentity.equals("")) {
                	showToastMessage("该数据异常");
                }else{
                	startActivity(new Intent(PersonCenterCollectionActivity.this, Chanpinzhanshi_Gaizhuangpeijian2Activity.class).putExtra(
                			"id", gzpj_list.get(position).getIdentity().toString()));
                }
                } catch (Exception e) {
                	showToastMessage("该数据异常");
                }               
            }
        });
    }

    @Override
    public void onClick(View v) {

        // The second and third tabs refetch from the server on every click before switching
        // visibility. The first tab only switches visibility and shows whatever the onCreate load
        // put into its list.
        switch (v.getId()) {

            // Finishes the activity when a click from the back-button view reaches this listener.
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_top_left:// 机车新品
                lst_whyp.setVisibility(View.GONE);
                lst_jcxp.setVisibility(View.VISIBLE);
                lst_gzpj.setVisibility(View.GONE);

                btn_whyp.setTextColor(getResources().getColor(R.color.consultation_top_unselected));
                btn_jcxp.setTextColor(getResources().getColor(R.color.consultation_top_selected));
                btn_gzpj.setTextColor(getResources().getColor(R.color.consultation_top_unselected));
                break;
            case R.id.btn_top_center:// 文化用品
                // getWhyp is asynchronous, so the list is shown at once with its current contents
                // and is refreshed only when the response arrives.
                getWhyp();
                lst_whyp.setVisibility(View.VISIBLE);
                lst_jcxp.setVisibility(View.GONE);
                lst_gzpj.setVisibility(View.GONE);

                btn_whyp.setTextColor(getResources().getColor(R.color.consultation_top_selected));
                btn_jcxp.setTextColor(getResources().getColor(R.color.consultation_top_unselected));
                btn_gzpj.setTextColor(getResources().getColor(R.color.consultation_top_unselected));

                break;
            case R.id.btn_top_right:// 改装配件
                // Like the center tab, the refetch is started before the visibility switch but
                // completes later, in its callback.
                getGzpj();
                lst_whyp.setVisibility(View.GONE);
                lst_jcxp.setVisibility(View.GONE);
                lst_gzpj.setVisibility(View.VISIBLE);

                btn_whyp.setTextColor(getResources().getColor(R.color.consultation_top_unselected));
                btn_jcxp.setTextColor(getResources().getColor(R.color.consultation_top_unselected));
                btn_gzpj.setTextColor(getResources().getColor(R.color.consultation_top_selected));
                break;
            default:
                break;
        }

    }

    /**
     * Posts the user identity to the ShowCar index endpoint and, on a non-empty answer, fills the
     * first tab and enables its swipe-to-delete menu.
     */
    private void getJcxp() {
        final HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Sent as a query-string parameter even though the request method is POST.
        params.addQueryStringParameter("identity", mShare.getString("_user_id", ""));
        utils.send(HttpRequest.HttpMethod.POST, Apps.apiUrl() + "System/ShowCar/index/alt/json", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                Log.i("getinfo", "收藏返回列表：：：：" + responseInfo.result);

                try {

                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // getJSONArray throws JSONException when "show_data" is missing or is not an
                    // array. The catch below only prints the trace, so the list keeps its previous
                    // contents.
                    JSONArray array = jsonObject.getJSONArray("show_data");

                    // An empty array changes nothing on screen: the list, adapter and swipe menu
                    // all stay as they were.
                    if (array.length() > 0) {

                        for (int i = 0; i < array.length(); i++) {

                            // Every field is read with getString, which throws JSONException when
                            // a key is absent. That skips the rest of the loop and the list update
                            // below, because the catch only prints the trace.
                            JSONObject object = array.getJSONObject(i);

                            // 创建商品
							WoDeShouCang woDeShouCang = new WoDeShouCang(object.getString("identity"), object.getString("title"),
									object.getString("type"), object.getString("thumbnail"),
									object.getString("current_price"),
									object.getString("cost_price"),
									object.getString("shop_Characteristic"), object.getString("setup_date"));
							list.add(woDeShouCang);
						}
                        jcxp_list.addAll(list);
                        // The swipe menu and its delete handler are installed only after a
                        // successful non-empty load, so rows cannot be swiped to delete before
                        // then.
                        createCreatorJcxp();
						// A new adapter is built on the same jcxp_list and set on the view,
						// replacing the one that findview installed.
						jcxp_adapter = new Chanpinzhanshi_jichexinpin_ShoucangAdapter(PersonCenterCollectionActivity.this,
								jcxp_list);
                        lst_jcxp.setAdapter(jcxp_adapter);
                        jcxp_adapter.notifyDataSetInvalidated();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network failures are ignored: no message is shown and the list keeps its contents.
            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });

    }

    /**
     * Works the same way as getJcxp, but against the ShowCulture endpoint, and it rebuilds the
     * second tab.
     */
    private void getWhyp() {

        final HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("identity", mShare.getString("_user_id", "")); // 搜索用户身份标识
        utils.send(HttpRequest.HttpMethod.POST, Apps.apiUrl() + "System/ShowCulture/index/alt/json", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                Log.i("getinfo", "文化用品：：：" + responseInfo.result);

                try {

                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // A missing or non-array "show_data" throws JSONException into the catch
                    // below, leaving the tab unchanged.
                    JSONArray array = jsonObject.getJSONArray("show_data");

                    if (array.length() > 0) {

                        // 每次重新加载时清空旧数据，避免重复
                        listwh.clear();
                        for (int i = 0; i < array.length(); i++) {

                            Log.i("getinfo", "wenhuaaaaaaaaaaaaaaaaaaaa" + i);
                            // 创建商品
                            JSONObject object = array.getJSONObject(i);
                            // Reads "shop_configure" where the first tab reads
                            // "shop_Characteristic". As in getJcxp, one missing key aborts the
                            // whole load.
                            WoDeWenHua woDeWenHua = new WoDeWenHua(object.getString("identity"), object.getString("title"),
                                    object.getString("type"), object.getString("thumbnail"), object.getString("cost_price"),
                                    object.getString("current_price"), object.getString("shop_configure"), object.getString("setup_date"));
                            listwh.add(woDeWenHua);
                        }
                        // Clearing before addAll matters because the adapter built next shares
                        // this list. Without it, every click on the tab would append another full
                        // copy of the rows.
                        whyp_list.clear();
                        whyp_list.addAll(listwh);
                        // Installing the creator again replaces the previous menu creator and
                        // listener on lst_whyp, so repeated loads leave a single delete handler.
                        createCreatorWhyp();
                        Log.i("getinfo", "wenhuaaaaaaaaaaaaaaaaaaaa" + listwh.size());
                        whyp_adapter = new Chanpinzhanshi_wenhuayongpin_ShoucangAdapter(PersonCenterCollectionActivity.this, whyp_list);
                        lst_whyp.setAdapter(whyp_adapter);
                        whyp_adapter.notifyDataSetInvalidated();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A transport failure is ignored, so the list keeps whatever the last successful load
            // put into it.
            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });

    }

    /**
     * Works the same way as getWhyp, against the ShowFitting endpoint. It builds WoDePeiJian from
     * seven fields, with no characteristic or configuration key.
     */
    private void getGzpj() {

        final HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("identity", mShare.getString("_user_id", ""));
        utils.send(HttpRequest.HttpMethod.POST, Apps.apiUrl() + "System/ShowFitting/index/alt/json", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                Log.i("getinfo", "改装列表：：：：" + responseInfo.result);

                try {

                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    JSONArray array = jsonObject.getJSONArray("show_data");

                    // Only a non-empty array clears and refills the staging and backing lists; an
                    // empty one leaves the previous rows visible.
                    if (array.length() > 0) {

                        // 每次重新加载时清空旧数据，避免重复
                        listgz.clear();
                        for (int i = 0; i < array.length(); i++) {
                            Log.i("getinfo", "gaiiiiiiiiiiiiiiiiiiiii" + i);

                            JSONObject object = array.getJSONObject(i);

                            // 创建商品
                            WoDePeiJian woDePeiJian = new WoDePeiJian(object.getString("identity"), object.getString("title"),
                                    object.getString("type"), object.getString("thumbnail"), object.getString("current_price"),
                                    object.getString("cost_price"), object.getString("setup_date"));
                            listgz.add(woDePeiJian);
                        }
                        gzpj_list.clear();
                        gzpj_list.addAll(listgz);
                        createCreatorGzpj();
                        // The new adapter shares gzpj_list with the delete handler below, so later
                        // removals from the list show up in this adapter.
                        gzpj_adapter = new Chanpinzhanshi_gaizhuangpeijian_ShoucangAdapter(PersonCenterCollectionActivity.this, gzpj_list);
                        lst_gzpj.setAdapter(gzpj_adapter);
                        gzpj_adapter.notifyDataSetInvalidated();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }
    
    /**
     * Gives every row of the first list one swipe menu item, a 90dp red delete button, and handles
     * its click. It is called again after each load, which replaces the earlier creator and
     * listener.
     */
    private void createCreatorJcxp() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(PersonCenterCollectionActivity.this);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set item icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        // The creator is called by the list view to build each row's menu. The delete handler
        // below relies on its item order, with the delete button at index 0.
        lst_jcxp.setMenuCreator(creator);

        lst_jcxp.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only item that create adds, the delete button.
                switch (index) {
                    case 0:
                        // delete
                        System.out.println("删除数据大小:" + jcxp_list.toString());
                        // The identity is read before removal, because after remove(position) that
                        // index refers to the next row or is past the end.
                        String id = jcxp_list.get(position).getIdentity();
                        // As in the second tab, the row leaves the list before the server answers.
                        // A failed delete only produces a toast, and the row stays gone until the
                        // tab is reloaded.
                        jcxp_list.remove(position);
                        deleteCollectionJcxp(id);
                        jcxp_adapter.notifyDataSetChanged();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Builds the same delete menu for the second list, and its handler calls deleteCollectionWhyp.
     */
    private void createCreatorWhyp() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(PersonCenterCollectionActivity.this);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set item icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        lst_whyp.setMenuCreator(creator);

        lst_whyp.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // delete
                        System.out.println("删除数据大小:" + String.valueOf(whyp_list));
                        // Read before the removal below, so the identity belongs to the swiped
                        // row.
                        String id = whyp_list.get(position).getIdentity();
                        // The row leaves whyp_list at once. A failed request only shows
                        // "删除失败！"; the row stays gone until the tab is reloaded.
                        whyp_list.remove(position);
                        deleteCollectionWhyp(id);
                        whyp_adapter.notifyDataSetChanged();
                        break;
                }
                return false;
            }
        });
    }
    
    /**
     * Builds the same delete menu for the third list, and its handler calls deleteCollectionGzpj.
     */
    private void createCreatorGzpj() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(PersonCenterCollectionActivity.this);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set item icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        lst_gzpj.setMenuCreator(creator);

        lst_gzpj.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // delete
                        System.out.println("删除数据大小:" + gzpj_list.toString());
                        // Read before removal so the id matches the swiped row. The row then
                        // leaves gzpj_list and the adapter before the server answers.
                        String id = gzpj_list.get(position).getIdentity();
                        gzpj_list.remove(position);
                        deleteCollectionGzpj(id);
                        gzpj_adapter.notifyDataSetChanged();
                        break;
                }
                return false;
            }
        });
    }
    
	/**
	 * dp转换成px
	 */
	private int dp2px(int dp) {
		// Converts density-independent pixels to pixels with the current display metrics, and the
		// int cast truncates toward zero. For example, 90dp is 180px at density 2.0 and 236px at
		// density 2.625 (236.25 truncated).
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}
    
	// 删除文化用品收藏
	private void deleteCollectionWhyp(String id) {

		if (id == null) {
			showToastMessage("删除失败！");
		}

		// The body carries the user id from preferences as "subscriber_identity" and the row's
		// identity as "list_identity".
		RequestParams params = new RequestParams();
		System.out.println("用户id:"
				+ Common.getSharedPreferences(this).getString(
						"_user_id", ""));
		params.addBodyParameter("subscriber_identity", Common
				.getSharedPreferences(this).getString("_user_id", ""));

		// 列表标识
		params.addBodyParameter("list_identity", id);

		HttpUtils httpUtils = new HttpUtils();
		// Posts to the ShowCulture del endpoint. The caller has already removed the row, so the
		// callbacks only report the outcome in a toast.
		httpUtils.send(HttpRequest.HttpMethod.POST, Apps.apiUrl()
				+ "System/ShowCulture/del/alt/json", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						System.out.println("文化用品删除结果:" + responseInfo.result);

						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// getString also converts numbers to text, so a status of 200 sent as
							// a JSON number still equals "200". Any other status shows the
							// server's message instead.
							String status = jsonObject.getString("status");
							// "message" is read before the status check, so a response without it
							// throws JSONException and shows no toast, even when status is "200".
							String message = jsonObject.getString("message");
							if (status.equals("200")) {
								showToastMessage("删除成功");
							} else {
								showToastMessage(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Transport failure shows a fixed toast; the removed row is not put back.
						showToastMessage("删除失败！");
					}
				});
	}

	// 删除机车新品收藏
	private void deleteCollectionJcxp(String id) {

		if (id == null) {
			showToastMessage("删除失败！");
		}

		// The same two body fields as in deleteCollectionWhyp: the stored user id and the swiped
		// row's identity.
		RequestParams params = new RequestParams();
		params.addBodyParameter("subscriber_identity", Common
				.getSharedPreferences(this).getString("_user_id", ""));

		// 列表标识
		params.addBodyParameter("list_identity", id);

		HttpUtils httpUtils = new HttpUtils();
		// Posts to the ShowCar del endpoint with the same result handling as deleteCollectionWhyp.
		httpUtils.send(HttpRequest.HttpMethod.POST, Apps.apiUrl()
				+ "System/ShowCar/del/alt/json", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						System.out.println("文化用品删除结果:" + responseInfo.result);

						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String status = jsonObject.getString("status");
							// As in the second tab, a missing "message" key ends in the catch with
							// no toast, whatever the status.
							String message = jsonObject.getString("message");
							if (status.equals("200")) {
								showToastMessage("删除成功");
							} else {
								showToastMessage(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed request only shows the toast; the caller has already removed
						// the row from jcxp_list.
						showToastMessage("删除失败！");
					}
				});
	}

	// 删除改装配件收藏

	private void deleteCollectionGzpj(String id) {

		if (id == null) {
			showToastMessage("删除失败！");
		}

		// The body again pairs the stored user id with the row identity passed in by the third
		// list's delete handler.
		RequestParams params = new RequestParams();
		params.addBodyParameter("subscriber_identity", Common
				.getSharedPreferences(this).getString("_user_id", ""));

		// 列表标识
		params.addBodyParameter("list_identity", id);

		HttpUtils httpUtils = new HttpUtils();
		// Posts to the ShowFitting del endpoint with the same status and message handling as the
		// other two delete methods.
		httpUtils.send(HttpRequest.HttpMethod.POST, Apps.apiUrl()
				+ "System/ShowFitting/del/alt/json", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						System.out.println("文化用品删除结果:" + responseInfo.result);

						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String status = jsonObject.getString("status");
							String message = jsonObject.getString("message");
							// Only the exact text "200" counts as success; anything else shows the
							// server's own message.
							if (status.equals("200")) {
								showToastMessage("删除成功");
							} else {
								showToastMessage(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure shows a fixed toast, and the row already removed from
						// gzpj_list stays removed.
						showToastMessage("删除失败！");
					}
				});
	}

}
