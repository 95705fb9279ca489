// Stands in for the push SDK's background task base: a context and a job to execute.
package sdk.backup.task;

import android.content.Context;

public abstract class BackgroundTask {
	protected Context context;

	public BackgroundTask(Context context) {
		this.context = context;
	}

	public abstract void execute();
}
