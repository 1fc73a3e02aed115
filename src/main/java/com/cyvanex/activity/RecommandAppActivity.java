/*
 * Shows a list of recommended apps fetched from the server when the screen opens, and opens the
 * tapped entry's URL in WebViewActivity with its title. The request posts an empty JSON body.
 * netHandler checks the reply's code, converts the whole reply with Gson, and refills listApps in
 * place before telling the adapter to redraw.
 */
package com.cyvanex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.cyvanex.R;
import com.cyvanex.adapter.RecommendedAppAdapter;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.entity.RecommandedInnerApp;
import com.cyvanex.entity.RecommandedOuterApp;
import com.cyvanex.http.HttpManager;
import com.cyvanex.http.ResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 推荐应用Activity
 */

public class RecommandAppActivity extends BaseActivity {

    private ListView recommandlv;
    private RecommendedAppAdapter recommendedAppAdapter;
    /**
     * Handed to the adapter and refilled in place by netHandler; item clicks index into it by row
     * position.
     */
    private List<RecommandedInnerApp> listApps;
    private ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int findContentView() {
        return R.layout.activity_recommand_app;
    }

    @Override
    protected void findViews() {
        recommandlv = super.findAndCastView(R.id.recommandapp_lv);
        iv_back = findAndCastView(R.id.iv_recommand_back);
        listApps = new ArrayList<RecommandedInnerApp>();
        // The adapter is built around listApps, so later changes must mutate this same list rather
        // than replace it.
        recommendedAppAdapter = new RecommendedAppAdapter(this, listApps);
        recommandlv.setAdapter(recommendedAppAdapter);
    }

    @Override
    protected void setViews(Bundle savedInstanceState) {

    }

    @Override
    protected void registerListeners() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recommandlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(RecommandAppActivity.this, WebViewActivity.class);
                // Position indexes listApps directly, so the list has to keep the same order as
                // the rows shown.
                intent.putExtra("goodurl", listApps.get(position).getUrl());
                intent.putExtra("title", listApps.get(position).getTitle());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void doOtherEvents() {
        try {
            JSONObject jsonrequest = new JSONObject();
            // The body is the empty object "{}".
            HttpManager.getInstance().post("http://203.0.113.10:54321/service/points/app_recommend?methods=list",
                    jsonrequest.toString(), netHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ResponseHandler netHandler = new ResponseHandler() {

        @Override
        public void onStart(Message msg) {
            showProgressDialog("数据加载中...");
        }

        @Override
        public void onSuccess(Message msg) {
            try {
                JSONObject responseObj = new JSONObject((String) msg.obj);
                String code = responseObj.getString("code");
                if (code.equals("GOOD")) {
                    // The reply is parsed a second time into typed entries now that the code has
                    // been checked.
                    RecommandedOuterApp recommandedOuterApp = new Gson().fromJson((String) msg.obj, RecommandedOuterApp.class);
                    if (!listApps.isEmpty()) {
                        // Clearing first makes a repeated response replace the list instead of
                        // appending duplicates.
                        listApps.clear();
                    }
                    listApps.addAll(recommandedOuterApp.getContent());
                    recommendedAppAdapter.notifyDataSetChanged();

                    removeProgressDialog();
                } else {
                    // Non-"GOOD" replies carry an error text in content, which is shown as a
                    // toast.
                    String content = responseObj.getString("content");
                    showToast(content);
                    removeProgressDialog();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast(R.string.data_parse_error);
                removeProgressDialog();
            }
        }

        @Override
        public void onNoNet(Message msg) {
            // The dialog is not closed here; onFinish closes it.
            showToast(R.string.no_net);
        }

        @Override
        public void onFail(Message msg) {
            showToast("请求失败");
            removeProgressDialog();
        }

        @Override
        public void onFinish(Message msg) {
            removeProgressDialog();
        }
    };
}
