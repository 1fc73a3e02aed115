/*
 * Shows the locally stored browsing records in a list and lets the user clear them or open one.
 * OnActCreate sets up the title bar and an adapter over mList, and onResume refills that same list
 * from MyDbHelper on every resume and shows or hides the empty layout. Each row's title is built
 * as HTML whose image tag carries a drawable resource id, and imgageGetter parses that id back
 * into an inline icon. Tapping a row opens its URL in NewWebActivity only when both the app login
 * and the Alibc login are present. The title bar's right button, after confirmation, clears the
 * database and the list together.
 */
package com.cyvanex.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;
import com.cyvanex.R;
import com.cyvanex.activity.NewWebActivity;
import com.cyvanex.activity.LoginActivity;
import com.cyvanex.adapter.CommonAdapter;
import com.cyvanex.base.BaseFragment;
import com.cyvanex.customview.MarketTextView;
import com.cyvanex.customview.MaterialDialog;
import com.cyvanex.customview.TitleBarView;
import com.cyvanex.db.MyDbHelper;
import com.cyvanex.entity.Record;
import com.cyvanex.entity.ViewHolder;
import com.cyvanex.http.MyHttpRequest;
import com.cyvanex.http.QGHttpHandler;
import com.cyvanex.utils.AlibcUtils;
import com.cyvanex.utils.BaseViewUtils;
import com.cyvanex.utils.LogUtils;
import com.cyvanex.utils.SharedPreferUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览记录
 */
public class RecordFragment extends BaseFragment {
    private TitleBarView mTitleBarView;
    /**
     * Shown when there are no records; onResume and the clear action switch its visibility.
     */
    private LinearLayout mLayoutEmpty;
    private ListView mListView;
    private CommonAdapter<Record> mAdapter;
    /**
     * Backing list shared with mAdapter. It is cleared and refilled in place rather than replaced,
     * so the adapter always sees the same instance.
     */
    private List<Record> mList;
    /**
     * Created on the first clear request and reused on later ones.
     */
    private MaterialDialog mMaterialDialog;

    @Override
    public int getLayout() {
        return R.layout.fragment_record;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        mTitleBarView = findAndCast(R.id.title_bar);
        initTitleBar();

        mLayoutEmpty = findAndCast(R.id.fragment_record_layout);
        mListView = findAndCast(R.id.fragment_record_lv);
        // onResume reads mList and mAdapter, so they must exist by the time it runs; this call
        // creates them.
        initAdapter();
    }

    private void initTitleBar() {
        mTitleBarView.setLayoutLeftShow(View.INVISIBLE);
        mTitleBarView.setTitleText("浏览记录");
        mTitleBarView.setBtnRight(R.drawable.icon_clear_record);
        mTitleBarView.setBtnRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the in-memory list, which mirrors the database as of the last onResume or
                // clear, so an empty list never opens the dialog.
                if (mList.size() < 1) {
                    showToast("暂无浏览记录");
                } else {
                    showDialog("确定清空浏览记录吗？");
                }
            }
        });
    }

    private void initAdapter() {
        mList = new ArrayList<>();
        mAdapter = new CommonAdapter<Record>(getActivity(), mList, R.layout.item_for_record) {
            @Override
            public void convert(ViewHolder helper, Record item) {
                // Only an exact match on that one shop name picks the first icon; any other value,
                // null included, gets the other icon.
                int drawable;
                if ("天猫精选".equals(item.getFromShop())) {
                    drawable = R.drawable.icon_tmall_small;
                } else {
                    drawable = R.drawable.icon_taobao_samll;
                }
                // The resource id goes into the img src as decimal text, and Html.fromHtml passes
                // that text to imgageGetter, so the icon renders inline before the detail text.
                CharSequence cs = Html.fromHtml(stringMixWithImage(drawable, item.getDetail()), imgageGetter, null);
                helper.setText(R.id.item_record_txt_detail, cs);
                helper.setText(R.id.item_record_txt_coupon, item.getCouponPrice());
                helper.setText(R.id.item_record_txt_price, item.getPrice());
                MarketTextView marketTextView = helper.getView(R.id.item_record_txt_oldPrice);
                marketTextView.setText(item.getOldPrice());
                helper.setText(R.id.item_record_txt_buyNum, item.getBuyNum() + "人付款");
                helper.setImageByUrl(R.id.item_record_img_pro, item.getImgUrl(), R.drawable.default_album);
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The checks run in order: app login first, then the Alibc login. The detail page
                // opens only when both pass. A login branch does not open it afterwards, so the
                // user has to tap the row again.
                if (!SharedPreferUtil.getInstance().isLogined()) {
                    showToast("请登陆");
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                } else if (!AlibcUtils.isLogin()) {
                    showToast("请登录淘宝");
                    AlibcLogin alibcLogin = AlibcLogin.getInstance();

                    alibcLogin.showLogin(getActivity(), new AlibcLoginCallback() {
                        @Override
                        public void onSuccess() {
                            // After the Alibc login succeeds, the account is bound on the server;
                            // only the success case shows a toast here.
                            MyHttpRequest.getInstance().bindingTaoBaoRequest(getActivity(), new QGHttpHandler<Object>(getActivity()) {
                                @Override
                                public void onGetDataSuccess(Object data) {
                                    showToast("淘宝登录成功");
                                }
                            });
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            showToast(msg);
                            LogUtils.e("登录失败,错误码=" + code + "错误消息=" + msg);
                        }
                    });
                } else {
                    Intent intent = new Intent(getActivity(), NewWebActivity.class);
                    intent.putExtra("isHideTitle", false);
                    intent.putExtra("isShare", true);
                    // position indexes mList directly, which works because the list view shows
                    // exactly this list.
                    intent.putExtra("url", mList.get(position).getUrl());
                    intent.putExtra("title", "详情");
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    private String stringMixWithImage(int drawable, String detail) {
        // For example, detail "shoes" gives <img src='ID'/> shoes, where ID is the decimal
        // resource id of the chosen icon.
        return "<img src='" + drawable + "'/> " + detail;
    }

    private Html.ImageGetter imgageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            // Reverses stringMixWithImage: the src text is the resource id, so parseInt recovers
            // it.
            int id = Integer.parseInt(source);
            drawable = ContextCompat.getDrawable(getActivity(), id);
            // The bounds are the intrinsic size plus 7dp, converted to pixels, in each dimension,
            // which draws the icon slightly larger than its natural size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth() + BaseViewUtils.dip2px(getActivity(), 7), drawable.getIntrinsicHeight() + BaseViewUtils.dip2px(getActivity(), 7));
            return drawable;
        }
    };

    private void showDialog(String message) {
        // The buttons are wired only once; later calls only replace the message.
        if (mMaterialDialog == null) {
            mMaterialDialog = new MaterialDialog(getActivity())
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deletes from the database first, then empties the shared list and
                            // notifies the adapter, so the rows on screen and the stored records
                            // stay in step.
                            MyDbHelper.getInstance().deleteAllRecord();
                            mList.clear();
                            mAdapter.notifyDataSetChanged();
                            mLayoutEmpty.setVisibility(View.VISIBLE);
                            mMaterialDialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMaterialDialog.dismiss();
                        }
                    });
        }
        mMaterialDialog.setMessage(message);
        mMaterialDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing before reloading keeps records from being duplicated on repeated resumes.
        mList.clear();
        List<Record> list = MyDbHelper.getInstance().getAllRecord();
        // A null result and an empty result both show the empty layout and leave the list empty.
        if (list != null && list.size() >= 1) {
            mLayoutEmpty.setVisibility(View.GONE);
            mList.addAll(list);
        } else {
            mLayoutEmpty.setVisibility(View.VISIBLE);
        }
        mAdapter.notifyDataSetChanged();
    }
}
