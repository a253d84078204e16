/*
 * Holds shared state for point operations. The constructor stores the context and the common
 * device parameters in static fields that showWall and every task read, so it must run first.
 * awardPoints, spendPoints and showpoints store their listener in the static earnNotifier and
 * queue a task on the shared executor. Each task then calls handleResponse, which reports to
 * whichever listener was stored last.
 */
package com.qm.offernew.http;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valneno.pointwall.ShowActivity;
import com.qm.lo.inter.QEarnNotifier;
import com.ads.tracking.ExecutorHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分墙管理器
 *
 */
public final class PointsManager
{
	static String userParams = null;
	String spendAmount = null;
	String awardAmount = null;
    public static QEarnNotifier earnNotifier;
    
    static Context context;
    
	public PointsManager(Context c){
		context = c;
		userParams = DeviceInfo.getCommonParams();
	}
	/**
	 * 显示积分墙
	 */
    public static void showWall(QEarnNotifier qEarnNotifier){
    	earnNotifier = qEarnNotifier;
    	Intent intent = new Intent(context, ShowActivity.class);
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("URL_PARAMS", DeviceInfo.getCommonParams());
    	context.startActivity(intent);
    	
    }
    
    /**
     * Synchronized so responses from concurrent tasks are handled one at a time. "data" holds JSON
     * as a string and is parsed a second time. Any other state, or an empty errorMessage, produces
     * no callback.
     */
    final synchronized void handleResponse(final String response)
    {
        try {
            JSONObject jsonObj = new JSONObject(response);
            String state = jsonObj.getString("state");
            if(state.equalsIgnoreCase("success")){
            	JSONObject data = new JSONObject(jsonObj.getString("data"));
            	float point = Float.parseFloat(data.getString("point"));
            	earnNotifier.getPoints(point);
            }else if(state.equalsIgnoreCase("error")){
            	String errorMessage = jsonObj.getString("errorMessage");
            	if(!TextUtils.isEmpty(errorMessage))
            		earnNotifier.getPointsFailed(errorMessage);
            }
        }
        catch (final JSONException e) {
        	earnNotifier.getPointsFailed(e.getMessage());
        }
    }
    
    /**
     * 奖励播放者积分
     */
    public final void awardPoints(QEarnNotifier qEarnNotifier, float points) {
    	earnNotifier = qEarnNotifier;
		// A zero or negative amount sends no request and calls no listener, though earnNotifier
		// has already been replaced.
		if (points <= 0){
			return;
		}
    	awardAmount = String.valueOf(points);
    	ExecutorHolder.executor.execute(new PointsAwardTask(this));
    }
    
    /**
     * 消费积分
     */
    public final void spendPoints(QEarnNotifier qEarnNotifier, float points) {
    	earnNotifier = qEarnNotifier;
		if (points <= 0){
			return;
		}
    	spendAmount = String.valueOf(points);
    	ExecutorHolder.executor.execute(new PointsSpendTask(this));
    }

    /**
     * 获取积分
     */
    public final void showpoints(QEarnNotifier qEarnNotifier) {
    	earnNotifier = qEarnNotifier;
    	ExecutorHolder.executor.execute(new PointsFetchTask(this));
    }
}
