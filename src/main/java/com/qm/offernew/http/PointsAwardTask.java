/*
 * Runnable that sends the award amount captured at construction, with the shared user parameters,
 * through HttpUtil.requestEncrypted; a non-null response goes to PointsManager.handleResponse,
 * while null gives no callback.
 */
package com.qm.offernew.http;

/**
 * 奖励积分
 *
 */
final class PointsAwardTask implements Runnable
{

    final PointsManager manager;
    private final String amount; // 创建时的数额, 下一次调用不会改写它

    PointsAwardTask(final PointsManager man)
    {
        manager = man;
        amount = man.awardAmount;
    }

    public final void run() {
    	
    	String url = "http://api.offerwall.example/api/sdk/wallboard/point/award?";
    	String response = HttpUtil.requestEncrypted(url, PointsManager.userParams+"&point="+amount +"&", false);
    	if(response != null){
    		manager.handleResponse(response);
    	}
    }
}
