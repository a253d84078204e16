/*
 * Callback pair told when something is shown and when it is dismissed.
 */
package com.valneno.pointwall.service;

public interface ActionListener {
	public void onShown();
	
	public void onDismissed();
}
