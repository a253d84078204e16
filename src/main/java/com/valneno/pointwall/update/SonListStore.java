package com.valneno.pointwall.update;

import android.content.Context;

import com.base.data.prefs.KeyValueStore;

public final class SonListStore {
	private Context context;

	private KeyValueStore store;

	public SonListStore(Context context) {
		this.context = context;
		this.store = new KeyValueStore(context, "son_list");
	}

	public final void saveData(String data) {
		store.putString("data", data);
	}
}
