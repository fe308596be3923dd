/*
 * Tests the person picker, started for a result with a child-list URL and an earlier selection
 * passed as parcelable Person objects. The list mixes department rows and person rows. Tapping a
 * department checks all its people unless the department allows only one, and in such a department
 * a new pick drops the earlier one. A search box filters the list, and the confirm button returns
 * the checked people to the caller with RESULT_OK.
 */
package com.dk.mp.apps.oa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.dk.mp.Wait;
import com.dk.mp.apps.oa.R;
import com.dk.mp.apps.oa.entity.Department;
import com.dk.mp.apps.oa.entity.Person;

import java.util.ArrayList;

import campus.CampusServer;

@RunWith(RobolectricTestRunner.class)
public class PersonSelectActivityTest {
	private CampusServer server;
	/**
	 * Set by open(), so open() must run before row(), tap() or checked().
	 */
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = CampusServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** A caller starts the picker for a result, with the earlier selection (王芳 of 教务处). */
	private PersonSelectActivity open() throws Exception {
		Activity caller = Robolectric.setupActivity(Activity.class);
		Person earlier = new Person();
		earlier.setId("p11");
		ArrayList<Person> selected = new ArrayList<Person>();
		selected.add(earlier);
		caller.startActivityForResult(new Intent(caller, PersonSelectActivity.class)
				.putExtra("childurl", "apps/oa/getPersonCanSelect").putParcelableArrayListExtra("person", selected), 1);
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		PersonSelectActivity a = Robolectric.buildActivity(PersonSelectActivity.class, started.intent).setup().get();
		list = (ListView) a.findViewById(R.id.id_person_select_list);
		// Eleven rows once the selectable departments and people are loaded.
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
		return a;
	}

	/** The position of the row (department or person) with that name. */
	private int row(String name) {
		ListAdapter ad = list.getAdapter();
		for (int i = 0; i < ad.getCount(); i++) {
			Object o = ad.getItem(i);
			// Any row that is not a Person is cast to Department. The first exact name match wins,
			// and a missing name fails the test.
			if (name.equals(o instanceof Person ? ((Person) o).getName() : ((Department) o).getName())) {
				return i;
			}
		}
		throw new AssertionError(name);
	}

	private void tap(String name) {
		// The view argument is null; only the position matters to the list's click listener.
		list.performItemClick(null, row(name), 0);
	}

	private boolean checked(String name) {
		return ((Person) list.getAdapter().getItem(row(name))).isCheck();
	}

	@Test
	public void callerGetsTheCheckedPeople() throws Exception {
		PersonSelectActivity a = open();
		// The person passed in the earlier selection arrives checked, matched by id p11.
		assertTrue(checked("王芳"));
		assertFalse(checked("刘洋"));

		tap("校长办公室");
		// Tapping a department checks each of its people.
		assertTrue(checked("张伟") && checked("张敏") && checked("李娜"));
		// 教务处 allows one person: choosing 刘洋 drops 王芳
		tap("刘洋");
		// The new pick is checked and the earlier pick in the same single-choice department is
		// unchecked.
		assertTrue(checked("刘洋"));
		assertFalse(checked("王芳"));

		EditText edit = (EditText) a.findViewById(R.id.id_edit);
		// The search field's left compound drawable has been given bounds, so the icon is drawn.
		assertTrue(edit.getCompoundDrawables()[0].getBounds().width() > 0); // the search icon shows
		edit.setText("张");
		// Typing filters the list down to the three rows that match the text.
		Wait.until(() -> list.getAdapter().getCount() == 3);
		assertTrue(a.findViewById(R.id.id_query_exit).isShown());
		// This person was checked by the department tap, so tapping again unchecks them, which is
		// why they are absent from the result.
		tap("张敏");
		a.findViewById(R.id.id_query_exit).performClick();
		// Leaving the search clears the text and restores all eleven rows with their checks kept.
		Wait.until(() -> list.getAdapter().getCount() == 11);
		assertEquals("", edit.getText().toString());

		((TextView) a.findViewById(R.id.right_txt)).performClick();
		ShadowActivity picker = shadowOf(a);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, picker.getResultCode());
		ArrayList<Person> result = picker.getResultIntent().getParcelableArrayListExtra("person");
		ArrayList<String> names = new ArrayList<String>();
		for (Person p : result) {
			names.add(p.getName());
		}
		// Only checked people are returned, in this order.
		assertEquals("[张伟, 李娜, 刘洋]", names.toString());
	}

	@Test
	public void departmentThatRefusesWholeSelection() throws Exception {
		open();
		tap("教务处");
		// The single-choice department refuses the whole-department tap with a toast and changes
		// no checks, so the earlier selection remains.
		assertEquals("这个类型不允许多选", ShadowToast.getTextOfLatestToast());
		assertFalse(((Department) list.getAdapter().getItem(row("教务处"))).isCheck());
		assertFalse(checked("刘洋") || checked("张静"));
		assertTrue(checked("王芳"));
	}
}
