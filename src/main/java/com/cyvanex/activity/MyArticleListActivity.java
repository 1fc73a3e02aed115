/*
 * Shows the signed-in user's own posts in a pull-to-refresh list that is loaded page by page by
 * post id. Pulling the header resets beginId to "0", and pulling the footer sets it to the id of
 * the last loaded post; both then call requestMyArticleList, whose JSON reply arrives in
 * netHandler. netHandler clears the shared myArticleInfos list only when beginId is "0", then
 * appends the new page and tells the adapter, which holds the same list object. The delete text
 * button toggles a per-item flag on every loaded post.
 */
package com.cyvanex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvanex.R;
import com.cyvanex.adapter.MyArticleListAdapter;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.entity.MyArticleInfo;
import com.cyvanex.http.HttpManager;
import com.cyvanex.http.ResponseHandler;
import com.cyvanex.manager.PrefersConfig;
import com.cyvanex.ui.AbPullToRefreshView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 个人中心 ─ 我的帖子列表
 *
 */
public class MyArticleListActivity extends BaseActivity {
    private ImageView imgBack;
    private TextView tv_delete_myarticle;
    private AbPullToRefreshView pullToRefreshView;// 刷新控件
    private ListView lView;// 帖子列表
    private MyArticleListAdapter myArticleListAdapter;// listview的Adapter
    private List<MyArticleInfo> myArticleInfos;// 我的帖子Bean类集合

    /**
     * beginId also works as the refresh flag: "0" makes onSuccess replace the list instead of
     * appending to it.
     */
    private String beginId = "0";// 初次查询从0开始
    /**
     * Page size, sent as a string in the request body.
     */
    private String count = "20";// 每次查询条数
    // 后台请求数据接口监听
    private ResponseHandler netHandler = new ResponseHandler() {

        // 请求失败时，处理数据
        @Override
        public void onFailure(Message msg) {
            // Both states are ended because either gesture may have started the request that
            // failed; onFinish does the same on the normal path.
            if (pullToRefreshView.isRefreshing()) {
                pullToRefreshView.onHeaderRefreshFinish();
            }
            if (pullToRefreshView.isLoading()) {
                pullToRefreshView.onFooterLoadFinish();
            }
            showToast(R.string.no_net);
        }

        @Override
        public void onStart(Message message) {

        }

        // 请求成功时，处理数据
        @Override
        public void onSuccess(Message msg) {
            try {
                JSONObject json = new JSONObject((String) msg.obj);
                String code = json.getString("code");// 信息标识代码
                if (code.equals("GOOD")) {
                    Type type = new TypeToken<List<MyArticleInfo>>() {
                    }.getType();
                    List<MyArticleInfo> myArticlesList = new Gson().fromJson(json.getString("content"), type);
                    // Depends on beginId still holding the value that was sent. A footer load on
                    // an empty list also sends "0", so it replaces the list as well.
                    if (beginId.equals("0")) {
                        myArticleInfos.clear();// 只有是刷新数据时才清空列表
                    }
                    // An empty page with nothing loaded means the user has no posts, so the delete
                    // button is hidden and disabled. An empty page after earlier pages means the
                    // end was reached.
                    if (myArticlesList.isEmpty()) {
                        if (myArticleInfos.isEmpty()) {
                            //设置删除按钮为不可见
                            tv_delete_myarticle.setVisibility(View.GONE);
                            tv_delete_myarticle.setEnabled(false);
                            showToast("您没有发帖记录");
                        } else {
                            showToast("已加载全部数据");
                        }
                    }
                    // Runs even for an empty page, so the adapter is still notified after a
                    // refresh has cleared the list.
                    myArticleInfos.addAll(myArticlesList);

                    myArticleListAdapter.notifyDataSetChanged();
                } else {
                    showToast(json.getString("content"));
                }
            } catch (Exception e) {
                showToast(R.string.data_parse_error);
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish(Message message) {
            if (pullToRefreshView.isRefreshing()) {
                pullToRefreshView.onHeaderRefreshFinish();
            }
            if (pullToRefreshView.isLoading()) {
                pullToRefreshView.onFooterLoadFinish();
            }

        }

        // 系统异常时，处理数据
        @Override
        public void onError(Message msg) {
            showToast(R.string.unknown_error);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // 加载布局文件
    @Override
    protected int findContentView() {
        return R.layout.activity_myarticlelist_layout;
    }

    // 初始化视图
    @Override
    protected void findViews() {
        imgBack = findAndCastView(R.id.iv_articleDetail_back);
        tv_delete_myarticle = findAndCastView(R.id.tv_delete_myarticle);
        pullToRefreshView = findAndCastView(R.id.pull_view_myarticlelist);
        lView = findAndCastView(R.id.lv_myarticlelist);
        myArticleInfos = new ArrayList<MyArticleInfo>();
        // The adapter gets this same list instance, so clear and addAll in netHandler are what it
        // shows after notifyDataSetChanged.
        myArticleListAdapter = new MyArticleListAdapter(this, myArticleInfos, tv_delete_myarticle);
        lView.setAdapter(myArticleListAdapter);
    }

    @Override
    protected void setViews(Bundle savedInstanceState) {
        lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyArticleListActivity.this, PostDetailActivity.class);
                // position indexes myArticleInfos directly, which lines up because the adapter
                // displays that same list.
                intent.putExtra("postId", myArticleInfos.get(position).getId());
                intent.putExtra("postTitle", myArticleInfos.get(position).getTitle());
                intent.putExtra("postImg", myArticleInfos.get(position).getImageUrls());
                startActivity(intent);
            }
        });
        //删除按钮监听
        tv_delete_myarticle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Each tap flips showBtn on every loaded post, so a second tap hides what the
                // first one showed. An empty list does nothing.
                if (!myArticleInfos.isEmpty()) {
                    tv_delete_myarticle.setEnabled(true);
                    tv_delete_myarticle.setVisibility(View.VISIBLE);
                    for (MyArticleInfo myArticleInfo : myArticleInfos) {
                        if (myArticleInfo.isShowBtn()) {
                            myArticleInfo.setShowBtn(false);
                        } else {
                            myArticleInfo.setShowBtn(true);
                        }
                    }
                    myArticleListAdapter.notifyDataSetChanged();
                }

            }
        });
    }

    @Override
    protected void registerListeners() {
        pullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                beginId = "0";
                requestMyArticleList();
            }
        });
        pullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                // Example: if the last loaded post has id "57", the next request sends beginId
                // "57". With nothing loaded, it falls back to "0" as a full refresh.
                beginId = myArticleInfos.isEmpty() ? "0" : myArticleInfos.get(myArticleInfos.size() - 1).getId();
                requestMyArticleList();
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void doOtherEvents() {
        // Puts the pull view into its header-refreshing state as the screen opens.
        pullToRefreshView.headerRefreshing();
    }

    /*
     * 请求帖子列表
     */
    public void requestMyArticleList() {

        try {

            JSONObject object = new JSONObject();
            // The stored account phone number identifies whose posts are requested.
            object.put("phoneNum", PrefersConfig.getInstance().getAccountPhone());// 用户名
            object.put("beginId", beginId);// 第一条的id
            object.put("count", count);// 请求数据条数
            HttpManager.getInstance().post("http://203.0.113.10:54321/service/points/article?methods=myList", object.toString(), netHandler);

        } catch (Exception e) {
            // Errors while building the request are only logged, so netHandler never runs to end
            // the refresh indicator.
            e.printStackTrace();
        }
    }


}
