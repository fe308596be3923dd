/*
 * Passes an HTML fragment with a sized picture to DetailView.setText and checks the data loaded
 * into its WebView. The img tag must be rewritten to full width with auto height and closed on its
 * own, and the text after it must stay untouched.
 */
package com.dk.mp.core.view.textview;

import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The HTML body of the news, notice and college details: each picture is fitted to the width. */
@RunWith(RobolectricTestRunner.class)
public class DetailViewTest {

	@Test
	public void aPictureIsFittedInItsOwnTag() {
		DetailView body = new DetailView(RuntimeEnvironment.getApplication(), null);
		body.setText("<p><img src=\"a.png\" width=\"600\"></p><p>说明<br/></p>");
		String page = Shadows.shadowOf((WebView) body.getChildAt(0)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("<img src=\"a.png\" style=\"width:100%;height:auto;\" /></p><p>说明<br/></p>"));
	}
}
