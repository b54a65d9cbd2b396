/*
 * Shows order history in a two-page pager built on the shared list Bypass.historyFragments. Page 0
 * lists receipts, and page 1 is a DetailFragment added when a receipt is selected. Swiping or
 * pressing back to page 0 removes the detail page, and onDestroy empties the list so the next
 * instance starts fresh. The navigation works the same way as in CardActivity, but with type 1 and
 * no add button.
 */
package com.weltavel.weltavel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.weltavel.weltavel.fragments.DetailFragment;
import com.weltavel.weltavel.fragments.ListFragment;
import com.weltavel.weltavel.helpers.SimpleViewPagerAdapter;
import com.weltavel.weltavel.models.Receipts;

public class HistoryActivity extends BypassActivity implements ListFragment.OnReceiptSelectedListener {
	private static final String[] TITLES = { "Receipts", "Receipt" };
	private ViewPager mViewPager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bl_history);
		setTitle("Order History");
		
		/* First page lists the receipts */
		Bundle arguments = new Bundle();
		// Type 1 is passed to both fragments here, where CardActivity passes 0.
		arguments.putInt("type", 1);
		Bypass.historyFragments.add(Fragment.instantiate(this, ListFragment.class.getName(), arguments));
		
		/* Back to the list drops the detail page */
		this.mViewPager = (ViewPager) this.findViewById(R.id.bl_pager);
		this.mViewPager.setAdapter(new SimpleViewPagerAdapter(super.getSupportFragmentManager(), Bypass.historyFragments, HistoryActivity.TITLES));
		this.mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int state) {}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			public void onPageSelected(int position) {
				// Only a return to page 0 matters here. The size check avoids a second removal
				// after onBackPressed has already taken the detail page out.
				if (position == 0 && Bypass.historyFragments.size() > 1) {
					Bypass.historyFragments.remove(1);
					HistoryActivity.this.mViewPager.getAdapter().notifyDataSetChanged();
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// On the detail page, back returns to the receipt list instead of closing the activity.
		if (this.mViewPager.getCurrentItem() == 1) {
			if (Bypass.historyFragments.size() > 1) {
				Bypass.historyFragments.remove(1);
				this.mViewPager.getAdapter().notifyDataSetChanged();
			}
			this.mViewPager.setCurrentItem(0, true);
		} else
			super.onBackPressed();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		// Emptying the static list keeps this instance's pages out of the next onCreate.
		Bypass.historyFragments.clear();
		super.onDestroy();
	}
	
	public void onReceiptSelected(Receipts receipt) {
		// The selected receipt is kept in Bypass.receipt, and the detail fragment gets it as JSON
		// in its arguments.
		Bypass.receipt = receipt;
		
		Bundle arguments = new Bundle();
		arguments.putInt("type", 1);
		arguments.putString("object", receipt.toJson());
		Bypass.historyFragments.add(Fragment.instantiate(this, DetailFragment.class.getName(), arguments));
		// The adapter is notified before moving, so that page 1 exists for setCurrentItem.
		this.mViewPager.getAdapter().notifyDataSetChanged();
		this.mViewPager.setCurrentItem(1, true);
	}
}
