/*
 * Shows a city spinner filled from the City string array, with a Continue button. Pressing
 * Continue sets HomeActivity's static flag and swaps the form for a line naming the chosen city.
 * Nothing in this fragment clears the flag.
 */
package com.solmeren.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.solmeren.starcabtaxibookingapp.HomeActivity;
import com.solmeren.starcabtaxibookingapp.R;

/**
 * Book Now: a city to ride in and Continue. Continue shows the chosen city and marks the step, so
 * that Back in HomeActivity gives a fresh Book Now screen.
 */
public class FragBookNowScreen extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the view to the container
		// itself.
		View view = inflater.inflate(R.layout.frag_book_now, container, false);
		final View form = view.findViewById(R.id.book_now_form);
		final TextView txtContinue = (TextView) view.findViewById(R.id.book_now_txt_continue);
		final Spinner spinCity = (Spinner) view.findViewById(R.id.book_now_spinner_city);
		// The dropdown item layout serves both the closed spinner and its open list.
		spinCity.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item,
				getResources().getStringArray(R.array.City)));

		Button btnContinue = (Button) view.findViewById(R.id.book_now_btn_continue);
		btnContinue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is static, so it outlives this fragment's view.
				HomeActivity.isBookNowContinueButtonPressed = true;
				// getSelectedItem gives the chosen String. With no choice made, the spinner's
				// first city is shown.
				txtContinue.setText("Ride in " + spinCity.getSelectedItem());
				// Hiding the form with GONE frees its space, so the city line takes its place.
				form.setVisibility(View.GONE);
				txtContinue.setVisibility(View.VISIBLE);
			}
		});
		return view;
	}
}
