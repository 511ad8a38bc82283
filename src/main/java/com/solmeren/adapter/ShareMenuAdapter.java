/*
 * Feeds a list of share options to a ListView. Each call to getView inflates one row that shows
 * the option's icon as the background and its text.
 */
package com.solmeren.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmeren.bean.ShareOptionBean;
import com.solmeren.starcabtaxibookingapp.R;

import java.util.ArrayList;

/**
 * One row per share option: its icon and its text.
 */
public class ShareMenuAdapter extends BaseAdapter{

	Activity mContext;
	ArrayList<ShareOptionBean> mDataList;

	public ShareMenuAdapter(Activity mcontext, ArrayList<ShareOptionBean> mDataList) {
		mContext = mcontext;
		this.mDataList = mDataList;
	}

	@Override
	public int getCount() {
		// The size is read live from the list passed in, so changes to that list show after the
		// adapter is told of them.
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row has id 0, so ids cannot tell rows apart and callers go by position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = mContext.getLayoutInflater();
		// Each call inflates a fresh row rather than reusing convertView, so the returned view is
		// always new.
		View root = inflater.inflate(R.layout.share_menu_row, null, true);

		ImageView ivOptionIcon = (ImageView) root.findViewById(R.id.share_option_icon);
		TextView tvOptionText = (TextView) root.findViewById(R.id.share_option_text);

		// The icon is set as a background, so it is stretched to the ImageView's bounds rather
		// than scaled like a source image.
		ivOptionIcon.setBackgroundResource(mDataList.get(position).getImgResId());
		tvOptionText.setText(mDataList.get(position).getOptionText());

		return root;
	}

}
