package com.qm.offernew.http;

/**
 * 消费积分
 *
 */
final class PointsSpendTask implements Runnable
{

    final PointsManager manager;

    PointsSpendTask(final PointsManager man)
    {
        manager = man;
    }

    public final void run() {
    	
    	String url = "http://api.offerwall.example/api/sdk/wallboard/point/spend?";
    	String response = HttpUtil.requestEncrypted(url, PointsManager.userParams+"&point="+manager.spendAmount+"&", false);
    	if(response != null){
    		manager.handleResponse(response);
    	}
    }
}
