/*
 * Background task that writes BackupTimeStore.lastChange2BackupTime, as a string, under key
 * "lastChange2BackupTime" through writeTimeValue, passing 19.
 */
package sdk.backup.timing;

import android.content.Context;

import sdk.backup.task.BackgroundTask;

/**
 * 保存切换到备份的时间.
 */
final class BackupChangeTimeSaver extends BackgroundTask {
	BackupChangeTimeSaver(Context mContext) {
		super(mContext);
	}

	@Override
	public void execute() {
		BackupTimeStore.writeTimeValue(BackupTimeStore.getInstance(), context, 19, "lastChange2BackupTime", String.valueOf(BackupTimeStore.lastChange2BackupTime));
	}
}
