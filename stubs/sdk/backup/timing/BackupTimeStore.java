// Stands in for the push SDK's backup time store: the two times in memory, written values kept in shared preferences.
package sdk.backup.timing;

import android.content.Context;

final class BackupTimeStore {
	static long lastChange2BackupTime;
	static long lastOfflineTime;

	private static final BackupTimeStore instance = new BackupTimeStore();

	static BackupTimeStore getInstance() {
		return instance;
	}

	/** Stores value under key in the "sdk_backup_time" preferences; type (18 offline, 19 backup switch) is not kept. */
	static void writeTimeValue(BackupTimeStore store, Context context, int type, String key, String value) {
		context.getSharedPreferences("sdk_backup_time", Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
