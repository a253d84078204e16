/*
 * Receives a request's outcome: the parsed ad list, or an error message.
 */
package com.qm.lo.inter;

import com.qm.lo.utils.CustomAdBean;

import java.util.List;

public interface DataRequestCallback {
	public void onSuccess(List<CustomAdBean> list);

	public void onFailed(String error);
}
