/*
 * Shows the receipt for the order held in Bypass.receipt: a delivery or pick-up prompt, the order
 * name and id, the cart's items, and a footer of totals. The footer is inflated separately and
 * added as a non-selectable list footer. Each of its subtotal, surcharge, tip and credit rows
 * appears only when it applies. The credit the order used is deducted from the stored user once,
 * when its receipt first shows. Back clears Bypass.mainFragments and brings MainActivity to the
 * top, while the done item finishes with RESULT_OK.
 */
package com.weltavel.weltavel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.weltavel.weltavel.helpers.CartsArrayAdapter;
import com.weltavel.weltavel.models.Users;
import com.weltavel.weltavel.models.Venues;

public class ReceiptActivity extends SherlockActivity {
  private ActionBar mActionBar;

  private ImageButton mButtonTweet;

  private LinearLayout mSubtotalMeta;
  private LinearLayout mSurchargeMeta;
  private LinearLayout mTipMeta;
  private LinearLayout mCreditMeta;

  private TextView mPrompt;
  private TextView mName;
  private TextView mNumber;
  private TextView mSubtotal;
  private TextView mSurcharge;
  private TextView mTip;
  private TextView mCredits;
  private TextView mTotal;

  private View mMeta;
  private ListView mListView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.bl_receipt);
    setTitle("Receipt");

    mActionBar = getSupportActionBar();
    mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bl_actionbar_settings_background));
    mActionBar.setDisplayShowHomeEnabled(false);

    LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated with no parent because it is attached later through addFooterView.
    mMeta = inflater.inflate(R.layout.bl_total_footer, null, false);

    mSubtotalMeta = (LinearLayout) mMeta.findViewById(R.id.bl_subtotal_meta);
    // The subtotal row is shown only when the subtotal and total differ as doubles, so an order
    // with nothing added to its subtotal does not show the same amount twice.
    mSubtotalMeta.setVisibility(Bypass.receipt.getSubtotal() != Bypass.receipt.getTotal() ? View.VISIBLE : View.GONE);
    mSurchargeMeta = (LinearLayout) mMeta.findViewById(R.id.bl_surcharge_meta);
    mSurchargeMeta.setVisibility(Bypass.receipt.getSurcharge() > 0.0 ? View.VISIBLE : View.GONE);
    mTipMeta = (LinearLayout) mMeta.findViewById(R.id.bl_tip_meta);
    mTipMeta.setVisibility(Bypass.receipt.getTip() > 0.0 ? View.VISIBLE : View.GONE);
    mCreditMeta = (LinearLayout) mMeta.findViewById(R.id.bl_credit_meta);
    mCreditMeta.setVisibility(Bypass.receipt.getCreditUsed() > 0.0 ? View.VISIBLE : View.GONE);

    mButtonTweet = (ImageButton) findViewById(R.id.bl_tweet);
    mButtonTweet.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The tweet text is the bl_twitter_blurb format string filled with the venue's team names
        // joined by ", ". It is opened as an ACTION_VIEW intent on the tweet URL.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("https://twitter.com/intent/tweet?text=%s", String.format(getResources().getString(R.string.bl_twitter_blurb), Bypass.stringify(Bypass.venue.getTeams(), ", "))))));
      }
    });

    mPrompt = (TextView) findViewById(R.id.bl_prompt);
    // In-seat orders name the section, row and seat from Bypass; other orders name the receipt's
    // concession and its description.
    mPrompt.setText(Bypass.receipt.isInseat()
        ? String.format("Your order will be delivered to your seat (Section %s, Row %s, Seat %s) in approximately %s minutes.", Bypass.section.getName(), Bypass.row.getName(), Bypass.seat, Bypass.receipt.getWaitTime())
        : String.format("Your order will be ready for pick-up in about %s minutes at %s, %s.", Bypass.receipt.getWaitTime(), Bypass.receipt.getConcession().getName(), Bypass.receipt.getConcession().getDescription()));

    mName = (TextView) findViewById(R.id.bl_name);
    mName.setText(Bypass.receipt.getName());
    mNumber = (TextView) findViewById(R.id.bl_number);
    mNumber.setText(String.format("Order ID: %s", Bypass.receipt.getFriendlyId()));

    mSubtotal = (TextView) mMeta.findViewById(R.id.bl_subtotal);
    // Amounts are printed with two decimals, so 4.5 shows as "$4.50".
    mSubtotal.setText(String.format("$%.2f", Bypass.receipt.getSubtotal()));
    mSurcharge = (TextView) mMeta.findViewById(R.id.bl_surcharge);
    mSurcharge.setText(String.format("$%.2f", Bypass.receipt.getSurcharge()));
    mTip = (TextView) mMeta.findViewById(R.id.bl_tip);
    mTip.setText(String.format("$%.2f", Bypass.receipt.getTip()));
    mCredits = (TextView) mMeta.findViewById(R.id.bl_credit);
    mCredits.setText(String.format("$%.2f", Bypass.receipt.getCreditUsed()));
    mTotal = (TextView) mMeta.findViewById(R.id.bl_total);
    mTotal.setText(String.format("$%.2f", Bypass.receipt.getTotal()));

    mListView = (ListView) findViewById(R.id.bl_items);
    // Added before setAdapter, and the false argument keeps the totals footer from being
    // selectable.
    mListView.addFooterView(mMeta, null, false);
    mListView.setAdapter(new CartsArrayAdapter(this, Bypass.cart.getItems()));

    // Once per receipt: a recreated screen has a saved state and has deducted it already.
    if (savedInstanceState == null && Bypass.receipt.getCreditUsed() > 0.0)
      saveUserCredits(Bypass.venue, Bypass.user, Bypass.receipt.getCreditUsed());
  }

  @Override
  public void onBackPressed() {
    // This does not call super, so back never finishes this activity directly.
    // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing MainActivity, including
    // this one.
    Bypass.mainFragments.clear();

    setResult(RESULT_OK);
    startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getSupportMenuInflater().inflate(R.menu.bl_receipt, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.menu_done) {
      setResult(RESULT_OK);
      finish();
    }

    return super.onOptionsItemSelected(item);
  }

  private boolean saveUserCredits(Venues venue, Users user, double credit) {
    // Users.updateAvailableCredits builds the user to store from the venue, user and credit. The
    // method returns whether the commit succeeded, which onCreate ignores.
    return getSharedPreferences("WeltaVel", MODE_PRIVATE).edit().putString("user", Users.updateAvailableCredits(venue, user, credit).toJson()).commit();
  }
}
