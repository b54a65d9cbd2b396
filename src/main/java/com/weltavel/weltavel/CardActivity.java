/*
 * Shows the user's credit cards in a two-page pager built on the shared list Bypass.cardFragments.
 * Page 0 is a ListFragment of cards. Page 1 is a DetailFragment that is added only when a card is
 * selected. Going back to page 0, by swiping or with the back key, removes the detail page again.
 * The add button opens PaymentActivity for a result and is hidden while the detail page shows.
 * onDestroy empties the shared list.
 */
package com.weltavel.weltavel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.weltavel.weltavel.fragments.DetailFragment;
import com.weltavel.weltavel.fragments.ListFragment;
import com.weltavel.weltavel.helpers.SimpleViewPagerAdapter;
import com.weltavel.weltavel.models.Cards;

public class CardActivity extends BypassActivity implements ListFragment.OnCardSelectedListener {
	/**
	 * Page titles handed to the adapter, by index: 0 for the list page, 1 for the detail page.
	 */
	private static final String[] TITLES = { "Cards", "Card" };
	private ImageButton mButtonAddCard;
	private ViewPager mViewPager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bl_card);
		setTitle("Credit Cards");
		
		/* First page lists the cards */
		Bundle arguments = new Bundle();
		// This activity passes type 0 to both its list and detail fragments, where HistoryActivity
		// passes 1.
		arguments.putInt("type", 0);
		// The list page is added before the adapter is attached, so the pager has a first page to
		// show. This relies on onDestroy having emptied the static list, so no earlier instance's
		// pages remain in it.
		Bypass.cardFragments.add(Fragment.instantiate(this, ListFragment.class.getName(), arguments));
		
		/* Setup button that will show add card form */
		this.mButtonAddCard = (ImageButton) this.findViewById(R.id.bl_add_card);
		this.mButtonAddCard.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The request code 14552 must match the case checked in onActivityResult.
				startActivityForResult(new Intent(CardActivity.this, PaymentActivity.class), 14552);
			}
		});
		
		/* Back to the list drops the detail page and shows the add button again */
		this.mViewPager = (ViewPager) this.findViewById(R.id.bl_pager);
		// The adapter is given the static list itself, so adding to or removing from it, followed
		// by notifyDataSetChanged, changes the pages.
		this.mViewPager.setAdapter(new SimpleViewPagerAdapter(super.getSupportFragmentManager(), Bypass.cardFragments, CardActivity.TITLES));
		this.mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int state) {}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			public void onPageSelected(int position) {
				switch (position) {
					case 0:
						// The size check stops a removal when only the list page exists, for
						// example after onBackPressed has already removed the detail page before
						// scrolling back.
						if (Bypass.cardFragments.size() > 1) {
							Bypass.cardFragments.remove(1);
							CardActivity.this.mViewPager.getAdapter().notifyDataSetChanged();
						}
						CardActivity.this.mButtonAddCard.setVisibility(View.VISIBLE);
						break;
					case 1:
						CardActivity.this.mButtonAddCard.setVisibility(View.GONE);
						break;
				}
			}
		});
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
			switch (requestCode) {
				case 14552:
					Toast.makeText(getApplicationContext(), "Card added...", Toast.LENGTH_SHORT).show();
					// Only a successful add closes this screen. A cancelled result leaves the card
					// list open.
					finish();
					break;
			}
	}
	
	@Override
	public void onBackPressed() {
		// On the detail page, back returns to the list instead of leaving the activity.
		if (this.mViewPager.getCurrentItem() == 1) {
			if (Bypass.cardFragments.size() > 1) {
				Bypass.cardFragments.remove(1);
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
		Bypass.cardFragments.clear();
		super.onDestroy();
	}

	public void onCardSelected(Cards card) {
		Bypass.card = card;
		
		Bundle arguments = new Bundle();
		arguments.putInt("type", 0);
		arguments.putString("object", card.toJson());
		Bypass.cardFragments.add(Fragment.instantiate(this, DetailFragment.class.getName(), arguments));
		// The adapter must be notified before setCurrentItem, so that page 1 exists when the pager
		// is moved to it.
		this.mViewPager.getAdapter().notifyDataSetChanged();
		this.mViewPager.setCurrentItem(1, true);
	}
}
