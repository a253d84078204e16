/*
 * Turns numbered messages into UI actions on ShowActivity: loading URLs or script calls into its
 * WebView, showing toasts, installing a downloaded APK, finishing, refreshing, or swapping in the
 * fallback view. Every text handed to a page script first goes through toScriptValue, which makes
 * it a JavaScript literal and throws JSONException when the text cannot be read as a JSON value.
 * Several cases also set activity.currentPage to record which page is showing. Codes with no case,
 * such as 4 and 5, are ignored.
 */
package com.valneno.pointwall;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.valneno.pointwall.update.ApkInstaller;
import com.valneno.pointwall.update.ToastUtil;
import com.qm.offernew.http.WallboardConstants;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The activity is the target of every WebView and page action, and the context is used for toasts
 * and installs; both are fixed at construction.
 */
final class ActivityHandler extends Handler {
	final ShowActivity activity;
	private Context context;

	public ActivityHandler(ShowActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public final void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
		case 0:
			if (activity.webView != null) {
				// Appending "" turns a null obj into the text "null" instead of throwing.
				activity.webView.loadUrl(paramMessage.obj + "");
			}
			break;
		case 1:
			String str = (String) paramMessage.obj;
			try {
				activity.webView.loadUrl("javascript:anData("
						+ toScriptValue(str) + ")");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Set even when the script call failed, because the assignment comes after the catch.
			activity.currentPage = 1;
			break;
		case 2:
			Toast.makeText(context, paramMessage.obj + "", Toast.LENGTH_LONG)
					.show();
			break;
		case 3:
			ToastUtil.showToast(context, "下载完成");
			@SuppressWarnings("unchecked")
			Map<String, String> item = (Map<String, String>) paramMessage.obj;
			ApkInstaller.install(item.get("pack"), item.get("name"), context);
			break;
		case 6:
			activity.that.finish();
			break;
		case 7:
			String data = (String) paramMessage.obj;
			JSONObject obj;
			// Null or empty data is dropped. All three getString calls run before any script call,
			// so a missing key throws and neither downloadStatus call is made.
			if ((data != null) && (!data.equalsIgnoreCase(""))) {
				try {
					obj = new JSONObject(data);
					String percent = obj.getString("rate");
					String adId = obj.getString("adid");
					String status = obj.getString("status");
					activity.webView.loadUrl("javascript:downloadStatus("
							+ toScriptValue(percent) + ","
							+ toScriptValue(adId) + ","
							+ toScriptValue(status) + ")");
					// a finished download that is not yet installed is reported as state 3
					if ((percent.equalsIgnoreCase("100"))
							&& (!status.equalsIgnoreCase("4"))) {
						activity.webView
								.loadUrl("javascript:downloadStatus(100,"
										+ toScriptValue(adId) + ",3)");
					}
				} catch (JSONException e1) {
					// Returning here has the same effect as break, since nothing follows the
					// switch.
					return;
				}
			}
			break;
		case 8:
			activity.refreshPage();
			break;
		case 9:
			try {
				activity.webView.loadUrl("javascript:toIndex()");
				activity.currentPage = 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 10:
			Toast.makeText(context, "广告体验时间不足,请继续体验以获得积分", Toast.LENGTH_SHORT)
					.show();
			break;
		case 11:
			Toast.makeText(context, "再体验一会儿，奖励马上就到哦「"
					+ paramMessage.obj + "」", Toast.LENGTH_SHORT)
					.show();
			break;
		case 12:
			Toast.makeText(context, "提交成功，即将返回", Toast.LENGTH_SHORT).show();
			break;
		case 13:
			// The toast appears only when WallboardConstants.debug is set.
			if (WallboardConstants.debug) {
				Toast.makeText(context,
						"广告体验时间够了，返回首页刷新积分，此句测试用", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case 14:
			activity.refreshPage();
			break;
		case 15:
			try {
				// Same page call as case 1, but currentPage is left alone; AdListTask posts this
				// code with the ad list text.
				activity.webView.loadUrl("javascript:anData("
						+ toScriptValue((String) paramMessage.obj) + ")");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 16:
			Toast.makeText(context, paramMessage.obj + "", Toast.LENGTH_LONG)
					.show();
			break;
		case 17:
			Toast.makeText(context, "无法从服务器获取更新，请检查网络，重新加载页面", Toast.LENGTH_LONG)
					.show();
			break;
		case 18:
			String tag = (String) paramMessage.obj;
			// TextUtils.isEmpty treats null and "" alike, so both select page 1; a tag that
			// matches none of the checks leaves currentPage as it was.
			if (TextUtils.isEmpty(tag)) {
				activity.currentPage = 1;
			} else {
				if (tag.equals("#pagetwo")) {
					activity.currentPage = 2;
				} else if (tag.equals("#pagethree")) {
					activity.currentPage = 2;
				} else if (tag.endsWith("index.html")) {
					activity.currentPage = 1;
				}
			}
			break;
		case 19:
			String feedback = (String) paramMessage.obj;
			try {
				activity.webView.loadUrl("javascript:feedbackData ("
						+ toScriptValue(feedback) + ")");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
	
		case 20:
			activity.fallbackView.setVisibility(View.VISIBLE);
			activity.webView.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Parses the text with JSONTokener and writes it back as a script literal. A parsed String is
	 * re-quoted and any other value is printed as is. For example "100" gives 100, and an object
	 * text gives its JSONObject form. Null gives null, and empty text throws JSONException.
	 */
	private static String toScriptValue(String text) throws JSONException {
		if (text == null) {
			return "null";
		}
		Object value = new JSONTokener(text).nextValue();
		String literal = (value instanceof String) ? JSONObject
				.quote((String) value) : String.valueOf(value);
		return literal.replace("%", "\\u0025").replace("\u2028", "\\u2028")
				.replace("\u2029", "\\u2029");
	}
}
