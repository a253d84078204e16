package com.valneno.pointwall.update;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsStore {
	SharedPreferences.Editor editor;
	SharedPreferences prefs;
	Context context;

	public PrefsStore(Context paramContext, String paramString) {
		this.context = paramContext;
		this.prefs = this.context
				.getSharedPreferences(paramString, Context.MODE_PRIVATE);
		this.editor = this.prefs.edit();
	}

	public final void putLong(String paramString, Long paramLong) {
		this.editor = this.prefs.edit();
		this.editor.putLong(paramString, paramLong);
		this.editor.commit();
	}

	public final long getLong(String paramString) {
		return this.prefs.getLong(paramString, 1111111111L);
	}
}
