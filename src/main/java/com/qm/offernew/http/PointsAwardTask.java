package com.qm.offernew.http;

/**
 * 奖励积分
 *
 */
final class PointsAwardTask implements Runnable
{

    final PointsManager manager;

    PointsAwardTask(final PointsManager man)
    {
        manager = man;
    }

    public final void run() {
    	
    	String url = "http://api.offerwall.example/api/sdk/wallboard/point/award?";
    	String response = HttpUtil.requestEncrypted(url, PointsManager.userParams+"&point="+manager.awardAmount +"&", false);
    	if(response != null){
    		manager.handleResponse(response);
    	}
    }
}
