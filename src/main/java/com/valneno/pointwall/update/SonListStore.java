/*
 * Saves a string under the key "data" in the "son_list" store of the com.ads.tracking PrefsStore.
 */
package com.valneno.pointwall.update;

import android.content.Context;

import com.ads.tracking.PrefsStore;

public final class SonListStore {
	private Context context;

	private PrefsStore store;

	public SonListStore(Context context) {
		this.context = context;
		this.store = new PrefsStore(context, "son_list");
	}

	public final void saveData(String data) {
		store.putString("data", data);
	}
}
