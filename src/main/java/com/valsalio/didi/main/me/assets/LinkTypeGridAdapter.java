package com.valsalio.didi.main.me.assets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valsalio.didi.R;

import java.util.List;

/**
 * Grid of link types in which exactly one position is drawn as selected.
 */
public class LinkTypeGridAdapter extends BaseAdapter {

	/**
	 * Defaults to the first entry, and goes back to it when a new list is too short for it.
	 */
	private int selected = 0;
	private List<String> mLinkTypeNameList ;
	private LinkTypeOnItemClickListener itemClickListener;


	public void updateListView(List<String> mlist) {
		mLinkTypeNameList = mlist;
		if (mlist != null && selected >= mlist.size()) {
			selected = 0;
		}
		notifyData();
	}

	public interface LinkTypeOnItemClickListener{
		void setLinkTypeOnItemClickListener(String linkType);
	}

	/**
	 * Each refresh also reports the selected name to the listener; with no list or an empty list
	 * it reports an empty string.
	 */
	private void notifyData() {
		notifyDataSetChanged();
		if (itemClickListener != null) {
			// get(selected) throws if selected is out of range for a non-empty list.
			itemClickListener.setLinkTypeOnItemClickListener(mLinkTypeNameList == null || mLinkTypeNameList.isEmpty() ? "" :mLinkTypeNameList.get(selected));
		}
	}

	public void setItemClickListener(LinkTypeOnItemClickListener listener) {
		this.itemClickListener = listener;
	}


	@Override
	public int getCount() {
		return mLinkTypeNameList == null ? 0 : mLinkTypeNameList.size();
	}

	@Override
	public Object getItem(int position) {
		return mLinkTypeNameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The position is not checked against the list size before notifyData uses it.
	 */
	public void setSelected(int position) {
		this.selected = position;
		notifyData();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_link_type, parent,false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvLinkName.setText(mLinkTypeNameList.get(position));
		// Only the selected position gets white text and the blue background; every other position
		// gets the gray style.
		holder.tvLinkName.setTextColor(parent.getContext().getResources().getColor(selected == position ? R.color.white : R.color.btn_login_gray));
		holder.tvLinkName.setBackground(ContextCompat.getDrawable(parent.getContext(), selected == position? R.drawable.btn_blue_radius_5 : R.drawable.bg_border_grary_radius_5));
		return convertView;
	}


	private class ViewHolder {
		private TextView tvLinkName;

		public ViewHolder(View view) {
			tvLinkName = (TextView)view.findViewById(R.id.tv_link_name);
		}
	}

}
