/*
 * Uploads a photo through SchSceneryManager to a running CampusServer and reads it back through
 * SchSceneryHttpUtil. The test checks that the new picture heads its category's list and that the
 * bytes served at its URL are exactly the bytes uploaded. A path to a missing file must return the
 * failure message.
 */
package com.dk.mp.apps.schoolscenery.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.dk.mp.apps.schoolscenery.entity.Image;
import com.dk.mp.apps.schoolscenery.http.SchSceneryHttpUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import campus.CampusServer;

@RunWith(RobolectricTestRunner.class)
public class SchSceneryManagerTest {
	private CampusServer server;

	@Before
	public void setUp() throws Exception {
		server = CampusServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void anUploadedPhotoIsServedInItsCategory() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The fixture is copied into the app's cache directory, so the upload reads an ordinary
		// file path the way a picked photo would provide it.
		File photo = new File(context.getCacheDir(), "photo.png");
		byte[] bytes = Files.readAllBytes(new File(CampusServer.dataDir(), "places/lake.png").toPath());
		Files.write(photo.toPath(), bytes);
		Image image = new Image();
		image.setIdType("t2");
		image.setName("新图书馆");
		image.setLatitude("30.5430");
		image.setLongitude("114.3650");

		// A null result means success; a failure returns a message, as the last assertion shows.
		assertNull(SchSceneryManager.uploadImage(context, photo.getPath(), image));

		List<Image> list = SchSceneryHttpUtil.getList(context, "t2", null, 20);
		// The category held 3 pictures before; with the upload it lists 4, and the newest comes
		// first at index 0.
		assertEquals(4, list.size());
		assertEquals("新图书馆", list.get(0).getName());
		// The listed id must equal whatever id the Image object holds after the upload.
		assertEquals(image.getId(), list.get(0).getId());
		try (InputStream in = new URL(list.get(0).getImage()).openStream()) {
			// Downloading from the listed URL and comparing byte for byte shows the stored file is
			// the uploaded one, unaltered.
			assertArrayEquals(bytes, in.readAllBytes());
		}
		// a missing file uploads nothing
		assertEquals("上传图片失败", SchSceneryManager.uploadImage(context, new File(photo.getParent(), "none.png").getPath(), image));
	}
}
