package com.solmeren.starcabtaxibookingapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solmeren.constants.Constant;
import com.solmeren.fragments.FragBookNowScreen;
import com.solmeren.fragments.FragReportIssue;

import org.junit.Test;

public class HomeActivityTest extends AppTestCase {

	private static Fragment shown(HomeActivity home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.mainContent);
	}

	private static void back(HomeActivity home) {
		home.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void drawerShowsStoredNameAndHighlightsSelection() throws Exception {
		HomeActivity home = openHomeAt(1);
		ListView drawer = (ListView) home.findViewById(R.id.drawerList1);
		ListAdapter menu = drawer.getAdapter();
		assertEquals(7, menu.getCount());
		TextView name = (TextView) menu.getView(0, null, drawer).findViewById(R.id.tv_slider_user_name);
		assertEquals("Asha Rao", name.getText().toString());
		TextView selected = (TextView) menu.getView(1, null, drawer).findViewById(R.id.option_text);
		TextView other = (TextView) menu.getView(6, null, drawer).findViewById(R.id.option_text);
		assertEquals("Book new ride", selected.getText().toString());
		assertEquals("Logout", other.getText().toString());
		assertEquals(home.getResources().getColor(R.color.color_menu_text_selected_color), selected.getCurrentTextColor());
		assertEquals(home.getResources().getColor(R.color.color_white), other.getCurrentTextColor());
		assertTrue(shown(home) instanceof FragBookNowScreen);
		assertEquals("Book Now", home.getTitle().toString());
	}

	@Test
	public void entryOpensItsScreenAndBackReturnsToBookNow() throws Exception {
		HomeActivity home = openHomeAt(4);
		assertTrue(shown(home) instanceof FragReportIssue);
		assertEquals("Report Issue", home.getTitle().toString());
		assertEquals(4, HomeActivity.lastSelectedPosition);
		back(home);
		assertTrue(shown(home) instanceof FragBookNowScreen);
		assertEquals(1, HomeActivity.lastSelectedPosition);
		assertEquals("Book Now", home.getTitle().toString());
		assertFalse(home.isFinishing());
		back(home);
		assertTrue(home.isFinishing());
	}

	@Test
	public void continueThenBackGivesFreshBookNow() throws Exception {
		HomeActivity home = openHomeAt(1);
		Fragment bookNow = shown(home);
		bookNow.getView().findViewById(R.id.book_now_btn_continue).performClick();
		assertTrue(HomeActivity.isBookNowContinueButtonPressed);
		TextView step = (TextView) bookNow.getView().findViewById(R.id.book_now_txt_continue);
		assertEquals(View.VISIBLE, step.getVisibility());
		assertEquals("Ride in Mumbai", step.getText().toString());
		back(home);
		assertFalse(HomeActivity.isBookNowContinueButtonPressed);
		assertNotSame(bookNow, shown(home));
		assertEquals(View.VISIBLE, shown(home).getView().findViewById(R.id.book_now_form).getVisibility());
		assertFalse(home.isFinishing());
	}

	@Test
	public void callSupportDials() throws Exception {
		HomeActivity home = openHomeAt(4);
		shadowOf((ListView) home.findViewById(R.id.drawerList1)).performItemClick(5);
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0123-4-567-890", call.getDataString());
		// Book Now takes the place of Report Issue, with its title and position.
		assertTrue(shown(home) instanceof FragBookNowScreen);
		assertEquals("Book Now", home.getTitle().toString());
		assertEquals(1, HomeActivity.lastSelectedPosition);
	}

	@Test
	public void logoutClearsUserAndOpensLogin() throws Exception {
		HomeActivity home = openHomeAt(6);
		assertNull(stored(Constant.USER_ID));
		assertNull(stored(Constant.USER_FIRSTNAME));
		assertEquals(SplashLoginActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.isFinishing());
	}
}
