/*
 * CrashHandler runs it after showing the progress dialog. The log is read on a worker thread, and
 * the result reaches onPostExecute on the main thread.
 */
package org.cocos2dx.lib.crash;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

// Reads the device log in the background and hands it to the author's mail.
class LogTask extends AsyncTask<Void, Void, String> {
	private final Activity activity;
	private final ProgressDialog progress;

	LogTask(Activity activity, ProgressDialog progress) {
		this.activity = activity;
		this.progress = progress;
	}

	@Override
	protected String doInBackground(Void... params) {
		Process process = null;
		try {
			// With -d, logcat dumps the current log and exits, so reading its stream comes to an
			// end.
			process = Runtime.getRuntime().exec(new String[]{"logcat", "-d"});
			return CrashHandler.readAllOf(process.getInputStream());
		} catch(Exception ex) {
			// A failed read gives null, which is passed on to tryEmailAuthor.
			return null;
		} finally {
			if(process != null)
				process.destroy();
		}
	}

	@Override
	protected void onPostExecute(String log) {
		progress.dismiss();
		// The crash screen closes only when the mail was handed off; otherwise it stays open.
		if(CrashHandler.tryEmailAuthor(activity, log))
			activity.finish();
	}
}
