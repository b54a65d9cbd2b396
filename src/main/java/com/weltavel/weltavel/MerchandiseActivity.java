/*
 * Shows the current catalog's merchandise in a pull-to-refresh list and mirrors the shared cart
 * count in an action-bar badge. The activity registers itself as the cart listener, so cart
 * changes arrive through cleared, itemAdded and itemRemoved. Pulling the list calls
 * runShowCatalogs for the current concession, and a non-null result replaces both Bypass.catalog
 * and the adapter's contents. A tap on an item opens it in DetailActivity. Leaving through the cart
 * (here or on the item's screen) returns RESULT_OK, and leaving through the home icon returns
 * RESULT_CANCELED.
 */
package com.weltavel.weltavel;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.weltavel.weltavel.helpers.MerchandisesArrayAdapter;
import com.weltavel.weltavel.models.Carts;
import com.weltavel.weltavel.models.Catalogs;
import com.weltavel.weltavel.models.Items;
import com.markupartist.android.widget.PullToRefreshListView;

public class MerchandiseActivity extends SherlockListActivity implements Carts.OnCartsListener {
  private MerchandisesArrayAdapter mMerchandisesArrayAdapter;
  private PullToRefreshListView mPullToRefreshListView;
  private ActionBar mActionBar;

  private RelativeLayout mCartIndicator;
  private LinearLayout mCartSeal;
  private TextView mQuantity;

  /**
   * Holds the one pending catalog request. It is non-null from creation until its result or
   * cancellation callback clears it, which blocks duplicate requests from repeated pulls.
   */
  private Catalogs.ShowCatalogs mShowCatalogs;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.bl_merchandise);
    // The cart callbacks below write to mQuantity and mCartSeal, which are assigned only in
    // onCreateOptionsMenu, so they rely on the menu having been created first.
    Bypass.cart.setOnCartsMerchandiseListener(this);

    mActionBar = getSupportActionBar();
    mActionBar.setDisplayShowTitleEnabled(false);
    mActionBar.setHomeButtonEnabled(true);
    mActionBar.setIcon(R.drawable.bl_done);

    mMerchandisesArrayAdapter = new MerchandisesArrayAdapter(this, Bypass.catalog.getMerchandise());
    setListAdapter(mMerchandisesArrayAdapter);

    mPullToRefreshListView = (PullToRefreshListView) getListView();
    mPullToRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
      public void onRefresh() {
        runShowCatalogs(Bypass.concession.getId());
      }
    });
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getSupportMenuInflater().inflate(R.menu.bl_merchandise, menu);

    // The badge views come from the menu item's custom action view, so a tap on the badge is
    // handled by this click listener rather than by onOptionsItemSelected.
    mCartIndicator = (RelativeLayout) menu.findItem(R.id.menu_cart).getActionView().findViewById(R.id.menu_cart);
    mCartIndicator.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        setResult(RESULT_OK);
        finish();
      }
    });

    mCartSeal = (LinearLayout) menu.findItem(R.id.menu_cart).getActionView().findViewById(R.id.bl_cart_seal);
    mQuantity = (TextView) menu.findItem(R.id.menu_cart).getActionView().findViewById(R.id.bl_cart_quantity);

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.menu_cart) {
      setResult(RESULT_OK);
      finish();
    }

    // The home icon, drawn with the done image set in onCreate, exits with RESULT_CANCELED while
    // the cart exits with RESULT_OK, so the caller can tell the two exits apart.
    if (item.getItemId() == android.R.id.home) {
      setResult(RESULT_CANCELED);
      finish();
    }

    return super.onOptionsItemSelected(item);
  }

  /** A tap on an item shows it on its own screen. */
  @Override
  protected void onListItemClick(ListView list, View view, int position, long id) {
    Bypass.item = (Items) list.getItemAtPosition(position);
    startActivityForResult(new Intent(this, DetailActivity.class), 14556);
  }

  /** Back from an item: the cart badge is this screen's again, and the item's cart icon leads on to the cart. */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    Bypass.cart.setOnCartsMerchandiseListener(this);
    if (resultCode == RESULT_OK) {
      setResult(RESULT_OK);
      finish();
    }
  }

  @Override
  public void cleared() {
    mQuantity.setText(String.valueOf(0));
    mCartSeal.setVisibility(View.GONE);
  }

  @Override
  public void itemAdded(Items item) {
    mQuantity.setText(String.valueOf(Bypass.cart.getCount()));
    mCartSeal.setVisibility(View.VISIBLE);
  }

  @Override
  public void itemRemoved(Items item) {
    mQuantity.setText(String.valueOf(Bypass.cart.getCount()));
    // Example: removing one of two items leaves a count of 1 and the seal stays visible. Removing
    // the last one gives 0 and hides the seal.
    mCartSeal.setVisibility(Bypass.cart.getCount() == 0 ? View.GONE : View.VISIBLE);
  }

  @Override
  public void showSides(Items entree) { }

  @Override
  public void showToppings(Items entree) { }

  private void runShowCatalogs(String concession) {
    // A pull made while a request is still pending does nothing here.
    if (mShowCatalogs == null) {
      mShowCatalogs = new Catalogs.ShowCatalogs(concession, new Catalogs.ShowCatalogs.OnResultListener() {
        private ProgressDialog loading;

        @Override
        public void onPreExecute() {
          loading = ProgressDialog.show(MerchandiseActivity.this, "", "Loading. Please wait...", true, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
              // The dialog was shown as cancelable, so backing out of it calls cancel(true) on the
              // pending request.
              mShowCatalogs.cancel(true);
            }
          });
        }

        @Override
        public void onPostExecute(Catalogs catalog) {
          // A null catalog leaves the list and Bypass.catalog unchanged, but the refresh header
          // below is still reset.
          if (catalog != null) {
            Bypass.catalog = catalog;

            mMerchandisesArrayAdapter.clear();
            for (Items entree : catalog.getMerchandise())
              mMerchandisesArrayAdapter.add(entree);
            mMerchandisesArrayAdapter.notifyDataSetChanged();
          }

          mPullToRefreshListView.onRefreshComplete();

          loading.dismiss();
          // Clearing the field lets the next pull start a new request.
          mShowCatalogs = null;
        }

        @Override
        public void onCancelled() {
          mPullToRefreshListView.onRefreshComplete();
          loading.dismiss();
          mShowCatalogs = null;
        }
      });
    }
  }
}
