/*
 * Receives earned-points orders through the overridden a callback and, for each order with
 * positive points, posts a signed JSON request to a points sync endpoint for the phone number
 * stored in PrefersConfig. awardPoints builds the parameters and a signature string from the same
 * values, then hands them with a ResponseHandler to HttpManager. The handler shows a long Toast
 * for each outcome: the server's content text on a non-GOOD code, or the order message or a points
 * line when content is empty.
 */
package com.cyvanex.receiver;

import aa.oo.pp.os.EarnPointsOrderList;
import aa.oo.pp.os.PointsReceiver;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.cyvanex.R;
import com.cyvanex.http.HttpManager;
import com.cyvanex.http.ResponseHandler;
import com.cyvanex.manager.PrefersConfig;
import com.cyvanex.util.SignUtil;
import com.cyvanex.util.StringUtils;

import java.sql.Timestamp;

import org.json.JSONObject;

public class YoumiPointsReceiver extends PointsReceiver {
	//积分来源
	public static final String SOURCE = "APP积分墙";

    /**
     *积分墙做任务，积分到账
     */
    @Override
    protected void a(Context context, EarnPointsOrderList list) {
	    // The null check sits in the loop condition, so a null list ends the loop at once.
	    for (int i = 0; list != null && i < list.size(); i++) {
	    	// Points arrive as a float; zero or negative orders are skipped, and the cast below
	    	// truncates the rest, e.g. 12.9 is sent as 12.
	    	float points = list.get(i).getPoints();
	    	if(points <= 0) continue;
	        awardPoints(context, (int) points, list.get(i).getMessage());
		    
		    Log.d("YoumiPointsReceiver", "userId=" + list.get(i).getCustomUserID());
		    Log.d("YoumiPointsReceiver", StringUtils.isEmpty(list.getCurrencyName()) ? "无单位" : list.getCurrencyName());
		    Log.d("YoumiPointsReceiver", "status=" + list.get(i).getStatus());
		    Log.d("YoumiPointsReceiver", "message=" + list.get(i).getMessage());
		    Log.d("YoumiPointsReceiver", "points=" + list.get(i).getPoints());
	    }
    }

    /**
     * 积分墙收到的回调通知
     */
    @Override
	protected void c(Context context) {
	}
    
    private void awardPoints(final Context context, final int score, final String message) {
		// Each callback ends in a Toast shown with the context captured by this method.
		ResponseHandler handler = new ResponseHandler() {
			@Override
			public void onNoNetwork(Message msg) {
				showResToast(R.string.no_net, context);
			}

			@Override
			public void onSuccess(Message msg) {
				try {
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					Log.d("YoumiPointsReceiver", (String) msg.obj);
					// A missing code or content key throws JSONException, which lands in the catch
					// and shows the parse-error text; GOOD with non-empty content shows nothing.
					if (jsonObject.getString("code").equals("GOOD")) {
						if (StringUtils.isEmpty(jsonObject.getString("content"))) {
							if(StringUtils.isNotEmpty(message)) {
								showToast(message,context);
							} else {
								showToast("任务完成，金币+" + String.valueOf(score), context);
							}
						}
					} else {
						showToast(jsonObject.getString("content"), context);
					}
				} catch (Exception e) {
					showResToast(R.string.data_parse_error, context);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Message msg) {
				showResToast(R.string.unknown_error, context);
			}
		};
		try {
			JSONObject params = new JSONObject();

			params.put("jsonp", "true");
			params.put("phoneNum", PrefersConfig.getInstance().getAccountPhone());
			params.put("score", String.valueOf(score));
			params.put("type", "0");
			params.put("name", "");
			params.put("source", SOURCE);
			// The same timestamp string goes into both the params and the signature, so it is
			// computed once.
			final String timestamp = new Timestamp(System.currentTimeMillis())
					.toString();
			params.put("timestamp", timestamp);

			// Concatenates phone, type "0", score, empty name, source and timestamp in that order,
			// then SignUtil.SEPARATOR; these must stay in step with the params above.
			StringBuffer signString = new StringBuffer();
			signString.append(PrefersConfig.getInstance().getAccountPhone());
			signString.append("0");
			signString.append(String.valueOf(score));
			signString.append("");
			signString.append(SOURCE);
			signString.append(timestamp);
			signString.append(SignUtil.SEPARATOR);

			String sign = SignUtil.sign(signString.toString());
			params.put("sign", sign);

			String url = "http://203.0.113.10:54321/service/points/synch?methods=add";
			HttpManager.getInstance().post(url, params.toString(), handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showResToast(int resId, Context context) {
		Toast.makeText(context, context.getResources().getString(resId),
				Toast.LENGTH_LONG).show();
	}
	
	private void showToast(String str, Context context) {
		Toast.makeText(context, str, Toast.LENGTH_LONG).show();
	}
}
