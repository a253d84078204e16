/*
 * Runnable that requests the current point balance with the shared user parameters; a non-null
 * response goes to PointsManager.handleResponse, while null gives no callback.
 */
package com.qm.offernew.http;

/**
 * 获取积分
 *
 */
final class PointsFetchTask implements Runnable
{

    final PointsManager manager;

    PointsFetchTask(final PointsManager man)
    {
        manager = man;
    }

    public final void run() {
    	
    	String url = "http://api.offerwall.example/api/sdk/wallboard/point/get?";
    	String response = HttpUtil.requestEncrypted(url, PointsManager.userParams, false);
    	if(response != null){
    		manager.handleResponse(response);
    	}
    
        
    }
}
