package com.qm.offernew;

import android.app.Activity;
import android.os.Bundle;

/** A host app's Activity that runs the demo as a plug-in. */
public class PluginHost extends Activity {
	final CopyOfInActivity plugin = new CopyOfInActivity();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onAttach must come before onCreate, so the plug-in has the host and its resources.
		plugin.onAttach(this, getAssets(), getResources());
		plugin.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		plugin.onResume();
	}
}
