/*
 * Shows a crash screen that fills in the app name and offers two buttons: close finishes the
 * activity, and report shows a blocking progress dialog while a LogTask runs. If that task has not
 * finished after 3000 ms, it is cancelled and an alert asks the user to write to the author's
 * address instead. The static helpers build a send intent whose subject carries the app name,
 * version, device model, ro.modversion property and build fingerprint, and read a whole stream
 * into text.
 */
package org.cocos2dx.lib.crash;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ocof.rowr.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;

public class CrashHandler extends Activity {
	public static final String TAG = "CrashHandler";

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		this.setTitle(R.string.crash_title);
		this.setContentView(R.layout.crashhandler);
		
		TextView text = findViewById(R.id.crashText);
		// MessageFormat fills the {0} placeholder of the crashed string with the app name.
		text.setText(MessageFormat.format(getString(R.string.crashed), getString(R.string.app_name)));
		
		final Button reportButton = findViewById(R.id.report);
		final Button closeButton = findViewById(R.id.close);
		
		reportButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				final ProgressDialog progress = new ProgressDialog(CrashHandler.this);
				progress.setMessage(getString(R.string.getting_log));
				progress.setIndeterminate(true);
				// The user cannot dismiss this dialog, so it stays up until the task or the
				// timeout below deals with it.
				progress.setCancelable(false);
				progress.show();
				
				final AsyncTask<?, ?, ?> task = new LogTask(CrashHandler.this, progress).execute();
				
				// Timeout
				reportButton.postDelayed(new Runnable() {
					@Override
					public void run() {
						// If the task ended within the 3000 ms delay nothing happens; otherwise
						// the dialog is dismissed and the task is cancelled, interrupting its
						// thread if it is running.
						if(task.getStatus() == AsyncTask.Status.FINISHED) return;
						progress.dismiss();
						task.cancel(true);
						new AlertDialog.Builder(CrashHandler.this)
							.setMessage(MessageFormat.format(getString(R.string.get_log_failed), getString(R.string.author_email)))
							.setCancelable(true)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.show();
					}
				}, 3000);
			}
		});
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CrashHandler.this.finish();
			}
		});
	}

	static boolean tryEmailAuthor(Context context, String content) {
		Log.i("tryEmailAuthor : ","tryEmailAuthor---------");
		String address = context.getString(R.string.author_email);
		final Intent sendEmailIntent = new Intent(Intent.ACTION_SEND);
		String modversion = "";

		Process getprop = null;
		try {
			// Any failure to run or read getprop leaves modversion empty.
			getprop = Runtime.getRuntime().exec(new String[]{"getprop","ro.modversion"});
			modversion = readAllOf(getprop.getInputStream()).trim();
		} catch(Exception ex) {
		} finally {
			// Destroying the process also closes its output stream.
			if(getprop != null)
				getprop.destroy();
		}
		if(modversion.length() == 0)
			modversion = "original";
		// The recipient array holds the author address plus an empty second entry.
		sendEmailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{address, ""});
		// The arguments fill {0} to {4} in this order: app name, version, model, mod version,
		// fingerprint.
		sendEmailIntent.putExtra(Intent.EXTRA_SUBJECT, MessageFormat.format(context.getString(R.string.crash_subject),
				context.getString(R.string.app_name), getVersion(context), Build.MODEL,modversion,Build.FINGERPRINT));
		sendEmailIntent.setType("message/rfc822");
		sendEmailIntent.putExtra(Intent.EXTRA_TEXT, content == null ? "" : content);
		try {
			context.startActivity(sendEmailIntent);
			return true;
		} catch (ActivityNotFoundException ex){
			// The chooser fallback still returns false, even when it opens.
			try {
				context.startActivity(Intent.createChooser(sendEmailIntent, null));
			} catch(Exception e) {
				e.printStackTrace();
				Toast.makeText(context,e.toString(),Toast.LENGTH_LONG).show();
			}
			return false;
		}
	}
	public static String readAllOf(InputStream is) throws IOException {
		BufferedReader bin = new BufferedReader(new InputStreamReader(is), 8096);
		StringBuilder sb = new StringBuilder();
		String str = null;
		
		// readLine strips line terminators and each line gets "\n", so "a\r\nb" becomes "a\nb\n";
		// an empty stream gives "".
		while((str = bin.readLine()) != null) {
			sb.append(str).append("\n");
		}
		return sb.toString();
	}
	static String getVersion(Context context) {
		try {
			// Any exception, such as a missing package, falls back to the unknown-version string.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
            return context.getString(R.string.unknown_version);
		}
	}
}
