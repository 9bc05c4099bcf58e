/*
 * Shows the settings screen for a single conversation. onCreateView inflates the layout and hands
 * it to init, which looks up a member grid and three switches. init registers this fragment as the
 * checked-change listener of every switch, so all toggles arrive in onCheckedChanged and are told
 * apart by view id.
 */
package com.valsalio.didi.main.im.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valsalio.didi.R;

public class SingleConversationInfoFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

	private String userId;

	RecyclerView memberReclerView;
	Switch stickTopSwitchButton;
	Switch silentSwitchButton;
	Switch blackSwitchButton;

	/**
	 * Attaches an empty Bundle, so getArguments returns non-null for instances built here.
	 */
	public static SingleConversationInfoFragment newInstance() {
		SingleConversationInfoFragment f = new SingleConversationInfoFragment();

		Bundle args = new Bundle();
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.conversation_info_single_fragment, container, false);
		init(view);
		return view;
	}

	/**
	 * Must run on the freshly inflated view, since every lookup searches only inside it. If an id
	 * is absent, findViewById returns null and the following calls throw NullPointerException.
	 */
	private void init(View view) {
		memberReclerView = view.findViewById(R.id.memberRecyclerView);
		stickTopSwitchButton = view.findViewById(R.id.stickTopSwitchButton);
		silentSwitchButton = view.findViewById(R.id.silentSwitchButton);
		blackSwitchButton = view.findViewById(R.id.blackSwitchButton);

		// Lays members out five per row, so for example twelve members fill three rows of 5, 5 and
		// 2.
		memberReclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));


		stickTopSwitchButton.setOnCheckedChangeListener(this);
		silentSwitchButton.setOnCheckedChangeListener(this);
		blackSwitchButton.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// All three switches share this one listener, so the view id is the only way to tell which
		// switch changed.
		switch (buttonView.getId()) {
			case R.id.stickTopSwitchButton:
				break;
			case R.id.silentSwitchButton:
				break;
			case R.id.blackSwitchButton:
				break;
		}
	}

}
