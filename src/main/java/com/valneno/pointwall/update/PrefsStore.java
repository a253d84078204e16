/*
 * Wraps a private SharedPreferences file named by the caller. putLong writes with a synchronous
 * commit. getLong returns 1111111111L for a key that was never stored.
 */
package com.valneno.pointwall.update;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsStore {
	SharedPreferences.Editor editor;
	SharedPreferences prefs;
	Context context;

	public PrefsStore(Context context, String preferenceName) {
		this.context = context;
		this.prefs = this.context
				.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		this.editor = this.prefs.edit();
	}

	/**
	 * Takes a fresh editor for each write; a null value throws when it is unboxed for putLong.
	 */
	public final void putLong(String key, Long value) {
		this.editor = this.prefs.edit();
		this.editor.putLong(key, value);
		this.editor.commit();
	}

	public final long getLong(String key) {
		return this.prefs.getLong(key, 1111111111L);
	}
}
