/*
 * Background task that writes BackupTimeStore.lastOfflineTime, as a string, under key
 * "lastOfflineTime" through writeTimeValue, passing 18.
 */
package sdk.backup.timing;

import android.content.Context;

import sdk.backup.task.BackgroundTask;

/**
 * 保存离线时间.
 */
final class OfflineTimeSaver extends BackgroundTask {
	OfflineTimeSaver(Context mContext) {
		super(mContext);
	}

	@Override
	public void execute() {
		BackupTimeStore.writeTimeValue(BackupTimeStore.getInstance(), context, 18, "lastOfflineTime", String.valueOf(BackupTimeStore.lastOfflineTime));
	}
}
