/*
 * Opens the CrashHandler screen under Robolectric and checks its buttons. Report reads the log
 * through LogTask, mails it to the author and finishes; close just finishes. A log read still
 * running after three seconds gives way to a failure dialog naming the author's address.
 * ShadowPausedAsyncTask.overrideExecutor makes the background work run at once or never, and the
 * main looper is advanced by hand to reach posted results and timers.
 */
package org.cocos2dx.lib.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ocof.rowr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
	private static CrashHandler open() {
		return Robolectric.buildActivity(CrashHandler.class).setup().get();
	}

	@Test
	public void reportMailsTheAuthorAndCloseFinishes() {
		CrashHandler screen = open();
		String text = ((TextView) screen.findViewById(R.id.crashText)).getText().toString();
		assertTrue(text, text.startsWith("Rowr crashed."));

		// Runs the background read on the calling thread, so the click completes doInBackground
		// immediately.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		screen.findViewById(R.id.report).performClick();
		// onPostExecute is posted to the main looper; idling runs it, which dismisses the progress
		// dialog and sends the mail.
		shadowOf(Looper.getMainLooper()).idle();
		Intent mail = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("author@rowr.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Rowr 1.0 crash report ("));
		// The first dialog shown is the progress dialog, which onPostExecute dismissed.
		assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
		assertTrue(screen.isFinishing());

		// Once the log has been handled, passing the three-second limit shows no failure dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, ShadowDialog.getShownDialogs().size());

		CrashHandler other = open();
		other.findViewById(R.id.close).performClick();
		assertTrue(other.isFinishing());
	}

	@Test
	public void logNotReadInThreeSecondsShowsFailure() {
		CrashHandler screen = open();
		// This executor drops the task, so the log never arrives and only the timeout can end the
		// wait.
		ShadowPausedAsyncTask.overrideExecutor(command -> { });
		screen.findViewById(R.id.report).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
		// Still showing at 2999 ms and gone at 3000 ms, so the limit is exactly three seconds.
		assertTrue(progress.isShowing());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertFalse(progress.isShowing());
		AlertDialog failure = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(failure).getMessage().toString().contains("author@rowr.example"));
		// After the failure the screen stays open.
		assertFalse(screen.isFinishing());
	}
}
