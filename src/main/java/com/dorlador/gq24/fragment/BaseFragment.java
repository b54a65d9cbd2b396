package com.dorlador.gq24.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.BitmapUtils;

/**
 * Base of the personal-centre fragments: the subclass builds its view in initView and fills it in
 * initData; sp is the settings file "config" (edit mode under "shown"), utils loads pictures.
 */
public abstract class BaseFragment extends Fragment {

	protected View view;
	protected SharedPreferences sp;
	protected BitmapUtils utils;

	public abstract View initView(LayoutInflater inflater);

	public abstract void initData(Bundle savedInstanceState);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
		utils = new BitmapUtils(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initView(inflater);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData(savedInstanceState);
	}
}
