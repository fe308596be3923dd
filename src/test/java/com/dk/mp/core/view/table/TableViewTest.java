/*
 * Reads the table page from the assets to check that it defines draws and noresult. It then fills
 * one TableView with two rows and another with none, and inspects the javascript: URL each one
 * last loaded into its WebView child. With rows, the URL calls draws with the built HTML, starting
 * with a title row. With an empty list, it calls noresult with the nodata string instead.
 */
package com.dk.mp.core.view.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.dk.mp.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/** The table control as a caller fills it: rows go to the page's draws(), an empty list to noresult(). */
@RunWith(RobolectricTestRunner.class)
public class TableViewTest {

	@Test
	public void drawsRowsOrTheNoDataMessageInItsPage() throws Exception {
		InputStream page = RuntimeEnvironment.getApplication().getAssets().open("www/table/table.html");
		// The \A delimiter matches only at the start of input, so next() returns the whole stream
		// as one token.
		String html = new Scanner(page, "UTF-8").useDelimiter("\\A").next();
		assertTrue(html.contains("function draws(html)") && html.contains("function noresult(msg)"));

		TableView rows = new TableView(RuntimeEnvironment.getApplication());
		List<List<String>> trs = new ArrayList<List<String>>();
		trs.add(Arrays.asList("高数", "90"));
		trs.add(Arrays.asList("英语", "85"));
		rows.setValue(new String[] { "课程", "成绩" }, trs);
		String url = Shadows.shadowOf((WebView) rows.getChildAt(0)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("javascript:draws('<tr class=\"title\" >"));
		// The second data row gets class tr_two, written with the builder's double spaces, and its
		// cells are split into td_left and td_right.
		assertTrue(url.contains("<tr  class=\"tr_two\"><td  class=\"td_left\">英语</td><td  class=\"td_right\">85</td></tr>"));

		TableView empty = new TableView(RuntimeEnvironment.getApplication());
		empty.setValue(new String[] { "课程", "成绩" }, new ArrayList<List<String>>());
		assertEquals("javascript:noresult('" + RuntimeEnvironment.getApplication().getString(R.string.nodata) + "')",
				Shadows.shadowOf((WebView) empty.getChildAt(0)).getLastLoadedUrl());
	}
}
