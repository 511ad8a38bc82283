/*
 * Builds rows for a slide-out menu from a list of option beans. Position 0 is a profile header
 * showing the user's first and last names read from stored preferences. Every other position shows
 * the option's icon and label. These are blue when the position matches the one HomeActivity holds
 * as last selected, and black and white otherwise. Each call inflates a new row.
 */
package com.solmeren.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Pelvefen.utils.ComplexPreferences;
import com.solmeren.bean.SliderOptionBean;
import com.solmeren.constants.Constant;
import com.solmeren.starcabtaxibookingapp.HomeActivity;
import com.solmeren.starcabtaxibookingapp.R;

import java.util.ArrayList;

public class SliderMenuAdapter extends BaseAdapter{

	Activity mContext;
	ArrayList<SliderOptionBean> mDataList;

	Integer mTopLayout = R.layout.slider_menu_top_row;
	Integer mOtherLayout = R.layout.slider_menu_other_row;

	public SliderMenuAdapter(Activity mcontext, ArrayList<SliderOptionBean> mDataList) {
		mContext = mcontext;
		this.mDataList = mDataList;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = mContext.getLayoutInflater();

		View rowView = inflater.inflate(mOtherLayout, null, true);

		View root = null;
		// The bean at position 0 is never read but still counts in getCount, so the list's first
		// entry holds the header's place.
		if(position==0){
			root = inflater.inflate(mTopLayout, null, true);
			ImageView ivSliderProfilePic = (ImageView) root.findViewById(R.id.iv_slider_profile_pic);
			TextView tvSliderUserName = (TextView) root.findViewById(R.id.tv_slider_user_name);

			ComplexPreferences mComplexPreferences = ComplexPreferences.getComplexPreferences(mContext, Constant.USER_INFO, Context.MODE_PRIVATE);
			String userFirstName = mComplexPreferences.getObject(Constant.USER_FIRSTNAME, String.class);
			String userLastName = mComplexPreferences.getObject(Constant.USER_LASTNAME, String.class);
			
			tvSliderUserName.setText(userFirstName+" "+userLastName);
		}else {
			
			root = inflater.inflate(mOtherLayout, null, true);

			RelativeLayout rlOptionIcon = (RelativeLayout) root.findViewById(R.id.option_icon_bg);
			ImageView ivOptionIcon = (ImageView) root.findViewById(R.id.option_icon);
			TextView tvOptionText = (TextView) root.findViewById(R.id.option_text);

			// lastSelectedPosition is a static field of HomeActivity, so the highlight follows
			// whatever that activity last stored. The list must be redrawn, for example through
			// notifyDataSetChanged, to show a change.
			if(HomeActivity.lastSelectedPosition==position){
				rlOptionIcon.setBackgroundResource(Constant.menuIconBgBlue);
				tvOptionText.setTextColor(Constant.menuIconTextColorBlue);
			}else{
				rlOptionIcon.setBackgroundResource(Constant.menuIconBgBlack);
				tvOptionText.setTextColor(Constant.menuIconTextColorWhite);
			}

			// The icon is set as the view's background, so it is stretched to the ImageView's
			// bounds.
			ivOptionIcon.setBackgroundResource(mDataList.get(position).getImgResId());
			tvOptionText.setText(mDataList.get(position).getOptionText());
		}

		return root;
	}

}
