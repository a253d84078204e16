/*
 * Single callback that receives a result string.
 */
package com.valneno.pointwall.service;

public interface MessageListener {
	public void onResult(String result);
}
