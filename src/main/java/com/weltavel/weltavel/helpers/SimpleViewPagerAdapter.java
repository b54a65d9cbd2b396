package com.weltavel.weltavel.helpers;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.weltavel.weltavel.Bypass;

import java.util.List;

/**
 * Pages that follow a live list of fragments: callers add and remove fragments in the list and
 * then call notifyDataSetChanged. A fragment that left the list is removed, one that is only
 * scrolled away is detached and attached again when it comes back.
 */
public class SimpleViewPagerAdapter extends PagerAdapter {
	private static final String[] MAIN_TITLES = { "Seat", "Eat", "Drink", "Alcohol", "Cart" };

	private final FragmentManager mManager;
	private final List<Fragment> mFragments;
	private final String[] mTitles;
	private FragmentTransaction mTransaction;

	/** The main screen's pages, Bypass.mainFragments. */
	public SimpleViewPagerAdapter(FragmentManager manager) {
		this(manager, Bypass.mainFragments, MAIN_TITLES);
	}

	public SimpleViewPagerAdapter(FragmentManager manager, List<Fragment> fragments, String[] titles) {
		mManager = manager;
		mFragments = fragments;
		mTitles = titles;
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return position < mTitles.length ? mTitles[position] : null;
	}

	@Override
	public int getItemPosition(Object object) {
		int position = mFragments.indexOf(object);
		return position < 0 ? POSITION_NONE : position;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = mFragments.get(position);
		if (fragment.isDetached())
			transaction().attach(fragment);
		else if (!fragment.isAdded())
			transaction().add(container.getId(), fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (mFragments.contains(object))
			transaction().detach((Fragment) object);
		else
			transaction().remove((Fragment) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (mTransaction != null) {
			mTransaction.commitAllowingStateLoss();
			mTransaction = null;
			mManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	private FragmentTransaction transaction() {
		if (mTransaction == null)
			mTransaction = mManager.beginTransaction();
		return mTransaction;
	}
}
