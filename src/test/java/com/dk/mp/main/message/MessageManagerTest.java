package com.dk.mp.main.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.dk.mp.main.message.db.MessageDBHelper;
import com.dk.mp.main.message.entity.Message;
import com.dk.mp.main.message.manager.MessageManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message store the message screens page through: 20 a page by load time, mark read, delete. */
@RunWith(RobolectricTestRunner.class)
public class MessageManagerTest {

	@Test
	public void pagesMarksReadAndDeletes() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		long now = System.currentTimeMillis();
		for (int i = 0; i < 25; i++) {
			// as PushReceiver.insertMessage stores a push: unread, load time in epoch ms
			Message m = new Message();
			m.setId("id" + i);
			m.setName("m" + i);
			m.setStatus(1);
			m.setLoadTime(String.valueOf(now + i));
			new MessageDBHelper(ctx).insertMessage(Collections.singletonList(m));
		}
		assertEquals(25, MessageManager.getCountOfNotRead(ctx));

		List<Message> page1 = MessageManager.getMessageListByNoRead(ctx, null);
		assertEquals(20, page1.size());
		assertEquals("m24", page1.get(0).getName());
		List<Message> page2 = MessageManager.getMessageListByNoRead(ctx, page1.get(19).getLoadTime());
		assertEquals(5, page2.size());
		assertEquals("m4", page2.get(0).getName());
		assertEquals(0, MessageManager.getMessageListByNoRead(ctx, page2.get(4).getLoadTime()).size());

		// the checked rows are positions in the shown list
		MessageManager.saveRead(ctx, Arrays.asList(1, 3), page1);
		assertEquals(23, MessageManager.getCountOfNotRead(ctx));
		List<Message> read = MessageManager.getMessageListByRead(ctx, null);
		assertEquals(Arrays.asList("m23", "m21"), Arrays.asList(read.get(0).getName(), read.get(1).getName()));

		MessageManager.delete(ctx, Arrays.asList(0), read);
		assertEquals(1, MessageManager.getMessageListByRead(ctx, null).size());
		assertNull(MessageManager.getDetail(ctx, "id23"));

		MessageManager.saveRead(ctx, "id0");
		assertEquals(0, MessageManager.getDetail(ctx, "id0").getStatus());
		assertEquals(22, MessageManager.getCountOfNotRead(ctx));
	}
}
