/*
 * Tests the feedback screen: the character counter, sending to the server, failure when the server
 * is down, and rejecting blank text. setUp starts the server before building a fresh screen, so a
 * send in any test reaches it.
 */
package com.dk.mp.main.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import campus.CampusServer;

import com.dk.mp.Wait;
import com.dk.mp.framework.R;

@RunWith(RobolectricTestRunner.class)
public class SettingFeedBackActivityTest {
	private CampusServer server;
	private SettingFeedBackActivity a;
	private EditText content;
	private TextView count;

	@Before
	public void setUp() throws Exception {
		server = CampusServer.start();
		a = Robolectric.buildActivity(SettingFeedBackActivity.class).setup().get();
		content = (EditText) a.findViewById(R.id.content);
		count = (TextView) a.findViewById(R.id.count);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void counterCapsTheTextAt140Units() {
		// The counter starts at 140 and drops by one per character: "abc中" is four characters, so
		// 140 - 4 = 137.
		assertEquals("140", count.getText().toString());
		content.append("abc中");
		assertEquals("137", count.getText().toString());
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < 150; i++) {
			s.append('字');
		}
		// Appending 150 more characters would give 154; the field keeps 141, and the counter shows
		// 0 in red with a limit toast.
		content.append(s);
		assertEquals(141, content.getText().length());
		assertEquals("0", count.getText().toString());
		assertEquals(Color.RED, count.getCurrentTextColor());
		assertEquals("已经达到最大输入量了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sendingKeepsTheFeedbackOnTheServer() throws Exception {
		content.setText("希望增加校车实时位置");
		a.findViewById(R.id.right_txt).performClick();
		// The send finishes after the click returns, so the test waits for the success toast;
		// success also empties the field.
		Wait.until(() -> "发送反馈信息成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", content.getText().toString());
		// The server keeps each feedback in its "setting" data; versionNum ends with the app's
		// version 1.0.
		JSONArray kept = server.data("setting").getJSONArray("feedback");
		assertEquals(1, kept.length());
		assertEquals("希望增加校车实时位置", kept.getJSONObject(0).getString("content"));
		assertTrue(kept.getJSONObject(0).getString("versionNum").endsWith("1.0"));
	}

	@Test
	public void feedbackThatReachesNoServerFailsAndStays() throws Exception {
		// With the server stopped, the send fails and the text stays in the field.
		server.stop();
		content.setText("希望增加校车实时位置");
		a.findViewById(R.id.right_txt).performClick();
		Wait.until(() -> "反馈信息提交失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("希望增加校车实时位置", content.getText().toString());
	}

	@Test
	public void emptyFeedbackIsNotSent() {
		// Whitespace-only text counts as empty.
		content.setText("   ");
		a.findViewById(R.id.right_txt).performClick();
		assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
		// The server recorded no feedback call.
		assertTrue(!server.calls.contains("feedback/"));
	}
}
