/*
 * Builds rate-card rows from a list of rate beans and picks a layout for each item. A Mini or
 * Sedan item with a null shift type becomes a header row showing that type in capitals. Any other
 * item becomes an info row: its shift type with a matching icon above it, then its rate text split
 * across lines. A fresh row is inflated on each call.
 */
package com.solmeren.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.solmeren.bean.RateListBean;
import com.solmeren.starcabtaxibookingapp.R;

import java.util.ArrayList;

public class RateCardAdapter extends BaseAdapter{

	Activity mContext;
	ArrayList<RateListBean> mRateListData;

	Integer mHeaderLayout = R.layout.rate_card_list_header_row;
	Integer mOtherLayout = R.layout.rate_card_list_info_row;

	public RateCardAdapter(Activity mcontext, ArrayList<RateListBean> mRateListData) {
		mContext = mcontext;
		this.mRateListData = mRateListData;
	}

	@Override
	public int getCount() {
		return mRateListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mRateListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = mContext.getLayoutInflater();

		View rowView = inflater.inflate(mOtherLayout, null, true);

		// Example: Sedan with a null shift type fails this test and matches the next one, giving a
		// SEDAN header. Mini with shift type DAY CHARGES fails both tests and falls to the
		// info-row branch.
		if(mRateListData.get(position).getVehicle_type().equals("Mini") && mRateListData.get(position).getShift_type()==null){
			rowView = inflater.inflate(mHeaderLayout, null, true);
			Button tvRateHeader = (Button) rowView.findViewById(R.id.rate_header);
			tvRateHeader.setText("MINI");

		}else if(mRateListData.get(position).getVehicle_type().equals("Sedan") && mRateListData.get(position).getShift_type()==null){
			rowView = inflater.inflate(mHeaderLayout, null, true);
			Button tvRateHeader = (Button) rowView.findViewById(R.id.rate_header);
			tvRateHeader.setText("SEDAN");

		}else {
			rowView = inflater.inflate(mOtherLayout, null, true);
			TextView mtvRateType = (TextView) rowView.findViewById(R.id.rate_type_icon);
			TextView mtvRateInfo = (TextView) rowView.findViewById(R.id.rate_info);
			
			mtvRateType.setText(mRateListData.get(position).getShift_type());
			
			// Shift types are compared ignoring case. A type not listed here keeps its text but
			// gets no icon. The waiting and initial charges use the same icon.
			if(mRateListData.get(position).getShift_type().equalsIgnoreCase("DAY CHARGES")){

				Drawable img =  mContext.getResources().getDrawable( R.drawable.rate_card_day_icon );
				// setCompoundDrawables draws at the drawable's existing bounds, so these must be
				// set first; here a 60 by 60 pixel box is placed above the text.
				img.setBounds( 0, 0, 60, 60 );
				mtvRateType.setCompoundDrawables( null, img, null, null );

			}else if(mRateListData.get(position).getShift_type().equalsIgnoreCase("WATING CHARGES")){

				Drawable img =  mContext.getResources().getDrawable( R.drawable.rate_card_wait_icon );
				img.setBounds( 0, 0, 60, 60 );
				mtvRateType.setCompoundDrawables( null, img, null, null );

			}else if(mRateListData.get(position).getShift_type().equalsIgnoreCase("NIGHT CHARGES")){

				Drawable img =  mContext.getResources().getDrawable( R.drawable.rate_card_night_icon );
				img.setBounds( 0, 0, 60, 60 );
				mtvRateType.setCompoundDrawables( null, img, null, null );

			}else if(mRateListData.get(position).getShift_type().equalsIgnoreCase("INITIAL CHARGES")){

				Drawable img =  mContext.getResources().getDrawable( R.drawable.rate_card_wait_icon );
				img.setBounds( 0, 0, 60, 60 );
				mtvRateType.setCompoundDrawables( null, img, null, null );

			}


			// Each hyphen becomes a line break, so "10-15" shows 10 on one line and 15 below it.
			mtvRateInfo.setText(mRateListData.get(position).getRate_per_km().replace("-", "\n"));
		}

		return rowView;
	}
}
