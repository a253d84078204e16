/*
 * A host Activity drives a plug-in through this interface. It calls onAttach with its own assets
 * and resources first, then onCreate and onResume as its lifecycle runs.
 */
package com.qm.lo.inter;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

/**
 * 插件接口：宿主Activity把自己、资源交给插件，并转发生命周期
 */
public interface QMPlugin {
	public void onAttach(Activity activity, AssetManager asset, Resources resource);

	public void onCreate(Bundle bundle);

	public void onResume();
}
