/*
 * Turns message 0 from the download thread into a long toast telling the user the update failed
 * and to check the network and reload; obj must be a Context, and other what values are ignored.
 */
package com.valneno.pointwall.update;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class UpdateMessageHandler extends Handler {
	UpdateMessageHandler(AssetUnzipper assetUnzipper) {
		this.owner = assetUnzipper;
	}

	final AssetUnzipper owner;
	@Override
	public final void handleMessage(Message msg) {
		switch(msg.what) {
		case 0:
			Toast.makeText((Context) msg.obj, "无法从服务器获取更新，请检查网络，重新加载页面", Toast.LENGTH_LONG).show();
			break;
		}
	}
}
