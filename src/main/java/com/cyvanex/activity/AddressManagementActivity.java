/*
 * Shows the user's delivery addresses in a pull-to-refresh list and lets the user add one, or pick
 * one to return when the screen is opened with a selectedId. The list is loaded from the server
 * through a header refresh. mList is the backing list handed to AddressManagementAdapter, so each
 * change to it is followed by notifyDataSetChanged. Results from the add and edit screens update
 * mList in place and keep the stored default receiver in SharedPreferUtil in step. checkSelect
 * builds the result for the caller from the adapter's selected id.
 */
package com.cyvanex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.adapter.AddressManagementAdapter;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.constants.UmengEvents;
import com.cyvanex.customview.AbPullToRefreshView;
import com.cyvanex.entity.AddressInfo;
import com.cyvanex.http.MyHttpRequest;
import com.cyvanex.http.QGHttpHandler;
import com.cyvanex.utils.OnClickUtil;
import com.cyvanex.utils.SharedPreferUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 地址管理
 */
public class AddressManagementActivity extends BaseActivity {

    private TextView  tv_add_address;
    private AbPullToRefreshView pull_view;
    private ListView listview;

    /**
     * Backing list shared with the adapter. It is cleared and refilled in place and never
     * replaced, because the adapter holds this same instance.
     */
    private        ArrayList<AddressInfo> mList;
    private        AddressManagementAdapter mAdapter;
    public static final int REQUEST_CODE_FOR_EDIT = 2000;// 编辑
    public static final int REQUEST_CODE_FOR_ADD = 2001;// 新增
    /**
     * Custom result code (3000) that checkSelect sends when the list is empty.
     */
    public static       int NoData               = 3000;// 无地址
    /**
     * Taken from the starting intent and passed to the adapter. If it is non-null, a newly added
     * address becomes the selected one. checkSelect overwrites it with the adapter's current
     * choice.
     */
    private String selectedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public int getChildView() {
        return R.layout.activity_address_management;
    }

    @Override
    protected void findViews() {
        tv_add_address = findAndCastView(R.id.tv_add_address);
        pull_view = findAndCastView(R.id.pull_view);
        listview = findAndCastView(R.id.listview);
    }
    @Override
    public void setViews(Bundle savedInstanceState) {
        mTitleBarView.setTitleText("地址管理");
        // Load-more is switched off, so the list reloads only through a pull-down refresh.
        pull_view.setLoadMoreEnable(false);
        selectedId = getIntent().getStringExtra("selectedId");
        mList = new ArrayList<AddressInfo>();
        mAdapter = new AddressManagementAdapter(this, mList,selectedId);
        listview.setAdapter(mAdapter);
    }

    @Override
    public void registerListeners() {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(OnClickUtil.isTooFast())
                    return;
                switch (v.getId()) {
                    case R.id.tv_add_address:
                        MobclickAgent.onEvent(AddressManagementActivity.this, UmengEvents.ADDRESS_ADD);
                        Intent intent = new Intent(AddressManagementActivity.this, AddressAddNewActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_FOR_ADD);
                        break;

                    default:
                        break;
                }
            }
        };
        tv_add_address.setOnClickListener(listener);
        pull_view.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                getAddressList();
            }
        });
    }

    @Override
    public void doOtherEvents() {
        // Starts a header refresh when the screen opens. The refresh listener registered above
        // then loads the list through getAddressList.
        pull_view.headerRefreshing();
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        if(arg0 == REQUEST_CODE_FOR_EDIT && arg1 == RESULT_OK && arg2 != null) {
            // The adapter keeps track of which item was sent to the edit screen. That item is
            // updated in place with the returned extras instead of being fetched again.
            AddressInfo item = mAdapter.getEditOne();
            if(item != null) {
                item.setRecvPersonName(arg2.getStringExtra("receiverName"));
                item.setRecvPhoneNum(arg2.getStringExtra("receiverTel"));
                item.setRecvAddress(arg2.getStringExtra("receiverAddress"));
                mAdapter.notifyDataSetChanged();

                SharedPreferUtil pConfig = SharedPreferUtil.getInstance();
                // If the edited item is the stored default receiver, the cached default name,
                // phone and address are rewritten as well so they match.
                if(item.getId().equals(pConfig.getDefaultReceiverId())) {
                    pConfig.setDefaultReceiverName(item.getRecvPersonName());
                    pConfig.setDefaultReceiverTel(item.getRecvPhoneNum());
                    pConfig.setDefaultReceiverAddress(item.getRecvAddress());
                }
            }

        } else if(arg0 == REQUEST_CODE_FOR_ADD && arg1 == RESULT_OK && arg2 != null) {
            AddressInfo item = new AddressInfo();
            item.setId(arg2.getStringExtra("receiverId"));
            item.setRecvPersonName(arg2.getStringExtra("receiverName"));
            item.setRecvPhoneNum(arg2.getStringExtra("receiverTel"));
            item.setRecvAddress(arg2.getStringExtra("receiverAddress"));

            // The first address added to an empty list becomes the default receiver, both in
            // preferences and in the adapter.
            if(mList.isEmpty()) {
                SharedPreferUtil pConfig = SharedPreferUtil.getInstance();
                pConfig.setDefaultReceiverId(item.getId());
                pConfig.setDefaultReceiverName(item.getRecvPersonName());
                pConfig.setDefaultReceiverTel(item.getRecvPhoneNum());
                pConfig.setDefaultReceiverAddress(item.getRecvAddress());
                mAdapter.setDefaultId();
            }
            // 如果是选择地址返回的，默认选择第一条地址
            if (selectedId!=null)
            mAdapter.setSelectId(item.getId());
            // New items are inserted at position 0, and the list is not fetched again from the
            // server.
            mList.add(0, item);

            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 地址选择返回
     */
    public void checkSelect(){
        // Reads the id chosen in the adapter and returns the matching address with RESULT_OK. If
        // no item matches, no result is set here.
        selectedId = mAdapter.getSelectId();
        if (selectedId!=null){
            Iterator<AddressInfo> it = mList.iterator();
            while (it.hasNext()) {
                AddressInfo x = it.next();
                if (x.getId().equals(selectedId)) {
                    Intent intent = new Intent();
                    intent.putExtra("receiverId", x.getId());
                    intent.putExtra("receiverName", x.getRecvPersonName());
                    intent.putExtra("receiverTel", x.getRecvPhoneNum());
                    intent.putExtra("receiverAddress", x.getRecvAddress());
                    setResult(RESULT_OK, intent);
                    break;
                }
            }
        }
        // An empty list replaces any result set earlier with NoData and an empty intent.
        if (mList.isEmpty()){
            Intent intent = new Intent();
            setResult(NoData, intent);
        }
        finish();
    }

    /**
     * 获取收货地址列表
     */
    private void getAddressList() {
        MyHttpRequest.getInstance().getAddressList(this,
                new QGHttpHandler<List<AddressInfo>>(this) {

                    @Override
                    public void onGetDataSuccess(List<AddressInfo> tmpList) {
                        // An empty reply still clears the list after the toast, so old rows
                        // disappear.
                        if(tmpList.isEmpty()) {
                            showToast("您没有地址信息");
                        }
                        mList.clear();
                        mList.addAll(tmpList);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Stops the pull view's refreshing state once the request finishes.
                        pull_view.freshingFinish();
                    }

                });

    }
}
