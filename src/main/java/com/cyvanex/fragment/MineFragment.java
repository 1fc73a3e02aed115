/*
 * Shows the signed-in user's avatar, nickname and gold balance, and sends taps on its rows to
 * other screens. OnActCreate looks up the views, then attaches one shared click listener that
 * switches on the view id; most rows open LoginActivity instead when SharedPreferUtil reports no
 * login. Each onResume first draws the header from cached preference values, then getUserInfo
 * fetches the balance and profile from the server and writes the profile back into
 * SharedPreferUtil. Logging out goes through a confirmation dialog that is built once: its
 * positive button sends a logout request and then clears local state through logOut.
 */
package com.cyvanex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;
import com.cyvanex.R;
import com.cyvanex.activity.EntityAwardActivity;
import com.cyvanex.activity.FeedBackActivity;
import com.cyvanex.activity.GoldActivity;
import com.cyvanex.activity.HelpActivity;
import com.cyvanex.activity.LoginActivity;
import com.cyvanex.activity.MainActivity;
import com.cyvanex.activity.PurchaseHistoryActivity;
import com.cyvanex.activity.SettingActivity;
import com.cyvanex.activity.UserInfoActivity;
import com.cyvanex.base.BaseFragment;
import com.cyvanex.customview.MaterialDialog;
import com.cyvanex.customview.RoundImageView;
import com.cyvanex.entity.Earnings;
import com.cyvanex.entity.User;
import com.cyvanex.http.MyHttpRequest;
import com.cyvanex.http.QGHttpHandler;
import com.cyvanex.net.NetworkUtils;
import com.cyvanex.utils.AlibcUtils;
import com.cyvanex.utils.LogUtils;
import com.cyvanex.utils.MoneyDecimalUtil;
import com.cyvanex.utils.SharedPreferUtil;
import com.cyvanex.utils.StringUtil;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

public class MineFragment extends BaseFragment{
    private RoundImageView mImgHead;
    private TextView mTvNick;
    private RelativeLayout mLayoutOrder;
    private RelativeLayout mLayoutCart;
    private RelativeLayout mLayoutHelp;
    private RelativeLayout mLayoutFeedBack;
    private RelativeLayout mLayoutSetting;
    private RelativeLayout mLayoutLogOut;
    /**
     * Holds the formatted gold balance, or the zero text from resources when nobody is logged in.
     */
    private TextView mTvQuery;
    /**
     * Label of the log-out row; it switches between the log-out and log-in texts to match the
     * current login state.
     */
    private TextView mTvLogin;
    /**
     * Created on the first showDialog call and reused afterwards, so its button handlers are bound
     * only once.
     */
    private MaterialDialog mMaterialDialog;

    @Override
    public int getLayout() {
        return R.layout.fragment_mine;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {

        mImgHead = findAndCast(R.id.fragment_mine_img_head);
        mTvNick = findAndCast(R.id.fragment_mine_txt_nick);
        mLayoutOrder = findAndCast(R.id.fragment_mine_layout_order);
        mLayoutCart = findAndCast(R.id.fragment_mine_layout_cart);
        mLayoutHelp = findAndCast(R.id.fragment_mine_layout_help);
        mLayoutFeedBack = findAndCast(R.id.fragment_mine_layout_feedBack);
        mLayoutSetting = findAndCast(R.id.fragment_mine_layout_setting);
        mLayoutLogOut = findAndCast(R.id.fragment_mine_layout_logOut);
        mTvQuery = findAndCast(R.id.fragment_mine_txt_query);
        mTvLogin = findAndCast(R.id.fragment_mine_tv_logOut);
        // registerListeners has to run after the lookups above because it calls setOnClickListener
        // on these fields, which are null until assigned.
        initRefresh();
        registerListeners();
    }


    private void initRefresh(){

    }

    private void registerListeners(){
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The query, record and gift rows have no fields, so registerListeners looks them
                // up again by id to register them.
                switch (v.getId()){
                    case R.id.fragment_mine_img_head:
                    case R.id.fragment_mine_txt_nick:
                        // Head image and nickname share one branch: the profile screen when logged
                        // in, the login screen otherwise.
                        if (SharedPreferUtil.getInstance().isLogined()) {
                            getActivity().startActivity(new Intent(getActivity(), UserInfoActivity.class));
                        } else {
                            getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                        break;
                    case R.id.fragment_mine_layout_query:
                        // The analytics event is sent before the login check, so taps by
                        // logged-out users are counted too.
                        MobclickAgent.onEvent(getActivity(), "my_page_gold");
                        if (SharedPreferUtil.getInstance().isLogined()) {
                            getActivity().startActivity(new Intent(getActivity(), GoldActivity.class));
                        } else {
                            getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                        break;
                    case R.id.fragment_mine_layout_order:
                        MobclickAgent.onEvent(getActivity(), "my_page_order");
                        // Without a network the handler returns before any login check, so neither
                        // the order page nor a login screen opens.
                        if (!NetworkUtils.hasNetWork(getActivity())){
                            showToast("请检查网络");
                            return;
                        }
                        // The order page needs two logins: the app's own (SharedPreferUtil) and
                        // the Alibc session (AlibcUtils.isLogin). A missing app login goes to
                        // LoginActivity; a missing Alibc login starts the SDK login.
                        if (SharedPreferUtil.getInstance().isLogined()) {
                            if(AlibcUtils.isLogin()){
                                AlibcUtils.showOrder(getActivity());
                            }else{
                                showToast("请登录淘宝");
                                ((MainActivity)getActivity()).showProgressDialog();
                                AlibcLogin alibcLogin = AlibcLogin.getInstance();
                                alibcLogin.showLogin(getActivity(), new AlibcLoginCallback() {
                                    @Override
                                    public void onSuccess() {
                                        showToast("淘宝登录成功");
                                        ((MainActivity)getActivity()).disMissDialog();
                                        // After the Alibc login succeeds, the account is bound on
                                        // the server and the response is ignored. The order page
                                        // is not opened from this callback.
                                        MyHttpRequest.getInstance().bindingTaoBaoRequest(getActivity(), new QGHttpHandler<Object>(getActivity()) {
                                            @Override
                                            public void onGetDataSuccess(Object o) {

                                            }
                                        });
                                    }

                                    @Override
                                    public  void onFailure(int code, String msg) {
                                        // On failure the SDK's message is shown as a toast, and
                                        // the code and message are written to the log.
                                        showToast(msg);
                                        ((MainActivity)getActivity()).disMissDialog();
                                        LogUtils.e("登录失败,错误码=" + code + "错误消息=" + msg);
                                    }
                                });
                            }
                        } else {
                            getActivity().startActivity(new Intent (getActivity(), LoginActivity.class));
                        }
                        break;
                    case R.id.fragment_mine_layout_cart:
                        // Same flow as the order row, including the network check and the
                        // two-level login, but it opens the shopping cart.
                        MobclickAgent.onEvent(getActivity(), "my_page_cart");
                        if (!NetworkUtils.hasNetWork(getActivity())){
                            showToast("请检查网络");
                            return;
                        }
                        if (SharedPreferUtil.getInstance().isLogined()) {
                            if(AlibcUtils.isLogin()){
                                AlibcUtils.showShoppingCart(getActivity());
                            }else{
                                showToast("请登录淘宝");
                                ((MainActivity)getActivity()).showProgressDialog();
                                AlibcLogin alibcLogin = AlibcLogin.getInstance();
                                alibcLogin.showLogin(getActivity(), new AlibcLoginCallback() {
                                    @Override
                                    public void onSuccess() {
                                        showToast("淘宝登录成功");
                                        ((MainActivity)getActivity()).disMissDialog();
                                        MyHttpRequest.getInstance().bindingTaoBaoRequest(getActivity(), new QGHttpHandler<Object>(getActivity()) {
                                            @Override
                                            public void onGetDataSuccess(Object o) {

                                            }
                                        });
                                    }

                                    @Override
                                    public  void onFailure(int code, String msg) {
                                        showToast(msg);
                                        ((MainActivity)getActivity()).disMissDialog();
                                        LogUtils.e("登录失败,错误码=" + code + "错误消息=" + msg);
                                    }
                                });
                            }
                        } else {
                            getActivity().startActivity(new Intent (getActivity(), LoginActivity.class));
                        }
                        break;
                    case R.id.fragment_mine_layout_record:
                        if (SharedPreferUtil.getInstance().isLogined()) {
                            getActivity().startActivity(new Intent(getActivity(), PurchaseHistoryActivity.class));
                        } else {
                            getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                        break;
                    case R.id.fragment_mine_layout_gift:
                        if (SharedPreferUtil.getInstance().isLogined()) {
                            getActivity().startActivity(new Intent(getActivity(), EntityAwardActivity.class));
                        } else {
                            getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                        break;
                    case R.id.fragment_mine_layout_help:
                        // Help is the only row that opens its screen without checking the login
                        // state.
                        getActivity().startActivity(new Intent(getActivity(), HelpActivity.class));
                        break;
                    case R.id.fragment_mine_layout_feedBack:
                        if (SharedPreferUtil.getInstance().isLogined()) {
                            getActivity().startActivity(new Intent(getActivity(), FeedBackActivity.class));
                        }else{
                            getActivity().startActivity(new Intent (getActivity(), LoginActivity.class));
                        }
                        break;
                    case R.id.fragment_mine_layout_setting:
                        if (SharedPreferUtil.getInstance().isLogined()) {
                            getActivity().startActivity(new Intent(getActivity(), SettingActivity.class));
                        }else{
                            getActivity().startActivity(new Intent (getActivity(), LoginActivity.class));
                        }
                        break;
                    case R.id.fragment_mine_layout_logOut:
                        // When logged out, this row acts as a login button, which matches the
                        // label that onResume and logOut set on mTvLogin.
                        if (SharedPreferUtil.getInstance().isLogined()) {
                            showDialog("确定退出登录吗？");
                        } else {
                            getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // Only views registered here and at the end of this method reach the switch above; any
        // other id falls to the default branch.
        mImgHead.setOnClickListener(onClickListener);
        mLayoutOrder.setOnClickListener(onClickListener);
        mLayoutCart.setOnClickListener(onClickListener);
        mLayoutHelp.setOnClickListener(onClickListener);
        mLayoutSetting.setOnClickListener(onClickListener);
        mLayoutFeedBack.setOnClickListener(onClickListener);
        mLayoutLogOut.setOnClickListener(onClickListener);
        mTvNick.setOnClickListener(onClickListener);
        findAndCast(R.id.fragment_mine_layout_query).setOnClickListener(onClickListener);
        findAndCast(R.id.fragment_mine_layout_record).setOnClickListener(onClickListener);
        findAndCast(R.id.fragment_mine_layout_gift).setOnClickListener(onClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this fragment, so a login or logout done in another activity
        // shows up here.
        if (SharedPreferUtil.getInstance().isLogined()) {
            // The cached URL is loaded first so the avatar appears before the network reply. A
            // blank URL leaves the current image as it is.
            if (StringUtil.isNotBlank(SharedPreferUtil.getInstance().getAccountHeadUrl())) {
                Picasso.with(getActivity() ).load(SharedPreferUtil.getInstance().getAccountHeadUrl()).placeholder(R.drawable.icon_default_white_head).error(R.drawable.icon_default_white_head).into(mImgHead);
            }
            mTvNick.setText(SharedPreferUtil.getInstance().getAccountNick());
            // Its callbacks may later overwrite the avatar and nickname set just above. mTvQuery
            // keeps its previous text until the gold reply arrives.
            getUserInfo();
            mTvLogin.setText("退出登录");
        } else {
            initUserInfo();
            mTvLogin.setText("点击登录");
        }
    }

    /**
     * 获取我的个人信息
     */

    private void getUserInfo() {
        //获取用户金豆数据
        MyHttpRequest.getInstance().goldRequest(getActivity(), new QGHttpHandler<Earnings>(getActivity()) {
            @Override
            public void onGetDataSuccess(Earnings earnings) {
                // A blank leftDbb leaves the balance text unchanged. Otherwise the string is
                // parsed with Double.valueOf and formatted by MoneyDecimalUtil.
                if (StringUtil.isNotBlank(earnings.getLeftDbb())) {
                    mTvQuery.setText(MoneyDecimalUtil.format(Double.valueOf(earnings.getLeftDbb())));
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
        // 获取用户个人信息
        MyHttpRequest.getInstance().getUserRequest(getActivity(), SharedPreferUtil.getInstance().getAccountPhone(), new QGHttpHandler<User>(getActivity()) {
            @Override
            public void onGetDataSuccess(User user) {
                SharedPreferUtil.getInstance().setAccountHeadUrl(user.getImgUrl());
                SharedPreferUtil.getInstance().setAccountNick(user.getNickName());
                SharedPreferUtil.getInstance().setAccountPhone(user.getPhoneNum());
                SharedPreferUtil.getInstance().setAccountSex(user.getGender());
                // As with the cached URL, a blank image URL keeps the current avatar; the nickname
                // is set even if it is empty.
                if (StringUtil.isNotBlank(user.getImgUrl())) {
                    Picasso.with(getActivity() ).load(user.getImgUrl()).placeholder(R.drawable.icon_default_white_head).error(R.drawable.icon_default_white_head).into(mImgHead);
                }
                mTvNick.setText(user.getNickName());
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void initUserInfo() {
        // Resets the header and the balance to their resource defaults; used for the logged-out
        // state in both onResume and logOut.
        mImgHead.setImageResource(R.drawable.icon_default_white_head);
        mTvNick.setText(getResources().getString(R.string.mine_txt_nick));
        mTvQuery.setText(getResources().getString(R.string.mine_txt_zero));
    }

    private void showDialog(String message) {
        // The dialog and its handlers are created on the first call only; the message is set again
        // on every call.
        if (mMaterialDialog == null) {
            mMaterialDialog = new MaterialDialog (getActivity(
            )).setPositiveButton("确定", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The dialog is dismissed and the logout request is sent without waiting for
                    // its reply; local logout happens at once, whatever the server answers.
                    mMaterialDialog.dismiss ();
                    MyHttpRequest.getInstance().logOutRequest(getActivity(), new QGHttpHandler<Object>(getActivity()) {
                        @Override
                        public void onGetDataSuccess(Object o) {

                        }
                    });
                    logOut ();
                }
            }).setNegativeButton("取消", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mMaterialDialog.dismiss ();
                }
            }).setCanceledOnTouchOutside (true);
        }
        mMaterialDialog.setMessage(message);
        mMaterialDialog.show ();
    }

    private void logOut() {
        // Preferences are cleared first so that later isLogined checks return false. Then the
        // views are reset, push is stopped and the label is switched.
        SharedPreferUtil.getInstance().clearAllInfo();
        initUserInfo();
        JPushInterface.stopPush(getActivity());
        mTvLogin.setText("点击登录");
    }
}
