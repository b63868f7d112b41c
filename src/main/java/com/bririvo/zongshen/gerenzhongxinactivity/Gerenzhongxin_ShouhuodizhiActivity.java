/*
 * Shows the current user's delivery address list from the server in a pull-to-refresh list and
 * lets the user add, edit, delete or set a default address. shdz_list backs the adapter, and every
 * change follows the same pattern: clear it, notify the adapter, then call getListView(), which
 * refills it when the GET returns. The id field is shared state: a row tap or long press stores
 * that row's id, and setDefault() and the delete menu item send it. The add and edit actions open
 * Gerenzhongxin_Shouhuodizhi2Activity, and onResume reloads the list when the user comes back.
 */
package com.bririvo.zongshen.gerenzhongxinactivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririvo.activity.BaseActivity;
import com.bririvo.kits.http.HttpError;
import com.bririvo.kits.http.HttpKit;
import com.bririvo.kits.http.HttpPathMapResp;
import com.bririvo.util.PathMap;
import com.bririvo.widget.RefreshAndReadMoreListView;
import com.bririvo.zongshen.Common;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.adapter.Gerenzhongxin_shouhuodizhiAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址
 */
public class Gerenzhongxin_ShouhuodizhiActivity extends BaseActivity implements View.OnClickListener {

    private ImageView btn_back;//返回

    private TextView txt_title,txt_add;//标题,添加按钮

    private RefreshAndReadMoreListView listview;//收货地址列表

    /**
     * Backing list handed to the adapter in findView(), so it is mutated in place and followed by
     * notifyDataSetChanged() rather than replaced.
     */
    private List<PathMap> shdz_list = new ArrayList<PathMap>();
    private Gerenzhongxin_shouhuodizhiAdapter shdz_adapter;
    /**
     * Source of "_user_id", sent as "identity" by the list and default requests; a missing key
     * sends an empty string.
     */
    private SharedPreferences share;

    public int clickPosition = -1;
    /**
     * Id of the row last tapped or long-pressed. setDefault() and the delete menu item both send this
     * value.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gerenzhongxin_shouhuodizhi_layout);
        share = Common.getSharedPreferences(Gerenzhongxin_ShouhuodizhiActivity.this);
        findView();
    }

    /**
     * 查找控件
     */
    private void findView(){
        btn_back=(ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        txt_add=(TextView) findViewById(R.id.tv_right);
        txt_add.setVisibility(View.VISIBLE);
        txt_add.setText("添加");
        txt_add.setOnClickListener(this);
        txt_title=(TextView) findViewById(R.id.tv_title);
        txt_title.setText("收货地址");

        listview=(RefreshAndReadMoreListView) findViewById(R.id.lst_shdz);

        shdz_adapter = new Gerenzhongxin_shouhuodizhiAdapter(this,shdz_list);
        listview.setAdapter(shdz_adapter);
        // The request in getListView() is asynchronous, so onRefreshComplete() runs before the new
        // rows arrive; the list stays empty until the response refills it.
        listview.setOnRefreshListener(new RefreshAndReadMoreListView.OnRefreshListener() {
            public void onRefresh() {
                shdz_list.clear();
                shdz_adapter.notifyDataSetChanged();
                getListView();
                listview.onRefreshComplete();
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                LinearLayout ly=(LinearLayout) view.findViewById(R.id.lay_shdz);
                // Rows are indexed by position minus one, so tapping adapter position 3 reads
                // shdz_list index 2.
                Gerenzhongxin_ShouhuodizhiActivity.this.id=shdz_list.get(position-1).getString("id");
                final String add=shdz_list.get(position-1).getString("address");
                final String name=shdz_list.get(position-1).getString("realname");
                final String phone=shdz_list.get(position-1).getString("mobile");
                final String id=shdz_list.get(position-1).getString("id");
                // The edit button's listener is attached here, inside the row tap handler, so it
                // sends the values captured from this tap.
                LinearLayout update=(LinearLayout) ly.findViewById(R.id.btn_update);
                // setDefault() posts the id stored above, so that id must be set before this call.
                // Rows whose "numbers" is "0" trigger setDefault() on tap.
                if(shdz_list.get(position-1).getString("numbers").equals("0")){
                    setDefault();
                }
                update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // "tiaojian" = "update" plus the row's id, name, address and phone; the
                        // add path in onClick() sends only "tiaojian" = "add".
                        startActivity(new Intent(Gerenzhongxin_ShouhuodizhiActivity.this , Gerenzhongxin_Shouhuodizhi2Activity.class)
                                .putExtra("tiaojian" , "update")
                                .putExtra("id" ,id)
                                .putExtra("name" ,name)
                                .putExtra("add" ,add)
                                .putExtra("phone" ,phone)
                        );
                    }
                });
            }
        });

        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Registering the list here and returning false lets the list's default long-press
                // handling open the context menu built in onCreateContextMenu.
                Gerenzhongxin_ShouhuodizhiActivity.this.registerForContextMenu(listview);
                Gerenzhongxin_ShouhuodizhiActivity.this.id=shdz_list.get(position-1).getString("id");
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        // Also runs after onCreate and on return from the add/edit screen, so the list is fetched
        // on first show and refreshed after each edit.
        shdz_list.clear();
        shdz_adapter.notifyDataSetChanged();
        getListView();
        super.onResume();
    }
    //设置默认地址
    private void setDefault(){
        PathMap paramsMap=new PathMap();
        paramsMap.put("id",id);
        paramsMap.put("identity",share.getString("_user_id",""));
        // The saveaddress endpoint is sent only the id and identity; on success the whole list is
        // reloaded so the new default shows.
        HttpKit.create().post(Gerenzhongxin_ShouhuodizhiActivity.this, "System/Address/saveaddress/alt/json/", paramsMap, new HttpPathMapResp() {
            @Override
            public void success(PathMap result) {
                shdz_list.clear();
                shdz_adapter.notifyDataSetChanged();
                getListView();
            }

            @Override
            public void fail(HttpError result) {
                showToastMessage("暂无数据,请添加");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_right:
                startActivity(new Intent(this , Gerenzhongxin_Shouhuodizhi2Activity.class).putExtra("tiaojian" , "add"));
                break;
        }
    }
    /**
     * Fetches show_data for the current user and replaces shdz_list with it; an empty result
     * leaves the list empty and shows the "no data, please add" toast.
     */
    private void getListView(){
        PathMap paramsMap=new PathMap();
        paramsMap.put("identity", share.getString("_user_id", ""));
        HttpKit.create().get(Gerenzhongxin_ShouhuodizhiActivity.this, "System/Address/showindex/alt/json", paramsMap,new HttpPathMapResp() {
            @Override
            public void success(PathMap result) {
              List<PathMap> list=  result.getList("show_data",PathMap.class);
              // The list is cleared again when the response arrives, because refresh, resume and
              // setDefault() each start their own request.
              shdz_list.clear();
              if(list.size()!= 0){
                  shdz_list.addAll(list);
              }else {
                  showToastMessage("暂无数据,请添加");
              }
              shdz_adapter.notifyDataSetChanged();
            }

            @Override
            public void fail(HttpError result) {
                showToastMessage("暂无数据,请添加");
            }
        });
  }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Group 1, item id 2, order 2; onContextItemSelected matches on that item id 2.
        menu.add(1,2,2,"删除");
    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 2://删除
                PathMap paramsMap=new PathMap();
                // Uses the id stored by the most recent long press; only the id is sent, without
                // the user identity.
                paramsMap.put("id",id);
                HttpKit.create().get(Gerenzhongxin_ShouhuodizhiActivity.this, "System/Address/del/alt/json", paramsMap,new HttpPathMapResp() {
                    @Override
                    public void success(PathMap result) {
                        // After the delete succeeds, the list is cleared and fetched again so the
                        // removed row disappears.
                        showToastMessage("删除成功");
                        shdz_list.clear();
                        shdz_adapter.notifyDataSetChanged();
                        getListView();
                    }

                    @Override
                    public void fail(HttpError result) {
                        // Shows the server error message carried by the HttpError.
                        showToastMessage(result.getMessage());
                    }
                });
                break;
            default:
                break;
        }
        // Returning false reports the menu item as not fully handled, so default context-menu
        // processing may still run after the delete request is sent.
        return false;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity here, and then the event still goes to the superclass
        // handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
