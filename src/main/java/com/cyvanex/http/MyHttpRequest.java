/*
 * Builds the form parameters for each server call and hands them to MyClient, which posts them and
 * passes the reply to the caller's QGHttpHandler. Each handler is typed to the entity the reply
 * should become. Every method follows one pattern: fill an insertion-ordered LinkedHashMap of
 * string keys and values, pick an endpoint, then call MyClient.getInstance().post, or
 * upLoadImgpost for image bytes. The earlier methods resolve their endpoint from a key such as
 * "interface_login" through SharedPreferUtil.getInterfaceUrl. The lottery, share, address and
 * prize methods post to literal addresses instead. Many calls read the saved account phone from
 * SharedPreferUtil at call time, so that value must be stored before they run.
 */
package com.cyvanex.http;

import android.content.Context;

import com.cyvanex.constants.AppConstantUtil;
import com.cyvanex.entity.AddressInfo;
import com.cyvanex.entity.BindingWeChat;
import com.cyvanex.entity.BindingWeChatStatus;
import com.cyvanex.entity.CompDetails;
import com.cyvanex.entity.Earnings;
import com.cyvanex.entity.GoodsDetails;
import com.cyvanex.entity.GoodsInfo;
import com.cyvanex.entity.HotWord;
import com.cyvanex.entity.LotteryFinished;
import com.cyvanex.entity.LotteryInfo;
import com.cyvanex.entity.LotteryNotice;
import com.cyvanex.entity.MyIntegralQueryInner;
import com.cyvanex.entity.NewFinished;
import com.cyvanex.entity.Partrecord;
import com.cyvanex.entity.PayRecord;
import com.cyvanex.entity.PurchaseRecord;
import com.cyvanex.entity.SunShare;
import com.cyvanex.entity.TabUrl;
import com.cyvanex.entity.TaoBaoBindStatus;
import com.cyvanex.entity.UpdateVersionBean;
import com.cyvanex.entity.User;
import com.cyvanex.entity.YuanbaoInfo;
import com.cyvanex.utils.AlibcUtils;
import com.cyvanex.utils.CommonUtil;
import com.cyvanex.utils.SharedPreferUtil;

import java.util.LinkedHashMap;
import java.util.List;

public class MyHttpRequest {
	/**
	 * The one shared instance, created on the first getInstance call and reused afterwards.
	 */
	private static MyHttpRequest mInstance;

	/**
	 * Creates the instance lazily on first use and returns that same object after that. The class
	 * has no other fields, so callers share no request state through it.
	 */
	public static MyHttpRequest getInstance() {
		if (mInstance == null) {
			mInstance = new MyHttpRequest();
		}
		return mInstance;
	}
	/**
	 * Sends the phone number the caller passes, not the saved account phone. The handler is
	 * wildcard-typed, so the reply is not bound to a particular entity here.
	 */
	public void getVerifyCodeRequest(Context context, String tel, QGHttpHandler<?> handler){
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("phoneNum", tel);

		MyClient.getInstance().post(context, SharedPreferUtil.getInstance().getInterfaceUrl("interface_getVerifyCode"), map, handler);
	}
	/**
	 * Sends the typed phone together with the code requested through getVerifyCodeRequest, and the
	 * reply is parsed into a User. Later calls that use getAccountPhone depend on that phone being
	 * saved after this succeeds.
	 */
	public void loginRequest(Context context, String tel, String verifyCode, QGHttpHandler<User> handler){
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("phoneNum", tel);
		map.put("verifyCode", verifyCode);
		MyClient.getInstance().post(context,SharedPreferUtil.getInstance().getInterfaceUrl("interface_login"),map,handler);
	}
	/**
	 * Takes the phone from storage rather than from a parameter, so it names whichever account is
	 * currently saved.
	 */
	public void logOutRequest(Context context, QGHttpHandler<Object> handler){
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("phoneNum", SharedPreferUtil.getInstance().getAccountPhone());
		MyClient.getInstance().post(context,SharedPreferUtil.getInstance().getInterfaceUrl("interface_logOut"),map,handler);
	}
	/**
	 * Unlike most lookups in this class, the phone comes from the caller, so any number can be
	 * queried.
	 */
	public void getUserRequest(Context context, String phone, QGHttpHandler<User> handler){
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("phoneNum", phone);
		MyClient.getInstance().post(context,SharedPreferUtil.getInstance().getInterfaceUrl("interface_getUser"),map,handler);
	}
	/**
	 * Sends all three profile fields on every call. To leave a field unchanged, the caller must
	 * pass its current value.
	 */
	public void setUserRequest(Context context, String nickName, String gender, String imgUrl, QGHttpHandler<Object> handler){
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("phoneNum", SharedPreferUtil.getInstance().getAccountPhone());
		map.put("nickName", nickName);
		map.put("gender", gender);
		map.put("imgUrl", imgUrl);
		MyClient.getInstance().post(context,SharedPreferUtil.getInstance().getInterfaceUrl("interface_setUser"),map,handler);
	}
	/**
	 * Sends only the saved phone. goldRequest sends the same one-key body to a different key and
	 * expects Earnings instead of MyIntegralQueryInner.
	 */
	public void queryRequest(Context context, QGHttpHandler<MyIntegralQueryInner> handler){
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("phoneNum", SharedPreferUtil.getInstance().getAccountPhone());
		MyClient.getInstance().post(context,SharedPreferUtil.getInstance().getInterfaceUrl("interface_query"),map,handler);
	}
	public void goldRequest(Context context, QGHttpHandler<Earnings> handler){
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("phoneNum", SharedPreferUtil.getInstance().getAccountPhone());
		MyClient.getInstance().post(context,SharedPreferUtil.getInstance().getInterfaceUrl("interface_sold"),map,handler);
	}
	/**
	 * beginId tells the server where the page starts, and count is the fixed page size
	 * AppConstantUtil.pageCount. Most of the list requests below use this same pair.
	 */
	public void listDbbRequest(Context context, String beginId, QGHttpHandler<List<YuanbaoInfo>> handler){
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("phoneNum", SharedPreferUtil.getInstance().getAccountPhone());
		map.put("beginId", beginId);
		map.put("count", AppConstantUtil.pageCount);
		MyClient.getInstance().post(context,SharedPreferUtil.getInstance().getInterfaceUrl("interface_listDbbLog"),map,handler);
	}
	/**
	 * All five values are read from storage: the WeChat unionId and openId plus the saved avatar
	 * URL and nickname. The WeChat identifiers and the profile must therefore be saved before this
	 * is called.
	 */
	public void weChatBindingRequest(Context context, QGHttpHandler<Object> handler){
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("unionId", SharedPreferUtil.getInstance().getWeChatUnionid());
		map.put("phoneNum", SharedPreferUtil.getInstance().getAccountPhone());
		map.put("imgUrl", SharedPreferUtil.getInstance().getAccountHeadUrl());
		map.put("nickName", SharedPreferUtil.getInstance().getAccountNick());
		map.put("openId", SharedPreferUtil.getInstance().getWeChatOpenid());
		MyClient.getInstance().post(context,SharedPreferUtil.getInstance().getInterfaceUrl("interface_weChatBinding"),map,handler);
	}
	/**
	 * Asks about binding by the saved phone. bindingWeChatStatusRequest asks by a unionId that the
	 * caller supplies.
	 */
	public void bindingWeChatRequest(Context context, QGHttpHandler<BindingWeChat> handler){
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("phoneNum", SharedPreferUtil.getInstance().getAccountPhone());
		MyClient.getInstance().post(context,SharedPreferUtil.getInstance().getInterfaceUrl("interface_isWeChatBinding"),map,handler);
	}
	public void bindingWeChatStatusRequest(Context context,String unionId, QGHttpHandler<BindingWeChatStatus> handler){
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("unionId", unionId);
		MyClient.getInstance().post(context,SharedPreferUtil.getInstance().getInterfaceUrl("interface_WeChatBindingStatus"),map,handler);
	}
	/**
	 * Sends the same identifiers as weChatBindingRequest but leaves out the avatar and nickname.
	 */
	public void bindingUnionIdRequest(Context context, QGHttpHandler<Object> handler){
		LinkedHashMap<String, String> map = new LinkedHashMap<String,String>();
		map.put("unionId", SharedPreferUtil.getInstance().getWeChatUnionid());
		map.put("phoneNum",SharedPreferUtil.getInstance().getAccountPhone());
		map.put("openId", SharedPreferUtil.getInstance().getWeChatOpenid());
		MyClient.getInstance().post(context,SharedPreferUtil.getInstance().getInterfaceUrl("interface_bindingUnionId"),map,handler);
	}
	/**
	 * Here unionId and openId come from the caller, not from storage. cashMoney is forwarded as
	 * the caller's string without parsing, so any check or formatting of the amount is the
	 * caller's job.
	 */
	public void dbbCashRequest(Context context, String unionId, String openId, String cashMoney, QGHttpHandler<Object> handler){
		LinkedHashMap<String, String> map = new LinkedHashMap<String,String>();
		map.put("phoneNum",SharedPreferUtil.getInstance().getAccountPhone());
		map.put("unionId", unionId);
		map.put("openId",openId);
		map.put("cashMoney",cashMoney);
		MyClient.getInstance().post(context,SharedPreferUtil.getInstance().getInterfaceUrl("interface_dbbCash"),map,handler);
	}
	/**
	 * The caller's version string goes under versionCode. getTabUrlRequest instead builds its
	 * version from CommonUtil.getCurrentVersion.
	 */
	public void checkVersionRequest(Context context, String verson, QGHttpHandler<UpdateVersionBean> handler){
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("versionCode", verson);
		MyClient.getInstance().post(context, SharedPreferUtil.getInstance().getInterfaceUrl("interface_update_version"), map, handler);
	}
	/**
	 * Posts raw bytes rather than a parameter map. The address comes from getInterfaceImgUrl
	 * instead of getInterfaceUrl.
	 */
	public void uploadImage(Context context, byte[] bfile , QGHttpHandler<Object> handler){
		String url = SharedPreferUtil.getInstance().getInterfaceImgUrl("interface_upload_pic");
		MyClient.getInstance().upLoadImgpost(context,url,bfile, handler);
	}
	/**
	 * Passes null in place of the parameter map, so the call carries no parameters.
	 */
	public void hotSearchListRequest(Context context, QGHttpHandler<List<HotWord>> handler){
		MyClient.getInstance().post(context, SharedPreferUtil.getInstance().getInterfaceUrl("interface_hotSearchList"), null, handler);
	}
	public void feedBackRequest(Context context,String feedBackString, QGHttpHandler<Object> handler){
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("phoneNum", SharedPreferUtil.getInstance().getAccountPhone());
		map.put("content", feedBackString);
		MyClient.getInstance().post(context, SharedPreferUtil.getInstance().getInterfaceUrl("interface_feedBack"), map, handler);
	}
	/**
	 * mType is always the literal "1". The version is the app's current version turned into a
	 * string, so a version of 12 is sent as "12".
	 */
	public void getTabUrlRequest(Context context, QGHttpHandler<List<TabUrl>> handler){
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("mType", "1");
		map.put("version", String.valueOf(CommonUtil.getCurrentVersion(context)));
		MyClient.getInstance().post(context,SharedPreferUtil.getInstance().getInterfaceUrl("interface_getTabUrl"),map,handler);
	}
	public void isBindingTaoBaoRequest(Context context, QGHttpHandler<TaoBaoBindStatus> handler){
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		// The taobaoId is the openId of the current Alibc session. If getSession() returns null,
		// reading openId throws a NullPointerException before any request is sent.
		map.put("taobaoId", AlibcUtils.getSession().openId);
		MyClient.getInstance().post(context,SharedPreferUtil.getInstance().getInterfaceUrl("interface_isBindingTaoBao"),map,handler);
	}
	/**
	 * Links the Alibc session's openId to the saved phone. It reads getSession() the same way as
	 * isBindingTaoBaoRequest and has the same requirement.
	 */
	public void bindingTaoBaoRequest(Context context, QGHttpHandler<?> handler){
		LinkedHashMap<String, String> map = new LinkedHashMap<String,String>();
		map.put("taobaoId", AlibcUtils.getSession().openId);
		map.put("phoneNum",SharedPreferUtil.getInstance().getAccountPhone());
		MyClient.getInstance().post(context,SharedPreferUtil.getInstance().getInterfaceUrl("interface_bindingTaoBao"),map,handler);
	}
	/**
	 * The caller's order id goes under recordId, and payType is fixed to "1".
	 */
	public void payRecordRequest(Context context, String orderId, QGHttpHandler<PayRecord> handler){
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("recordId", orderId);
		map.put("payType", "1");
		MyClient.getInstance().post(context,SharedPreferUtil.getInstance().getInterfaceUrl("interface_payRecord"),map,handler);
	}
	/**
	 * Uses the same recordId key as payRecordRequest, so the order id used there can be passed
	 * here to ask for that record's result.
	 */
	public void getFlowRecordPayResultRequest(Context context, String orderId, QGHttpHandler<?> handler){
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("recordId", orderId);
		MyClient.getInstance().post(context,SharedPreferUtil.getInstance().getInterfaceUrl("interface_getFlowRecordPayResult"),map,handler);
	}
	/**
	 * 摇奖轮播内容
	 * @param context
	 * @param handler
	 */
	public void getNoticeRequest(Context context,QGHttpHandler<List<LotteryNotice>> handler){
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		// Sends only the page size, with no beginId.
		map.put("count", AppConstantUtil.pageCount);
		// From here on, each endpoint is a literal address on one host, and the operation is
		// chosen by the methods query value instead of a key resolved through SharedPreferUtil.
		MyClient.getInstance().post(context,"http://203.0.113.1:54988/service/points/sold?methods=noticeBoardList",map,handler);
	}
	/**
	 * 获取商品列表
	 * @param context
	 * @param position
	 * @param beginId
	 * @param handler
	 */
	public void getLotteryListRequest(Context context,int position,String beginId,QGHttpHandler<List<LotteryInfo>> handler){
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		// position is the caller's int converted to a string under classKeys; for example, 2 is
		// sent as "2".
		map.put("classKeys", String.valueOf(position));
		map.put("beginId", beginId);
		map.put("count", AppConstantUtil.pageCount);
		MyClient.getInstance().post(context,"http://203.0.113.1:54988/service/points/sold?methods=soldList",map,handler);
	}
	/**
	 * 参与记录列表
	 * @param context
	 * @param roundStatus
	 * @param awardId
	 * @param roundId
	 * @param beginId
	 * @param handler
	 */
	public void getPartrecordRequest(Context context,String roundStatus,String awardId,String roundId,String beginId,QGHttpHandler<List<Partrecord>> handler){
		// roundStatus, awardId and roundId are put in as given, without checks. LinkedHashMap
		// accepts null values, so a null reaches MyClient unchanged.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("roundStatus", roundStatus);
		map.put("awardId", awardId);
		map.put("roundId", roundId);
		map.put("beginId", beginId);
		map.put("count", AppConstantUtil.pageCount);
		MyClient.getInstance().post(context,"http://203.0.113.1:54988/service/points/sold?methods=partrecord",map,handler);
	}
	/**
	 * 摇奖详情下方商品
	 * @param context
	 * @param roundStatus
	 * @param awardId
	 * @param roundId
	 * @param handler
	 */
	public void getLotteryDetailsRequest(Context context,String roundStatus,String awardId,String roundId,QGHttpHandler<GoodsDetails> handler){
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		// Includes the saved phone, which getCompDetailsRequest, sending only the award and round,
		// does not.
		map.put("phoneNum", SharedPreferUtil.getInstance().getAccountPhone());
		map.put("roundStatus", roundStatus);
		map.put("awardId", awardId);
		map.put("roundId", roundId);
		MyClient.getInstance().post(context,"http://203.0.113.1:54988/service/points/sold?methods=detail",map,handler);
	}
	/**
	 * 首页摇中获取摇奖商品信息
	 * @param context
	 * @param awardId
	 * @param roundId
	 * @param handler
	 */
	public void getCompDetailsRequest(Context context,String awardId,String roundId,QGHttpHandler<CompDetails> handler){
		LinkedHashMap<String, String> map = new LinkedHashMap<String,String>();
		map.put("awardId", awardId);
		map.put("roundId", roundId);
		MyClient.getInstance().post(context,"http://203.0.113.1:54988/service/points/sold?methods=compdetails",map,handler);
	}
	/**
	 * 根据奖品获取幸运儿晒单
	 * @param context
	 * @param awardId
	 * @param beginId
	 * @param handler
	 */
	public void getLuckyListRequest(Context context,String awardId,String beginId,QGHttpHandler<List<SunShare>> handler){
		LinkedHashMap<String, String> map = new LinkedHashMap<String,String>();
		// Filters by one award and sends the saved phone with the usual paging pair.
		// getShareListRequest drops both the award and the phone.
		map.put("phoneNum", SharedPreferUtil.getInstance().getAccountPhone());
		map.put("awardId", awardId);
		map.put("beginId", beginId);
		map.put("count", AppConstantUtil.pageCount);
		MyClient.getInstance().post(context,"http://203.0.113.1:54988/service/points/sold?methods=sunshare",map,handler);
	}
	/**
	 * 获取全部的晒单列表
	 * @param context
	 * @param beginId
	 * @param handler
	 */
	public void getShareListRequest(Context context, String beginId,QGHttpHandler<List<SunShare>> handler){
		LinkedHashMap<String, String> map = new LinkedHashMap<String,String>();
		map.put("beginId", beginId);
		map.put("count", AppConstantUtil.pageCount);
		MyClient.getInstance().post(context,"http://203.0.113.1:54988/service/points/sold?methods=allsunshare",map,handler);
	}
	/**
	 * 已揭晓列表
	 * @param context
	 * @param awardId
	 * @param beginId
	 * @param handler
	 */
	public void getFinishedListRequest(Context context,String awardId, String beginId,QGHttpHandler<List<LotteryFinished>> handler){
		LinkedHashMap<String, String> map = new LinkedHashMap<String,String>();
		// Pages through one award's entries with the same beginId and count pair as the other list
		// calls.
		map.put("awardId", awardId);
		map.put("beginId", beginId);
		map.put("count", AppConstantUtil.pageCount);
		MyClient.getInstance().post(context,"http://203.0.113.1:54988/service/points/sold?methods=toannounce",map,handler);
	}
	/**
	 * 获取即将揭晓列表
	 * @param context
	 * @param beginId
	 * @param handler
	 */
	public void getNewFinishedListRequest(Context context,String beginId,QGHttpHandler<List<NewFinished>> handler){
		LinkedHashMap<String, String> map = new LinkedHashMap<String,String>();
		// Sends only the paging pair, with no award, phone or class filter.
		map.put("beginId", beginId);
		map.put("count", AppConstantUtil.pageCount);
		MyClient.getInstance().post(context,"http://203.0.113.1:54988/service/points/sold?methods=soonSoldList",map,handler);
	}
	/**
	 * 根据awardId获取商品信息
	 * @param context
	 * @param awardId
	 * @param handler
	 */
	public void getGoodsInfoRequest(Context context,String awardId,QGHttpHandler<GoodsInfo> handler){
		LinkedHashMap<String, String> map = new LinkedHashMap<String,String>();
		// Sends the saved phone with the award id, as getLotteryDetailsRequest does.
		map.put("phoneNum", SharedPreferUtil.getInstance().getAccountPhone());
		map.put("awardId", awardId);
		MyClient.getInstance().post(context,"http://203.0.113.1:54988/service/points/sold?methods=awardInfo",map,handler);
	}
	/**
	 * 获取我的趣云宝历史购买记录
	 * @param context
	 * @param roundStatus
	 * @param beginId
	 * @param pageSize
	 * @param handler
	 */
	public void getPurchaseHistoryList(Context context, String roundStatus, String beginId, String pageSize, QGHttpHandler<List<PurchaseRecord>> handler){
		LinkedHashMap<String, String> map = new LinkedHashMap<String,String>();
		map.put("phoneNum", SharedPreferUtil.getInstance().getAccountPhone());
		map.put("roundStatus",roundStatus);
		map.put("beginId",beginId);
		// Unlike the other list calls, the page size comes from the caller as pageSize and is sent
		// under count, so it can differ from AppConstantUtil.pageCount.
		map.put("count",pageSize);
		MyClient.getInstance().post(context,"http://203.0.113.1:54988/service/points/sold?methods=indirecords",map,handler);
	}
	/**
	 * 发表购买晒单
	 * @param context
	 * @param awardId
	 * @param roundId
	 * @param roundName
	 * @param title
	 * @param content
	 * @param imgUrls
	 * @param handler
	 */
	public void requestPurchaseShow(Context context, String awardId, String roundId, String roundName, String title, String content, String imgUrls, QGHttpHandler<?> handler){
		LinkedHashMap<String, String> map = new LinkedHashMap<String,String>();
		map.put("phoneNum", SharedPreferUtil.getInstance().getAccountPhone());
		map.put("awardId",awardId);
		map.put("roundId",roundId);
		map.put("roundName",roundName);
		map.put("title",title);
		map.put("content",content);
		// imgUrls is one string, so any set of image addresses must be combined into it by the
		// caller before this call.
		map.put("imgUrls",imgUrls);
		MyClient.getInstance().post(context,"http://203.0.113.1:54988/service/points/sold?methods=sunadd",map,handler);
	}
	/**
	 * 删除地址
	 * @param context
	 * @param id
	 * @param handler
	 */
	public void deleteAddress(Context context, String id, QGHttpHandler<?> handler){
		LinkedHashMap<String, String> map = new LinkedHashMap<String,String>();
		map.put("phoneNum", SharedPreferUtil.getInstance().getAccountPhone());
		// Sends the saved phone alongside the address id, so the request names both the account
		// and the entry.
		map.put("id", id);
		MyClient.getInstance().post(context,"http://203.0.113.1:54988/service/points/address_manage?methods=delete",map,handler);
	}
	/**
	 * 获取地址列表
	 * @param context
	 * @param handler
	 */
	public void getAddressList(Context context, QGHttpHandler<List<AddressInfo>> handler){
		LinkedHashMap<String, String> map = new LinkedHashMap<String,String>();
		map.put("phoneNum", SharedPreferUtil.getInstance().getAccountPhone());
		MyClient.getInstance().post(context,"http://203.0.113.1:54988/service/points/address_manage?methods=list",map,handler);
	}
	/**
	 * 修改地址
	 * @param context
	 * @param id
	 * @param tel
	 * @param name
	 * @param address
	 * @param handler
	 */
	public void editAddress(Context context, String id, String tel, String name, String address, QGHttpHandler<?> handler){
		LinkedHashMap<String, String> map = new LinkedHashMap<String,String>();
		map.put("phoneNum", SharedPreferUtil.getInstance().getAccountPhone());
		map.put("id",id);
		// The parameter names differ from the wire keys: tel, name and address are sent as
		// recvPhoneNum, recvPersonName and recvAddress.
		map.put("recvPhoneNum",tel);
		map.put("recvPersonName",name);
		map.put("recvAddress",address);
		MyClient.getInstance().post(context,"http://203.0.113.1:54988/service/points/address_manage?methods=edit",map,handler);
	}
	/**
	 * 领取摇奖
	 * @param context
	 * @param id
	 * @param recvPhoneNum
	 * @param recvPersonName
	 * @param recvAddresss
	 * @param handler
	 */
	public void takeAward(Context context, String id, String recvPhoneNum, String recvPersonName, String recvAddresss, QGHttpHandler<?> handler){
		LinkedHashMap<String, String> map = new LinkedHashMap<String,String>();
		map.put("phoneNum", SharedPreferUtil.getInstance().getAccountPhone());
		map.put("id", id);
		map.put("recvPhoneNum",recvPhoneNum);
		map.put("recvPersonName",recvPersonName);
		// Uses the same recipient keys as editAddress, sent with the prize id to the object path.
		// The parameter recvAddresss goes under the key recvAddress.
		map.put("recvAddress",recvAddresss);
		MyClient.getInstance().post(context,"http://203.0.113.1:54988/service/points/object?methods=doRecvObject",map,handler);
	}
	/**
	 * 请求收货
	 * @param context
	 * @param id
	 * @param handler
	 */
	public void requestReceived(Context context, String id, QGHttpHandler<?> handler){
		LinkedHashMap<String, String> map = new LinkedHashMap<String,String>();
		map.put("phoneNum", SharedPreferUtil.getInstance().getAccountPhone());
		map.put("id", id);
		// Sends only the saved phone and the id. doShareObject builds the identical body and
		// differs only in its methods value.
		MyClient.getInstance().post(context,"http://203.0.113.1:54988/service/points/object?methods=doGetGoodsStatus",map,handler);
	}
	/**
	 *申请虚拟奖品  分享
	 * @param context
	 * @param id
	 * @param handler
	 */
	public void doShareObject(Context context, String id, QGHttpHandler<?> handler){
		LinkedHashMap<String, String> map = new LinkedHashMap<String,String>();
		map.put("phoneNum", SharedPreferUtil.getInstance().getAccountPhone());
		map.put("id", id);
		MyClient.getInstance().post(context,"http://203.0.113.1:54988/service/points/object?methods=doShareObject",map,handler);
	}
}
