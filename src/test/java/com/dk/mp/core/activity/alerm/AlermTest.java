/*
 * Covers the reminder flow in three steps. AlermPut validates its text and stores a row in
 * T_ALERM, then schedules a repeating alarm. That alarm's broadcast starts MyAlerm, whose ok
 * button finishes the screen and cancels every scheduled alarm. A second test checks that
 * reminders saved without an event id are scheduled separately instead of replacing each other.
 */
package com.dk.mp.core.activity.alerm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dk.mp.core.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.Date;

import campus.CampusServer;

/** The alarm form a caller opens, the broadcast its alarm sends, and the ring screen. */
@RunWith(RobolectricTestRunner.class)
public class AlermTest {
	private CampusServer server;
	private Context app;

	@Before
	public void setUp() throws Exception {
		server = CampusServer.start();
		app = RuntimeEnvironment.getApplication();
		// Registers the default alarm ringtone with ShadowMediaPlayer, with a duration of 1000 ms,
		// so the ring screen has a known source when it plays.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void savedAlarmRingsAndOkCancelsTheSeries() {
		// The start and end extras use this pattern, and the end lies 3600000 ms, one hour, after
		// the start.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Intent put = new Intent(app, AlermPut.class).putExtra("eventId", 7).putExtra("title", "班会")
				.putExtra("time_start", f.format(new Date())).putExtra("key", "schedule")
				.putExtra("time_end", f.format(new Date(System.currentTimeMillis() + 3600000)));
		AlermPut form = Robolectric.buildActivity(AlermPut.class, put).setup().get();
		form.findViewById(R.id.save).performClick();
		assertEquals(form.getString(R.string.tipnull), ShadowToast.getTextOfLatestToast());
		// Saving with empty text shows the tipnull message and keeps the form open.
		assertFalse(form.isFinishing());

		((EditText) form.findViewById(R.id.content_put)).setText("三楼会议室");
		form.findViewById(R.id.save).performClick();
		assertEquals("添加提醒成功", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());
		// The title and event id come from the Intent extras, and the content from the edited text
		// field.
		Cursor c = new AlermDBHelper(app).getReadableDatabase().rawQuery("select TITLE, CONTENT, EVENT_ID from T_ALERM", null);
		assertTrue(c.moveToFirst());
		assertEquals("班会", c.getString(0));
		assertEquals("三楼会议室", c.getString(1));
		assertEquals(7, c.getInt(2));
		c.close();

		ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The alarm repeats every 5 × 60 × 1000 = 300000 ms, five minutes.
		assertEquals(5 * 60 * 1000, alarm.interval);
		Intent fired = Shadows.shadowOf(alarm.operation).getSavedIntent();
		// The PendingIntent's saved Intent is broadcast by hand, as the alarm would do when it
		// fires; flushing the scheduler lets the receiver run and start the ring screen.
		app.sendBroadcast(fired);
		Robolectric.flushForegroundThreadScheduler();
		// The ring screen is started from the application context, so it is read from the
		// application's shadow.
		Intent ring = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(ring);
		assertEquals(MyAlerm.class.getName(), ring.getComponent().getClassName());

		MyAlerm screen = Robolectric.buildActivity(MyAlerm.class, ring).setup().get();
		assertEquals("班会", ((TextView) screen.findViewById(R.id.biaoti)).getText().toString());
		assertTrue(((TextView) screen.findViewById(R.id.content)).getText().toString().contains("三楼会议室"));
		screen.findViewById(R.id.ok).performClick();
		assertTrue(screen.isFinishing());
		// One ok press leaves no scheduled alarm at all, so the repeats stop along with the
		// current ring.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void newAlarmsWithoutEventIdRingEach() {
		for (String content : new String[] { "交作业", "开会" }) {
			// The form is opened with no extras, so neither save carries an event id.
			AlermPut form = Robolectric.buildActivity(AlermPut.class, new Intent(app, AlermPut.class)).setup().get();
			((EditText) form.findViewById(R.id.content_put)).setText(content);
			form.findViewById(R.id.save).performClick();
		}
		// Two saves give two alarms; a shared key would have left one in place of both.
		assertEquals(2, Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
	}
}
