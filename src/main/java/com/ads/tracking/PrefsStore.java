/*
 * Wraps one private SharedPreferences file for typed reads and synchronous writes. Each put method
 * builds a new Editor and calls commit(), so the value is written before the method returns. Reads
 * return fixed defaults when a key is absent.
 */
package com.ads.tracking;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsStore {
   SharedPreferences preferences;
   SharedPreferences.Editor editor;
   Context context;

   public PrefsStore(Context context, String preferenceName) {
      this.context = context;
      preferences = this.context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
      // This first editor is replaced on every put.
      editor = preferences.edit();
   }

   public final void putLong(String key, Long value) {
      editor = preferences.edit();
      editor.putLong(key, value);
      editor.commit();
   }

   public final void putString(String key, String value) {
      editor = preferences.edit();
      editor.putString(key, value);
      editor.commit();
   }

   public final int getInt(String key) {
      // A missing key gives 0; RewardScheduler relies on this for an unset duration.
      return preferences.getInt(key, 0);
   }

   public final long getLong(String key) {
      // A missing key gives 1111111111 rather than 0.
      return preferences.getLong(key, 1111111111L);
   }

   public final String getValue(String key) {
      return preferences.getString(key, null);
   }

   public final void putInt(String key, int value) {
      editor = preferences.edit();
      editor.putInt(key, value);
      editor.commit();
   }
}
