/*
 * Drives the main ordering screen: a view pager whose page 0 picks the venue and seat, pages 1 to
 * 3 show menus and page 4 shows the cart, with a sliding drawer list under the pager and a
 * settings menu behind it. Venue lists arrive from a location-based or full lookup and fill the
 * drawer; picking a venue fetches its concessions, and picking a concession or seat fetches a
 * catalog, whose first arrival adds the four later pages. Cart callbacks recompute the quantity
 * badge, subtotal, surcharge and total straight into CartFragment's static views. Most state lives
 * in static fields of Bypass that the fragments share. Each background task field doubles as a
 * guard, so only one task of each kind is pending at a time.
 */
package com.weltavel.weltavel;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.weltavel.weltavel.fragments.AlcoholFragment;
import com.weltavel.weltavel.fragments.CartFragment;
import com.weltavel.weltavel.fragments.DrinkFragment;
import com.weltavel.weltavel.fragments.EatFragment;
import com.weltavel.weltavel.fragments.SeatFragment;
import com.weltavel.weltavel.helpers.CartsArrayAdapter;
import com.weltavel.weltavel.helpers.LazyLoader;
import com.weltavel.weltavel.helpers.SimpleViewPagerAdapter;
import com.weltavel.weltavel.helpers.VenuesArrayAdapter;
import com.weltavel.weltavel.models.Carts;
import com.weltavel.weltavel.models.Catalogs;
import com.weltavel.weltavel.models.Concessions;
import com.weltavel.weltavel.models.Items;
import com.weltavel.weltavel.models.Rows;
import com.weltavel.weltavel.models.Sections;
import com.weltavel.weltavel.models.Users;
import com.weltavel.weltavel.models.Venues;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Besides the activity lifecycle, this class receives the cart callbacks and the seat, venue and
 * catalog callbacks from SeatFragment, so all cross-fragment updates pass through here.
 */
public class MainActivity extends SlidingFragmentActivity implements Carts.OnCartsListener, SeatFragment.OnCatalogsListener, SeatFragment.OnSeatInformationListener, SeatFragment.OnVenuesListener {
  /**
   * Request codes passed to startActivityForResult for the login and signup screens.
   */
  private static final int LOGIN = 14550;
  private static final int SIGNUP = 14551;

  /**
   * Five minutes in milliseconds, the oldest a last known GPS fix may be before a network update
   * is requested instead.
   */
  private static final long MINUTES = 5 * 60 * 1000;
  /**
   * Five seconds in milliseconds, given to requestLocationUpdates as the minimum time between
   * network updates.
   */
  private static final long SECONDS = 5 * 1000;

  /**
   * Fallback portraits; one is picked at random whenever a venue has no portrait path.
   */
  private static final int[] stadiums = {
      R.drawable.stadium0, R.drawable.stadium1, R.drawable.stadium2, R.drawable.stadium3,
      R.drawable.stadium4, R.drawable.stadium5, R.drawable.stadium6
    };

  private ActionBar mActionBar;
  private LinearLayout mLoggedIn;
  private LinearLayout mLoggedOut;
  private RelativeLayout mCartIndicator;
  private LinearLayout mCartSeal;
  private PagerTitleStrip mPagerStrip;
  private RelativeLayout mMainBackground;
  private LinearLayout mSettingsBackground;
  /**
   * The section, row and seat buttons are handed over by the SeatFragment callbacks, so they stay
   * null until the user has chosen each one; every use checks all three first.
   */
  private Button mButtonSection;
  private Button mButtonRow;
  private Button mButtonSeat;
  private ListView mListView;
  private SlidingDrawer mSlidingDrawer;
  private SlidingMenu mSlidingMenu;
  private TextView mTextHandle;
  private ViewPager mViewPager;
  private ViewPager.OnPageChangeListener mPageChangeListener;
  private ImageView mVenuePortrait;
  private ImageView mStatus;
  private ImageView mIndicator;
  private TextView mQuantity;
  private TextView mAccountHeader;
  private TextView mContactHeader;
  private TextView mAboutHeader;
  private TextView mSignup;
  private TextView mLogin;
  private TextView mLogout;
  private TextView mAccount;
  private TextView mSupport;
  private TextView mFeedback;
  private TextView mCards;
  private TextView mHistory;
  private TextView mAbout;
  private TextView mFaq;
  private TextView mTerms;
  private TextView mVersion;
  /**
   * The footer currently attached to the drawer list; it toggles between the nearby and all-venues
   * lookups, and it is swapped each time a venue lookup completes.
   */
  private View mFooterView;

  /**
   * Each task field is non-null only while that task is pending; the run methods build a new task
   * only when the field is null, and the task's listeners reset it to null on completion or
   * cancel.
   */
  private Venues.ShowVenues mShowVenues;
  private Venues.IndexVenues mIndexVenues;
  private Catalogs.ShowCatalogs mShowCatalogs;

  private LocationManager mLocationManager;
  /**
   * Last fix read from the GPS provider in runLastKnownLocation, used directly only when it is
   * recent enough.
   */
  private Location mLastKnown;
  /**
   * Adapter owned by CartFragment, fetched lazily because the cart page does not exist until the
   * first catalog has arrived.
   */
  private CartsArrayAdapter mCartsArrayAdapter;

  /** Generates new Activity. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The content view and the behind view must be set before getSlidingMenu and findViewById are
    // used below.
    super.onCreate(savedInstanceState);

    // Set up the main view and sliding menu.
    setContentView(R.layout.bl_main);
    // The behind layout holds the settings menu; its views are later found through getSlidingMenu
    // rather than the activity.
    setBehindContentView(R.layout.bl_settings);

    // Set up our top level fragment.
    if (Bypass.mainFragments.size() == 0) Bypass.mainFragments.add(
        Fragment.instantiate(this, SeatFragment.class.getName())
    );

    // Set the action bar to show no title.
    mActionBar = getSupportActionBar();
    // Title is hidden so the action bar shows only its icons and menu items.
    mActionBar.setDisplayShowTitleEnabled(false);

    // Set up sliding menu configurations.
    mSlidingMenu = getSlidingMenu();
    // The behind offset leaves part of the main content visible while the settings menu is open.
    mSlidingMenu.setBehindOffset(86);
    mSlidingMenu.setShadowWidth(8);
    mSlidingMenu.setShadowDrawable(R.drawable.bl_drop_shadow);

    // Set up main list view with default listener.
    mListView = (ListView) findViewById(R.id.bl_content);
    // Default drawer listener, used until a page change installs a page-specific one; it decides
    // what a tap means from the current pager page.
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(
          AdapterView<?> parent, View view, int position, long id
      ) {
        // Page 0 lists venues and pages 1 to 3 list concessions; taps on the cart page do nothing.
        switch (mViewPager.getCurrentItem()) {
          case 0:
            // The tapped item is cast straight to Venues, so the list must hold venue rows on page
            // 0; a tap on a footer row would not yield a venue.
            Bypass.venue = (Venues) parent.getItemAtPosition(position);
            // The cart is emptied every time the venue changes.
            Bypass.cart.clear();

            // Seat buttons fall back to their hint text because a section, row and seat from the
            // previous venue no longer apply.
            if (mButtonSection != null && mButtonRow != null && mButtonSeat != null) {
              mButtonSection.setText(getResources().getString(R.string.bl_hint_section));
              mButtonRow.setText(getResources().getString(R.string.bl_hint_row));
              mButtonSeat.setText(getResources().getString(R.string.bl_hint_seat));
            }

            // The drawer handle always names the current venue or concession with an "@ " prefix.
            mTextHandle.setText(String.format("@ %s", Bypass.venue.getName()));
            mSlidingDrawer.animateClose();

            // A venue with a non-empty portrait path gets that path appended to one of three
            // server bases chosen by Bypass.IS_PRODUCTION and Bypass.IS_LOCAL; an empty or null
            // path falls back to a stock stadium image.
            if (Bypass.venue.getPortraitUrl() != null &&
                Bypass.venue.getPortraitUrl().length() > 0) new LazyLoader(
              MainActivity.this
            ).loadImage(mVenuePortrait, String.valueOf(
              Bypass.IS_PRODUCTION ?
                "https://quickserve.example" : Bypass.IS_LOCAL ?
                    "http://192.168.1.128:3000" : "http://test.quickserve.example"
              ).concat(Bypass.venue.getPortraitUrl()), 480
            );
            else {
              // nextInt(7) returns 0 to 6, so every index into stadiums is valid.
              int random = new Random().nextInt(stadiums.length);
              mVenuePortrait.setImageResource(stadiums[random]);
            }

            // The venue picked from the list is refetched so that Bypass.concessions holds its
            // concessions before a menu page is opened.
            runIndexVenues(Bypass.venue.getId());
          break;
          // Menu pages share one branch; the concession choice replaces the cart contents just as
          // a venue change does.
          case 1: case 2: case 3:
            Bypass.concession = (Concessions) parent.getItemAtPosition(position);
            Bypass.cart.clear();
            mTextHandle.setText(String.format("@ %s", Bypass.concession.getName()));
            mSlidingDrawer.animateClose();

            // The status image shows only for a concession whose status equals "closed" ignoring
            // case; any other status hides it.
            if (Bypass.concession.getStatus().equalsIgnoreCase("closed")) {
              // The show animation runs only when the image is moving from GONE to VISIBLE, so
              // choosing another closed concession does not replay it.
              if (mStatus.getVisibility() == View.GONE) mStatus.startAnimation(
                  AnimationUtils.loadAnimation(
                      getApplicationContext(), R.anim.show_status
                  )
              );

              mStatus.setVisibility(View.VISIBLE);
            } else {
              // Likewise, the hide animation plays only when the image is actually visible.
              if (mStatus.getVisibility() == View.VISIBLE) mStatus.startAnimation(
                  AnimationUtils.loadAnimation(
                      getApplicationContext(), R.anim.hide_status
                  )
              );

              mStatus.setVisibility(View.GONE);
            }

            // Reloads the menu pages for the newly chosen concession.
            runShowCatalogs(Bypass.concession.getId());
          break;
        }
      }
    });

    // Configure the strip for style and background.
    mPagerStrip = (PagerTitleStrip) findViewById(R.id.bl_strip);

    // Configure the main background view.
    mMainBackground = (RelativeLayout) findViewById(R.id.bl_main);

    // Configure the drawer, status, indicator and handle views.
    mSlidingDrawer = (SlidingDrawer) findViewById(R.id.bl_drawer);
    mStatus = (ImageView) findViewById(R.id.bl_status);
    mIndicator =(ImageView) findViewById(R.id.bl_indicator);
    mTextHandle = (TextView) findViewById(R.id.bl_handle);

    // Set up the view pager with adapter.
    mViewPager = (ViewPager) findViewById(R.id.bl_pager);
    // The adapter reads its pages from Bypass.mainFragments, which holds only the seat page until
    // a catalog arrives.
    mViewPager.setAdapter(
        new SimpleViewPagerAdapter(getSupportFragmentManager())
    );
    mViewPager.setCurrentItem(0);
    // With a limit of 4, all five pages stay alive once they exist, so switching pages never
    // recreates a fragment.
    mViewPager.setOffscreenPageLimit(4);
    // Each page change rebinds the shared drawer list and its listener, because the same ListView
    // shows venues, concessions, sides or toppings depending on context.
    mViewPager.setOnPageChangeListener(mPageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrollStateChanged(int state) {}

      @Override
      public void onPageScrolled(
          int position, float positionOffset, int positionOffsetPixels
      ) {}

      @Override
      public void onPageSelected(int position) {
        switch (position) {
          // On the seat page the drawer is hidden outright when Bypass.VENUE_ID is set; otherwise
          // the list is rebuilt from the stored venues.
          case 0:
            if (Bypass.VENUE_ID != null) {
              // The hide animation runs only if the drawer is visible, so repeated visits to page
              // 0 do not replay it.
              if (mSlidingDrawer.getVisibility() == View.VISIBLE) {
                mSlidingDrawer.startAnimation(
                    AnimationUtils.loadAnimation(
                        MainActivity.this, R.anim.hide_drawer
                    )
                );
                mSlidingDrawer.setVisibility(View.GONE);
              }
            } else {
              // Nothing is rebound until a venue with a name exists, so the list keeps its current
              // adapter during the first lookup.
              if (Bypass.venue != null && Bypass.venue.getName() != null) {
                mTextHandle.setText(String.format("@ %s", Bypass.venue.getName()));

                // Removing before adding keeps exactly one footer; the footer is re-added as
                // selectable so taps on it reach its own click listener.
                if (mFooterView != null) {
                  mListView.removeFooterView(mFooterView);
                  mListView.addFooterView(mFooterView, null, true);
                }

                // Setting the adapter after the footer is in place lets the list wrap it with the
                // footer row.
                mListView.setAdapter(new VenuesArrayAdapter(
                    MainActivity.this, Bypass.venues
                ));
                // This listener repeats the default venue handling so venue taps behave the same
                // after the list has been rebound for concessions.
                mListView.setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                      @Override
                      public void onItemClick(
                          AdapterView<?> parent, View view,
                          int position, long id
                      ) {
                        Bypass.venue = (Venues) parent.getItemAtPosition(position);
                        Bypass.cart.clear();

                        if (mButtonSection != null && mButtonRow != null && mButtonSeat != null) {
                          mButtonSection.setText(getResources().getString(R.string.bl_hint_section));
                          mButtonRow.setText(getResources().getString(R.string.bl_hint_row));
                          mButtonSeat.setText(getResources().getString(R.string.bl_hint_seat));
                        }

                        mTextHandle.setText(String.format("@ %s", Bypass.venue.getName()));
                        mSlidingDrawer.animateClose();

                        // Same portrait rule as above: a non-empty path loads from the chosen
                        // server, otherwise a random stadium is used.
                        if (Bypass.venue.getPortraitUrl() != null &&
                            Bypass.venue.getPortraitUrl().length() > 0) new LazyLoader(
                          MainActivity.this
                        ).loadImage(mVenuePortrait, String.valueOf(
                          Bypass.IS_PRODUCTION ?
                            "https://quickserve.example" : Bypass.IS_LOCAL ?
                                "http://192.168.1.128:3000" : "http://test.quickserve.example"
                          ).concat(Bypass.venue.getPortraitUrl()), 480
                        );
                        else {
                          int random = new Random().nextInt(stadiums.length);
                          mVenuePortrait.setImageResource(stadiums[random]);
                        }

                        // Refetches the tapped venue so its concessions replace
                        // Bypass.concessions.
                        runIndexVenues(Bypass.venue.getId());
                      }
                    }
                );
              }

              // The drawer is made visible even when no venue exists yet, showing whatever the
              // list currently holds.
              mSlidingDrawer.setVisibility(View.VISIBLE);
            }

            // The closed status only concerns concessions, so it is always hidden on the seat
            // page.
            if (mStatus.getVisibility() == View.VISIBLE) mStatus.startAnimation(
                AnimationUtils.loadAnimation(getApplicationContext(), R.anim.hide_status)
            );

            mStatus.setVisibility(View.GONE);
          break;
          // Menu pages list concessions; the cart adapter is fetched here because these pages
          // exist only after CartFragment has been created.
          case 1: case 2: case 3:
            mCartsArrayAdapter = CartFragment.getArrayAdapter();

            // Without a named concession the list keeps its previous adapter, but the drawer is
            // still shown below.
            if (Bypass.concession != null && Bypass.concession.getName() != null) {
              mTextHandle.setText(String.format("@ %s", Bypass.concession.getName()));

              // The venue footer does not belong in a concession list, so it is dropped before the
              // new adapter is set.
              if (mFooterView != null) mListView.removeFooterView(mFooterView);

              // Concessions are shown with the platform's one-line layout, using each item's
              // toString for the row text.
              mListView.setAdapter(new ArrayAdapter<Concessions>(
                  MainActivity.this, android.R.layout.simple_list_item_1, Bypass.concessions
              ));
              // Taps now pick a concession: the cart is cleared, the closed status is updated and
              // the concession's catalog is loaded.
              mListView.setOnItemClickListener(
                  new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(
                        AdapterView<?> parent, View view, int position, long id
                    ) {
                      Bypass.concession = (Concessions) parent.getItemAtPosition(position);
                      Bypass.cart.clear();
                      mTextHandle.setText(String.format("@ %s", Bypass.concession.getName()));
                      mSlidingDrawer.animateClose();

                      if (Bypass.concession.getStatus().equalsIgnoreCase("closed")) {
                        if (mStatus.getVisibility() == View.GONE) mStatus.startAnimation(
                            AnimationUtils.loadAnimation(
                                getApplicationContext(), R.anim.show_status
                            )
                        );

                        mStatus.setVisibility(View.VISIBLE);
                      } else {
                        if (mStatus.getVisibility() == View.VISIBLE) mStatus.startAnimation(
                            AnimationUtils.loadAnimation(
                                getApplicationContext(), R.anim.hide_status
                            )
                        );

                        mStatus.setVisibility(View.GONE);
                      }

                      runShowCatalogs(Bypass.concession.getId());
                    }
                  }
              );

              // Reflects the current concession's status as soon as a menu page is shown, not just
              // after a tap.
              if (Bypass.concession.getStatus().equalsIgnoreCase("closed")) {
                if (mStatus.getVisibility() == View.GONE) mStatus.startAnimation(
                    AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.show_status
                    )
                );

                mStatus.setVisibility(View.VISIBLE);
              } else {
                if (mStatus.getVisibility() == View.VISIBLE) mStatus.startAnimation(
                    AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.hide_status
                    )
                );

                mStatus.setVisibility(View.GONE);
              }
            }

            // The drawer is visible on every menu page even if no concession has been chosen.
            mSlidingDrawer.setVisibility(View.VISIBLE);
          break;
          // On the cart page both the status image and the drawer are hidden, each animation
          // playing only when the view was visible.
          case 4:
            if (mStatus.getVisibility() == View.VISIBLE) mStatus.startAnimation(
                AnimationUtils.loadAnimation(getApplicationContext(), R.anim.hide_status)
            );

            mStatus.setVisibility(View.GONE);

            if (mSlidingDrawer.getVisibility() == View.VISIBLE) {
              mSlidingDrawer.startAnimation(
                  AnimationUtils.loadAnimation(
                      MainActivity.this, R.anim.hide_drawer
                  )
              );
              mSlidingDrawer.setVisibility(View.GONE);
            }
          break;
        }
      }
    });

    // Configure the sliding menu top views.
    mLoggedIn = (LinearLayout) getSlidingMenu().findViewById(R.id.bl_logged_in);
    // These views live in the behind layout, so they are looked up through the sliding menu rather
    // than the activity.
    mLoggedOut = (LinearLayout) getSlidingMenu().findViewById(R.id.bl_logged_out);
    mSettingsBackground = (LinearLayout) getSlidingMenu().findViewById(R.id.bl_settings);
    mAccountHeader = (TextView) getSlidingMenu().findViewById(R.id.bl_account_header);
    mContactHeader = (TextView) getSlidingMenu().findViewById(R.id.bl_contact_header);
    mAboutHeader = (TextView) getSlidingMenu().findViewById(R.id.bl_about_header);

    // Configure the sliding menu login button.
    mLogin = (TextView) getSlidingMenu().findViewById(R.id.bl_menu_login);
    // Login opens for a result; onActivityResult decides what to do with it.
    mLogin.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        startActivityForResult(new Intent(
            MainActivity.this, LoginActivity.class
        ), LOGIN);
      }
    });

    // Configure the sliding menu logout button.
    mLogout = (TextView)getSlidingMenu().findViewById(R.id.bl_logout);
    // Logout clears every key in the WeltaVel preferences, including the token and stored user
    // that onResume reads.
    mLogout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        getSharedPreferences("WeltaVel", 0).edit().clear().commit();
        // With Bypass.VENUE_ID set this activity simply closes; otherwise the splash screen is
        // started and this activity stays in the back stack.
        if (Bypass.VENUE_ID != null) finish();
        else startActivity(new Intent(MainActivity.this, SplashActivity.class));
      }
    });

    // Configure the sliding menu signup button.
    mSignup = (TextView) getSlidingMenu().findViewById(R.id.bl_menu_signup);
    mSignup.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        startActivityForResult(new Intent(
            MainActivity.this, SignupActivity.class
        ), SIGNUP);
      }
    });

    // Configure the sliding menu account button.
    mAccount = (TextView) getSlidingMenu().findViewById(R.id.bl_account);
    // The remaining menu entries each start their own screen, with no result expected.
    mAccount.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        startActivity(new Intent(MainActivity.this, AccountActivity.class));
      }
    });

    // Configure the sliding menu support button.
    mSupport = (TextView) getSlidingMenu().findViewById(R.id.bl_support);
    mSupport.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        startActivity(new Intent(MainActivity.this, SupportActivity.class));
      }
    });

    // Configure the sliding menu feedback button.
    mFeedback = (TextView) getSlidingMenu().findViewById(R.id.bl_feedback);
    mFeedback.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        startActivity(new Intent(MainActivity.this, FeedbackActivity.class));
      }
    });

    // Configure the sliding menu cards button.
    mCards = (TextView) getSlidingMenu().findViewById(R.id.bl_cards);
    mCards.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        startActivity(new Intent(MainActivity.this, CardActivity.class));
      }
    });

    // Configure the sliding menu history button.
    mHistory = (TextView) getSlidingMenu().findViewById(R.id.bl_history);
    mHistory.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        startActivity(new Intent(MainActivity.this, HistoryActivity.class));
      }
    });

    // Configure the sliding menu about button.
    mAbout = (TextView) getSlidingMenu().findViewById(R.id.bl_about);
    mAbout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // Web pages open in WebActivity, which receives the page address and a title through the
        // "address" and "title" extras.
        startActivity(new Intent(
            MainActivity.this, WebActivity.class
        ).putExtra(
          "address", "http://quickserve.example/pages/about"
        ).putExtra("title", "About Us"));
      }
    });

    // Configure the sliding menu faq button.
    mFaq = (TextView) getSlidingMenu().findViewById(R.id.bl_faq);
    mFaq.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        startActivity(new Intent(
            MainActivity.this, WebActivity.class
        ).putExtra(
          "address", "http://m.quickserve.example/faq"
        ).putExtra("title", "Frenquently Asked Questions"));
      }
    });

    // Configure the sliding menu terms button.
    mTerms = (TextView) getSlidingMenu().findViewById(R.id.bl_terms);
    mTerms.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        startActivity(new Intent(
            MainActivity.this, WebActivity.class
        ).putExtra(
          "address", "http://quickserve.example/privacy"
        ).putExtra("title", "Terms & Conditions"));
      }
    });

    // Configure the sliding menu version display.
    mVersion = (TextView) getSlidingMenu().findViewById(R.id.bl_version);
    // getPackageInfo throws a checked exception, so the version lookup is wrapped; on failure the
    // text view keeps its layout text.
    try {
      // With Bypass.VENUE_ID set the version shown is fixed in code; otherwise it comes from the
      // installed package.
      mVersion.setText(Bypass.VENUE_ID != null ?
          String.format("v%s", "3.0.5") : String.format(
          "v%s", getPackageManager().getPackageInfo(getPackageName(), 0
      ).versionName));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /** Runs during each resume in back stack. */
  @Override
  public void onResume() {
    // The "initial" flag defaults to true, so the overlay appears on every resume until something
    // stores false under that key.
    if (getSharedPreferences(
        "WeltaVel", 0
    ).getBoolean("initial", true)) {
      // A pending venue lookup is cancelled before the overlay starts, so its result is not
      // applied behind the overlay.
      if (mShowVenues != null) mShowVenues.cancel(true);
      startActivity(new Intent(
          getApplicationContext(), OverlayActivity.class
      ));
    }

    // A stored token is the sole login test: with a token the logged-in block shows and the
    // logged-out block hides, and the reverse without one.
    mLoggedIn.setVisibility(getSharedPreferences(
        "WeltaVel", 0
    ).getString(
        "token", null) != null ? View.VISIBLE : View.GONE
    );
    mLoggedOut.setVisibility(getSharedPreferences(
        "WeltaVel", 0
    ).getString(
        "token", null) == null ? View.VISIBLE : View.GONE
    );

    // The stored user JSON is parsed again on each resume, so Bypass.user follows logins and
    // logouts made on other screens.
    if (getSharedPreferences(
        "WeltaVel", 0
    ).getString("user", null) != null)
      Bypass.user = Users.fromJson(getSharedPreferences(
          "WeltaVel", 0
    ).getString("user", null));

    // Partner styling is reapplied on every resume, after the login blocks are set.
    applyPartnerCustomizations();

    super.onResume();
  }

  /** Stops a pending network location request when the screen goes away. */
  @Override
  protected void onDestroy() {
    if (mLocationManager != null) mLocationManager.removeUpdates(mCoarse);
    super.onDestroy();
  }

  /** Allows back button controls for sliding menu state. */
  @Override
  public void onBackPressed() {
    // Back steps out one layer at a time: close the settings menu, then the drawer, then move one
    // page left, and only on page 0 leave the activity.
    if (mSlidingMenu.isBehindShowing()) showAbove();
    else if (mSlidingDrawer.isOpened()) mSlidingDrawer.animateClose();
    else if (mViewPager.getCurrentItem() != 0)
      mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
    else super.onBackPressed();
  }

  /**
   * Only RESULT_OK results are routed by request code; any other result, whatever the request,
   * sends the pager back to the seat page.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        // The cases branch on the numeric codes 14550 to 14555; LOGIN and SIGNUP are the first two.
        case 14550: case 14551:
          Toast.makeText(
              getApplicationContext(), "Logged in...", Toast.LENGTH_SHORT
          ).show();
        break;
        case 14552:
          Toast.makeText(
              getApplicationContext(), "Card added...", Toast.LENGTH_SHORT
          ).show();
        break;
        // After a receipt the order is done: the cart is emptied, the first menu page is shown and
        // the concession's catalog is reloaded, which requires Bypass.concession to be set.
        case 14553:
          Bypass.cart.clear();
          mViewPager.setCurrentItem(1, true);
          runShowCatalogs(Bypass.concession.getId());
        break;
        // The receipt is started with request 14553, so its OK result lands in the case above.
        case 14554:
          startActivityForResult(new Intent(
              this, ReceiptActivity.class
          ), 14553);
        break;
        // The merchandise screen's result (started with 14555 in onCatalogsUpdated) leads to the
        // cart page.
        case 14555:
          mViewPager.setCurrentItem(4, true);
        break;
      }
    } else mViewPager.setCurrentItem(0, true);
  }

  /** Called as menu gets ready to be displayed. */
  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Only one of the login and logout entries is visible at a time, chosen by whether a token is
    // stored.
    MenuItem login = menu.findItem(R.id.menu_login);
    MenuItem logout = menu.findItem(R.id.menu_logout);
    if (getSharedPreferences(
        "WeltaVel", 0
    ).getString(
        "token", null) != null) {
      login.setVisible(false);
      logout.setVisible(true);
    } else {
      login.setVisible(true);
      logout.setVisible(false);
    }

    return super.onPrepareOptionsMenu(menu);
  }

  /** Called during the initialization of the menu. */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the assigned menu.
    getSupportMenuInflater().inflate(R.menu.bl_menu_fragment, menu);

    // Initialize cart indicator, seal and quantity.
    mCartIndicator = (RelativeLayout) (
        menu.findItem(R.id.menu_cart)
    ).getActionView().findViewById(R.id.menu_cart);
    // The cart icon always requests page 4; when only the seat page exists, a toast first asks for
    // seat information.
    mCartIndicator.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (Bypass.mainFragments.size() == 1)
          Toast.makeText(
              MainActivity.this, "Please enter your seat information...",
              Toast.LENGTH_SHORT
          ).show();

        mViewPager.setCurrentItem(4, true);
      }
    });
    // The seal and quantity views are kept so the cart callbacks can update the badge; they exist
    // only after this method has run.
    mCartSeal = (LinearLayout) (
        menu.findItem(R.id.menu_cart)
    ).getActionView().findViewById(R.id.bl_cart_seal);
    mQuantity = (TextView) (
        menu.findItem(R.id.menu_cart)
    ).getActionView().findViewById(R.id.bl_cart_quantity);

    return super.onCreateOptionsMenu(menu);
  }

  /** Called when an item in the menu is selected. */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The checks are separate ifs, not else-ifs, and every path falls through to the superclass
    // call; both home and settings toggle the sliding menu.
    if (item.getItemId() == android.R.id.home) toggle();
    if (item.getItemId() == R.id.menu_login)
      startActivityForResult(new Intent(
          this, LoginActivity.class
      ), LOGIN);
    // Same logout as the sliding menu entry: clear all preferences, then finish or go to splash
    // depending on Bypass.VENUE_ID.
    if (item.getItemId() == R.id.menu_logout) {
      getSharedPreferences("WeltaVel", 0).edit().clear().commit();
      if (Bypass.VENUE_ID != null) finish();
      else startActivity(new Intent(this, SplashActivity.class));
    }
    // Refresh reloads what the current page shows: a location lookup on page 0, the current
    // concession's catalog on menu pages, and nothing on the cart page.
    if (item.getItemId() == R.id.menu_refresh) {
      switch (mViewPager.getCurrentItem()) {
        case 0: runLastKnownLocation(); break;
        case 1: case 2: case 3: runShowCatalogs(Bypass.concession.getId()); break;
      }
    }
    if (item.getItemId() == R.id.menu_settings) toggle();
    // Sharing sends the bl_share string as plain text through the system chooser.
    if (item.getItemId() == R.id.menu_share)
      startActivity(Intent.createChooser(
          new Intent(Intent.ACTION_SEND).setType("text/plain")
          .putExtra(Intent.EXTRA_TEXT, getString(R.string.bl_share)),
          "Share Quickserve"
      ));
    return super.onOptionsItemSelected(item);
  }

  /**
   * Called when the cart is emptied; the badge is forced to 0 and hidden, and the totals are
   * recomputed from the now empty cart.
   */
  @Override public void cleared() {
    // Clear the cart quantity and subtotals.
    if (mCartsArrayAdapter != null) {
      // The adapter is refilled from Bypass.cart rather than patched; when it is still null it is
      // only fetched here and filled on the next callback.
      mCartsArrayAdapter.clear();
      for (Items line : Bypass.cart.getItems())
        mCartsArrayAdapter.add(line);
      mCartsArrayAdapter.notifyDataSetChanged();
    } else mCartsArrayAdapter = CartFragment.getArrayAdapter();
    mQuantity.setText(String.valueOf(0));
    mCartSeal.setVisibility(View.GONE);
    // Money is shown with two decimals and a dollar sign, e.g. a cart total of 12.5 shows as
    // $12.50.
    CartFragment.mSubtotal.setText(
      String.format("$%.2f", Bypass.cart.getTotal())
    );
    // The tip text has every '.' removed and is read as cents, e.g. "2.50" becomes 250 and adds
    // 2.50; a tip text that is not a number after that makes parseDouble throw.
    CartFragment.mTotal.setText(
      String.format("$%.2f",
          Bypass.cart.getTotal() + Double.parseDouble(
          CartFragment.mTip.getText().toString().replaceAll("[.]", "")
      ) / 100.0)
    );
    // The in-seat surcharge wins whenever it is positive; the order surcharge is used only when
    // the in-seat one is zero or less, and with neither the surcharge and subtotal rows are
    // hidden.
    if (Bypass.venue.getInseatOrderSurcharge() > 0.0) {
      if (Bypass.venue.isInseatSurchargePercentage()) {
        // A percentage surcharge scales the cart total, e.g. 10 on a 20.00 cart adds 10 / 100 *
        // 20.00 = 2.00, so with a "1.00" tip the total shows $23.00.
        CartFragment.mTotal.setText(
          String.format("$%.2f",
              Bypass.cart.getTotal() + (Bypass.venue.getInseatOrderSurcharge() / 100.0 * Bypass.cart.getTotal())
              + Double.parseDouble(
              CartFragment.mTip.getText().toString().replaceAll("[.]", "")
          ) / 100.0)
        );
        CartFragment.mSurcharge.setText(
          String.format("$%.2f",
              (Bypass.venue.getInseatOrderSurcharge() / 100.0 * Bypass.cart.getTotal()))
        );
      } else {
        // A flat surcharge is added as is, e.g. 1.50 on a 20.00 cart with a "1.00" tip shows
        // $22.50.
        CartFragment.mTotal.setText(
          String.format("$%.2f",
              Bypass.cart.getTotal() + Bypass.venue.getInseatOrderSurcharge()
              + Double.parseDouble(
              CartFragment.mTip.getText().toString().replaceAll("[.]", "")
          ) / 100.0)
        );
        CartFragment.mSurcharge.setText(
          String.format("$%.2f", Bypass.venue.getInseatOrderSurcharge())
        );
      }
      // The surcharge and subtotal rows are shown together whenever a surcharge applies.
      CartFragment.mSurchargeMeta.setVisibility(View.VISIBLE);
      CartFragment.mSubtotalMeta.setVisibility(View.VISIBLE);
    } else if (Bypass.venue.getOrderSurcharge() > 0.0) {
      CartFragment.mTotal.setText(
        String.format("$%.2f",
            Bypass.cart.getTotal() + Bypass.venue.getOrderSurcharge()
            + Double.parseDouble(
            CartFragment.mTip.getText().toString().replaceAll("[.]", "")
        ) / 100.0)
      );
      CartFragment.mSurcharge.setText(
        String.format("$%.2f", Bypass.venue.getOrderSurcharge())
      );
      CartFragment.mSurchargeMeta.setVisibility(View.VISIBLE);
      CartFragment.mSubtotalMeta.setVisibility(View.VISIBLE);
    } else {
      CartFragment.mSurchargeMeta.setVisibility(View.GONE);
      CartFragment.mSubtotalMeta.setVisibility(View.GONE);
    }
  }

  /**
   * Runs after an item is added; same recomputation as cleared, but the badge shows the cart count
   * and is always made visible.
   */
  @Override public void itemAdded(Items item) {
    // Refresh the cart list, quantity and subtotals after an addition.
    if (mCartsArrayAdapter != null) {
      mCartsArrayAdapter.clear();
      for (Items line : Bypass.cart.getItems())
        mCartsArrayAdapter.add(line);
      mCartsArrayAdapter.notifyDataSetChanged();
    } else mCartsArrayAdapter = CartFragment.getArrayAdapter();
    // The badge shows Bypass.cart.getCount(), which is not necessarily the number of adapter rows.
    mQuantity.setText(String.valueOf(Bypass.cart.getCount()));
    mCartSeal.setVisibility(View.VISIBLE);
    CartFragment.mSubtotal.setText(
        String.format("$%.2f", Bypass.cart.getTotal())
    );
    CartFragment.mTotal.setText(
        String.format("$%.2f",
            Bypass.cart.getTotal() + Double.parseDouble(
            CartFragment.mTip.getText().toString().replaceAll("[.]", "")
        ) / 100.0)
    );
    // Same precedence as in cleared: in-seat surcharge first, then order surcharge, else no
    // surcharge rows.
    if (Bypass.venue.getInseatOrderSurcharge() > 0.0) {
      if (Bypass.venue.isInseatSurchargePercentage()) {
        // Percentage case, e.g. 5 on a 40.00 cart adds 2.00; the tip text is again read as cents
        // after dropping dots.
        CartFragment.mTotal.setText(
          String.format("$%.2f",
              Bypass.cart.getTotal() + (Bypass.venue.getInseatOrderSurcharge() / 100.0 * Bypass.cart.getTotal())
              + Double.parseDouble(
              CartFragment.mTip.getText().toString().replaceAll("[.]", "")
          ) / 100.0)
        );
        CartFragment.mSurcharge.setText(
            String.format("$%.2f",
                (Bypass.venue.getInseatOrderSurcharge() / 100.0 * Bypass.cart.getTotal()))
        );
      } else {
        CartFragment.mTotal.setText(
          String.format("$%.2f",
              Bypass.cart.getTotal() + Bypass.venue.getInseatOrderSurcharge()
              + Double.parseDouble(
              CartFragment.mTip.getText().toString().replaceAll("[.]", "")
          ) / 100.0)
        );
        CartFragment.mSurcharge.setText(
          String.format("$%.2f", Bypass.venue.getInseatOrderSurcharge())
        );
      }
      CartFragment.mSurchargeMeta.setVisibility(View.VISIBLE);
      CartFragment.mSubtotalMeta.setVisibility(View.VISIBLE);
    } else if (Bypass.venue.getOrderSurcharge() > 0.0) {
      CartFragment.mTotal.setText(
        String.format("$%.2f",
            Bypass.cart.getTotal() + Bypass.venue.getOrderSurcharge()
            + Double.parseDouble(
            CartFragment.mTip.getText().toString().replaceAll("[.]", "")
        ) / 100.0)
      );
      CartFragment.mSurcharge.setText(
        String.format("$%.2f", Bypass.venue.getOrderSurcharge())
      );
      CartFragment.mSurchargeMeta.setVisibility(View.VISIBLE);
      CartFragment.mSubtotalMeta.setVisibility(View.VISIBLE);
    } else {
      CartFragment.mSurchargeMeta.setVisibility(View.GONE);
      CartFragment.mSubtotalMeta.setVisibility(View.GONE);
    }
  }

  /**
   * Runs after an item is removed; same recomputation, with the badge hidden once the count
   * reaches 0.
   */
  @Override public void itemRemoved(Items item) {
    // Refresh the cart list, quantity and subtotals after a removal.
    if (mCartsArrayAdapter != null) {
      mCartsArrayAdapter.clear();
      for (Items line : Bypass.cart.getItems())
        mCartsArrayAdapter.add(line);
      mCartsArrayAdapter.notifyDataSetChanged();
    } else mCartsArrayAdapter = CartFragment.getArrayAdapter();
    mQuantity.setText(String.valueOf(Bypass.cart.getCount()));
    // A count of 0 hides the seal, so an emptied cart shows no badge.
    mCartSeal.setVisibility(Bypass.cart.getCount()
        == 0 ? View.GONE : View.VISIBLE);
    CartFragment.mSubtotal.setText(
        String.format("$%.2f", Bypass.cart.getTotal())
    );
    CartFragment.mTotal.setText(
        String.format("$%.2f", Bypass.cart.getTotal() + Double.parseDouble(
        CartFragment.mTip.getText().toString().replaceAll("[.]", "")
    ) / 100.0)
    );
    // Totals follow the same surcharge precedence as the other two cart callbacks, so a change to
    // the rules must be made in all three.
    if (Bypass.venue.getInseatOrderSurcharge() > 0.0) {
      if (Bypass.venue.isInseatSurchargePercentage()) {
        CartFragment.mTotal.setText(
          String.format("$%.2f",
              Bypass.cart.getTotal() + (Bypass.venue.getInseatOrderSurcharge() / 100.0 * Bypass.cart.getTotal())
              + Double.parseDouble(
              CartFragment.mTip.getText().toString().replaceAll("[.]", "")
          ) / 100.0)
        );
        CartFragment.mSurcharge.setText(
          String.format("$%.2f",
              (Bypass.venue.getInseatOrderSurcharge() / 100.0 * Bypass.cart.getTotal()))
        );
      } else {
        CartFragment.mTotal.setText(
          String.format("$%.2f",
              Bypass.cart.getTotal() + Bypass.venue.getInseatOrderSurcharge()
              + Double.parseDouble(
              CartFragment.mTip.getText().toString().replaceAll("[.]", "")
          ) / 100.0)
        );
        CartFragment.mSurcharge.setText(
          String.format("$%.2f", Bypass.venue.getInseatOrderSurcharge())
        );
      }
      CartFragment.mSurchargeMeta.setVisibility(View.VISIBLE);
      CartFragment.mSubtotalMeta.setVisibility(View.VISIBLE);
    } else if (Bypass.venue.getOrderSurcharge() > 0.0) {
      CartFragment.mTotal.setText(
        String.format("$%.2f",
            Bypass.cart.getTotal() + Bypass.venue.getOrderSurcharge()
            + Double.parseDouble(
            CartFragment.mTip.getText().toString().replaceAll("[.]", "")
        ) / 100.0)
      );
      CartFragment.mSurcharge.setText(
        String.format("$%.2f", Bypass.venue.getOrderSurcharge())
      );
      CartFragment.mSurchargeMeta.setVisibility(View.VISIBLE);
      CartFragment.mSubtotalMeta.setVisibility(View.VISIBLE);
    } else {
      CartFragment.mSurchargeMeta.setVisibility(View.GONE);
      CartFragment.mSubtotalMeta.setVisibility(View.GONE);
    }
  }

  /**
   * Lets the user pick exactly one side for an item: the drawer lists the item's sides and a tap
   * adds a copy of the item with that side to the cart.
   */
  @Override
  public void showSides(final Items item) {
    // Set the handle to the held item's name.
    mSlidingDrawer.setVisibility(View.VISIBLE);
    // The handle shows the item name for as long as the sides list is up.
    mTextHandle.setText(String.format("%s Sides", item.getName()));

    // Populate the list with sides.
    mListView.setAdapter(new ArrayAdapter<Items.Sides>(
        this, android.R.layout.simple_list_item_1, item.getSides()
    ));
    // This listener replaces the page's concession listener until a side is picked.
    mListView.setOnItemClickListener(
        new AdapterView.OnItemClickListener() {
          public void onItemClick(
              AdapterView<?> parent, View view, int position, long id
          ) {
            // Prepare the item with selected side.
            List<Items.Sides> sides = new ArrayList<Items.Sides>();
            // The position maps straight to the sides list because no footer or header sits above
            // the rows here.
            sides.add(item.getSides().get(position));
            // A clone is added so the catalog item keeps its full sides list while the cart line
            // holds only the chosen side.
            Items clone = item.clone();
            clone.setSides(sides);
            // Adding to the cart fires itemAdded, which updates the badge and totals.
            Bypass.cart.add(clone);

            // Reset handle and list with previous adapter.
            mTextHandle.setText(String.format("%s", Bypass.concession.getName()));
            // The drawer goes back to the concession list with its tap listener, as the page shows it.
            mPageChangeListener.onPageSelected(mViewPager.getCurrentItem());
            // The catalog reload runs after the drawer closes and shows its loading dialog.
            mSlidingDrawer.animateClose();

            // Reload the updated catalog for the concession.
            runShowCatalogs(Bypass.concession.getId());
          }
        }
    );

    // Open up the drawer to allow for provision of sides.
    mSlidingDrawer.animateOpen();
  }

  /**
   * Lets the user pick any number of toppings: a check list fills the drawer and a Confirm footer
   * adds a copy of the item with the checked toppings to the cart.
   */
  @Override
  public void showToppings(final Items item) {
    // Set the handle to the held item's name.
    mSlidingDrawer.setVisibility(View.VISIBLE);
    // The Confirm row is built in code and added as a list footer, so it scrolls with the
    // toppings.
    TextView confirm = new TextView(this);
    confirm.setText("Confirm");
    confirm.setTextColor(Color.BLACK);
    confirm.setTextSize(18);
    confirm.setCompoundDrawablePadding(8);
    confirm.setCompoundDrawablesWithIntrinsicBounds(
        0, 0, R.drawable.bl_confirm, 0
    );
    confirm.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    confirm.setPadding(16, 8, 16, 8);
    // Confirm gathers the checked positions, clones the item with only those toppings, adds it and
    // restores the concession list.
    confirm.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Prepare the item with selected toppings.
        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        // Only indices below the toppings count are read, so the footer row's position is never
        // treated as a topping; unchecked or missing positions default to false.
        List<Items.Toppings> toppings = new ArrayList<Items.Toppings>();
        for (int i = 0; i < item.getToppings().size(); i++)
          if (checked.get(i, false))
            toppings.add(item.getToppings().get(i));
        // As with sides, the clone keeps the catalog item's toppings list intact.
        Items clone = item.clone();
        clone.setToppings(toppings);
        Bypass.cart.add(clone);

        // Reset handle and list with previous adapter.
        mTextHandle.setText(String.format("%s", Bypass.concession.getName()));
        // The footer passed in as v is removed before the adapter is replaced, so the Confirm row
        // does not linger under the concession list.
        mListView.removeFooterView(v);
        mPageChangeListener.onPageSelected(mViewPager.getCurrentItem());
        mSlidingDrawer.animateClose();

        // Reload the updated catalog for the concession.
        runShowCatalogs(Bypass.concession.getId());
      }
    });
    // The handle shows the item name with "Toppings" while the check list is up.
    mTextHandle.setText(String.format("%s Toppings", item.getName()));
    // The footer is added before setAdapter so the list wraps the adapter with it.
    mListView.addFooterView(confirm);

    // Populate the list with toppings.
    mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    // Multiple choice mode plus the multiple choice row layout gives each topping its own check
    // box.
    mListView.setAdapter(new ArrayAdapter<Items.Toppings>(
        this, android.R.layout.simple_list_item_multiple_choice,  item.getToppings()
    ));
    // An empty listener replaces the previous one so taps only toggle check marks and do not
    // select a venue or concession.
    mListView.setOnItemClickListener(
        new AdapterView.OnItemClickListener() {
          public void onItemClick(
              AdapterView<?> parent, View view, int position, long id
          ) {}
        }
    );

    // Open up the drawer to allow for provision of toppings.
    mSlidingDrawer.animateOpen();
  }

  /**
   * Choosing a section empties the cart and keeps the button so its hint can be restored when the
   * venue changes.
   */
  @Override
  public void onSectionSelected(Sections section, Button button) {
    Bypass.section = section;
    Bypass.cart.clear();
    mButtonSection = button;
  }

  /**
   * Row choice stores the row and its button; the cart is left as is.
   */
  @Override
  public void onRowSelected(Rows row, Button button) {
    Bypass.row = row;
    mButtonRow = button;
  }

  /**
   * After the seat is chosen, a section that needs a prompt asks for delivery or pickup, which
   * decides whether the in-seat or regular concession becomes current.
   */
  @Override
  public void onSeatSelected(String seat, Button button) {
    Bypass.seat = seat;
    mButtonSeat = button;

    // The dialog cannot be cancelled, so one of the two choices always sets Bypass.isInseat and
    // Bypass.concession.
    if (Bypass.section.needToPrompt()) new AlertDialog.Builder(
        this
    ).setCancelable(false).setTitle(
        String.format(
            "Section %s, Row %s, Seat %s", Bypass.section.getName(),
            Bypass.row.getName(), Bypass.seat
        )
    ).setMessage(
        "Would you like to pickup your order? Or, do you want it delivered to your seat?"
    ).setPositiveButton(
        "For Delivery",
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(
              DialogInterface dialog, int which
          ) {
            // Delivery sets in-seat mode and the section's in-seat concession.
            Bypass.isInseat = true;
            Bypass.concession = Bypass.section.getInseatConcession();
            // Page 1 is shown only when the pager has more than one child view, meaning menu pages
            // already exist; the venue footer is removed first since the drawer will list
            // concessions.
            if (mViewPager.getChildCount() > 1) {
              mListView.removeFooterView(mFooterView);
              mViewPager.setCurrentItem(1, true);
            }
            dialog.dismiss();
          }
        }
    ).setNegativeButton(
        "For Pickup",
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(
              DialogInterface dialog, int which
          ) {
            // Pickup clears in-seat mode and takes the section's regular concession.
            Bypass.isInseat = false;
            Bypass.concession = Bypass.section.getConcession();
            if (mViewPager.getChildCount() > 1) {
              mListView.removeFooterView(mFooterView);
              mViewPager.setCurrentItem(1, true);
            }
            dialog.dismiss();
          }
        }
    ).create().show();
    else if (mViewPager.getChildCount() > 1) {
      mListView.removeFooterView(mFooterView);
      mViewPager.setCurrentItem(1, true);
    }
  }

  /**
   * On the first catalog the four later pages are created; on later catalogs the menus are
   * refilled and a merchandise concession opens its own screen.
   */
  @Override
  public void onCatalogsUpdated(Catalogs catalog) {
    // Prepare the catalog updates for immediate display.
    Bypass.catalog = catalog;

    // Determine the state and type of pager fragments to be loaded.
    if (Bypass.mainFragments.size() == 1) {
      // Pages are added in pager order: eat, drink, alcohol, then cart at index 4, the index that
      // the cart icon and page 4 logic rely on.
      Bypass.mainFragments.add(Fragment.instantiate(this, EatFragment.class.getName()));
      Bypass.mainFragments.add(Fragment.instantiate(this, DrinkFragment.class.getName()));
      Bypass.mainFragments.add(Fragment.instantiate(this, AlcoholFragment.class.getName()));
      Bypass.mainFragments.add(Fragment.instantiate(this, CartFragment.class.getName()));
      // The adapter must be told the list changed, or the pager keeps showing just the seat page.
      mViewPager.getAdapter().notifyDataSetChanged();
    } else {
      // Later catalogs refill the existing menu pages from the new catalog.
      Bypass.populateMenus(catalog);
      // Merchandise opens with request 14555, whose OK result moves the pager to the cart page.
      if (Bypass.concession.isMerchandise())
        startActivityForResult(new Intent(
            this, MerchandiseActivity.class
        ), 14555);
    }
  }

  /**
   * Applies a venue lookup: a non-empty list resets venue, cart, pages and seat hints and fills
   * the drawer; an empty list offers to show all venues instead.
   */
  @Override
  public void onVenuesUpdated(List<Venues> venues, ImageView portrait, View oldFooter,View newFooter,boolean geo) {
    // The portrait view comes from the caller and is kept for later portrait loads.
    mVenuePortrait = portrait;

    // Populate the list with venues for user to choose from.
    if (venues.size() > 0) {
      // Select the first venue and reset the cart.
      Bypass.clearVenue();
      // The first venue of the list becomes current; Bypass.clearVenue runs before the new list
      // and venue are stored.
      Bypass.venues = venues;
      Bypass.venue = venues.get(0);
      // A new venue list always starts with an empty cart.
      Bypass.cart.clear();

      // Reset the pager.
      if (Bypass.mainFragments.size() > 1) {
        // Removing from index 4 down to 1 keeps each index valid; removing upward would shift
        // later pages and fail on the last removal.
        Bypass.mainFragments.remove(4);
        Bypass.mainFragments.remove(3);
        Bypass.mainFragments.remove(2);
        Bypass.mainFragments.remove(1);
        // The pager is told about the removal so only the seat page remains until the next catalog
        // arrives.
        mViewPager.getAdapter().notifyDataSetChanged();
      }

      // Reset the venue metas.
      if (mButtonSection != null && mButtonRow != null && mButtonSeat != null) {
        mButtonSection.setText(
            getResources().getString(R.string.bl_hint_section)
        );
        mButtonRow.setText(
            getResources().getString(R.string.bl_hint_row)
        );
        mButtonSeat.setText(
            getResources().getString(R.string.bl_hint_seat)
        );
      }

      //  Load the first venues portrait or a random stadium.
      if (Bypass.venue.getPortraitUrl() != null &&
          Bypass.venue.getPortraitUrl().length() > 0) new LazyLoader(
        MainActivity.this
      ).loadImage(mVenuePortrait, String.valueOf(
        Bypass.IS_PRODUCTION ?
          "https://quickserve.example" : Bypass.IS_LOCAL ?
              "http://192.168.1.128:3000" : "http://test.quickserve.example"
        ).concat(Bypass.venue.getPortraitUrl()), 480
      );
      else {
        // A venue without a portrait path gets a random stadium image.
        int random = new Random().nextInt(stadiums.length);
        mVenuePortrait.setImageResource(stadiums[random]);
      }

      // Set the handle to the venue name and new footer and adapter.
      mTextHandle.setText(String.format("@ %s", Bypass.venue.getName()));
      // The old footer is removed first, and the new one is added only when no footer remains, so
      // the list never carries two; mFooterView is updated only when the add happens.
      mListView.removeFooterView(oldFooter);
      if (mListView.getFooterViewsCount() == 0) {
        mListView.addFooterView(newFooter, null, true);
        mFooterView = newFooter;
      }
     // The adapter is set after the footer so the footer appears below the venue rows.
     mListView.setAdapter(new VenuesArrayAdapter(
          MainActivity.this, venues
      ));
    } else new AlertDialog.Builder(
        this
    ).setCancelable(false).setTitle(
        String.format("No Locations in Your Area")
    ).setMessage(
      "Would you like to view all of our participating locations?"
    ).setPositiveButton(
        "Yes", new DialogInterface.OnClickListener() {
          // Yes starts the full venue lookup, whose result comes back through onVenuesUpdated.
          @Override
          public void onClick(
              DialogInterface dialog, int which
          ) {
            runShowAllVenues();
            dialog.dismiss();
          }
        }
    ).setNegativeButton(
        "No", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(
              DialogInterface dialog, int which
          ) {
            // No closes this activity.
            finish();
            dialog.dismiss();
          }
        }
    ).create().show();
  }

  /**
   * Replaces the current venue and reloads its portrait into the given view, using a stock stadium
   * image when the venue has no portrait path.
   */
  @Override
  public void onVenueUpdated(Venues venue, ImageView portrait) {
    Bypass.venue = venue;
    mVenuePortrait = portrait;
    // The same server base selection applies as for the other portrait loads.
    if (Bypass.venue.getPortraitUrl() != null &&
        Bypass.venue.getPortraitUrl().length() > 0) new LazyLoader(
      MainActivity.this
    ).loadImage(mVenuePortrait, String.valueOf(
    Bypass.IS_PRODUCTION ?
        "https://quickserve.example" : Bypass.IS_LOCAL ?
                "http://192.168.1.128:3000" : "http://test.quickserve.example"
      ).concat(Bypass.venue.getPortraitUrl()), 480
    );
    else {
      int random = new Random().nextInt(stadiums.length);
      mVenuePortrait.setImageResource(stadiums[random]);
    }
  }


  /**
   * Location listener that takes a single
   * network update and loads nearby venues.
   */
  private LocationListener mCoarse = new LocationListener() {
    // Updates are removed on the first fix so only one network location is ever used per request,
    // then nearby venues are looked up with it.
    public void onLocationChanged(Location location) {
      mLocationManager.removeUpdates(mCoarse);
      runShowGeoVenues(location);
    }

    public void onProviderDisabled(String provider) {}

    public void onProviderEnabled(String provider) {}

    public void onStatusChanged(String provider, int status, Bundle extras) {}
  };

  /**
   * Loads nearby venues from the last known
   * location, or requests a network update
   * when it is missing or stale.
   */
  private void runLastKnownLocation() {
    // Check for the availability of the GPS.
    if (!Bypass.isGPSAvailable(this))
      new AlertDialog.Builder(
          this
      ).setCancelable(false).setTitle(
          String.format("Location Services Disabled")
      ).setMessage(
        "Would you like to view all of our participating locations?"
      ).setPositiveButton(
          "Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(
                DialogInterface dialog, int which
            ) {
              runShowAllVenues();
              dialog.dismiss();
            }
          }
      ).setNegativeButton(
          "No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(
                DialogInterface dialog, int which
            ) {
              finish();
              dialog.dismiss();
            }
          }
      ).create().show();

    else {
      // Read the last known GPS location.
      mLocationManager = (LocationManager) getSystemService(
          Context.LOCATION_SERVICE
      );
      // When location services are on, the GPS provider's cached fix is read without waiting for a
      // new one.
      mLastKnown = mLocationManager.getLastKnownLocation(
        LocationManager.GPS_PROVIDER
      );

      // Use a recent fix, otherwise request a network update.
      if (mLastKnown == null ||
          (System.currentTimeMillis() - mLastKnown.getTime())
              >= MINUTES) mLocationManager.requestLocationUpdates(
        LocationManager.NETWORK_PROVIDER, SECONDS, 0, mCoarse
      );
      else runShowGeoVenues(mLastKnown);
    }
  }

  /**
   * Applies all partner specific aesthetic
   * changes to the application.
   */
  private void applyPartnerCustomizations() {
    // Partner styling runs only when Bypass.VENUE_ID is set, and it also hides the drawer.
    if (Bypass.VENUE_ID != null) {
      mSlidingDrawer.setVisibility(View.GONE);

      // Each helper restyles one group of views; the views must already be bound, which onCreate
      // ensures before onResume calls this.
      Bypass.applyActionBarCustomizations(this, mActionBar);
      Bypass.applyFooterCustomizations(mTextHandle);
      Bypass.applyMainBackgroundCustomizations(this, mMainBackground);
      Bypass.applyPagerStripCustomizations(this, mPagerStrip, mIndicator);
      Bypass.applySettingsBackgroundCustomizations(this, mSettingsBackground);
      Bypass.applySettingsHeadersCustomizations(mAccountHeader, mContactHeader, mAboutHeader);
      Bypass.applySettingsSubHeadersCustomizations(
          mLogout, mAccount, mSupport, mFeedback, mCards, mHistory,
          mAbout, mFaq, mTerms, mVersion, mLogin, mSignup
      );
    }
  }

  /** Retrieves the given venue with its concessions. */
  private void runIndexVenues(String venue) {
    // A new task is built on every call; a result is applied only while its venue is still the
    // current one.
    final String requested = venue;
    mIndexVenues = new Venues.IndexVenues(
      venue, new Venues.IndexVenues.OnResultListener() {
        @Override
        public void onPreExecute() {}

        @Override
        public void onPostExecute(Venues venue) {
          // A null or outdated result leaves Bypass.venue and Bypass.concessions as they were.
          if (venue != null && requested.equals(Bypass.venue.getId())) {
            Bypass.venue = venue;
            Bypass.concessions = venue.getConcessions();
          }

          // The field only tracks the latest task; it is cleared on success and on cancel.
          mIndexVenues = null;
        }

        @Override
        public void onCancelled() {
          mIndexVenues = null;
        }
      }
    );
  }

  /**
   * Retrieves the catalog for the given
   * concession while showing a loading dialog.
   */
  private void runShowCatalogs(final String concession) {
    // A request made while another catalog load is pending is dropped, so the concession passed in
    // is ignored until the pending load finishes.
    if (mShowCatalogs == null)
      mShowCatalogs = new Catalogs.ShowCatalogs(
          concession, new Catalogs.ShowCatalogs.OnResultListener() {
          // The dialog belongs to this one task and is created in onPreExecute.
          private ProgressDialog loading;

          @Override
          public void onPreExecute() {
            // The dialog is indeterminate and cancelable, and backing out of it cancels the task.
            loading = ProgressDialog.show(
                MainActivity.this, "", "Loading. Please wait...", true, true,
                new DialogInterface.OnCancelListener() {
                  @Override
                  public void onCancel(DialogInterface arg0) {
                    // Cancelling goes through the field, which is still set while the dialog is
                    // showing.
                    mShowCatalogs.cancel(true);
                  }
                }
            );
          }

          @Override
          public void onPostExecute(Catalogs catalog) {
            // A null catalog keeps the current menus; the dialog is dismissed either way.
            if (catalog != null) onCatalogsUpdated(catalog);
            loading.dismiss();
            // The field is cleared last so a new load can start.
            mShowCatalogs = null;
          }

          @Override
          public void onCancelled() {
            // On cancel the dialog is dismissed and the guard is released, with no catalog
            // applied.
            loading.dismiss();
            mShowCatalogs = null;
          }
        }
    );
  }

  /**
   * Retrieves and loads all
   * participating venues.
   */
  private void runShowAllVenues() {
    // Only one venue lookup of either kind may be pending, because this and runShowGeoVenues share
    // mShowVenues.
    if (mShowVenues == null)
      mShowVenues = new Venues.ShowVenues(
          this, new Venues.ShowVenues.OnResultListener() {
            @Override
            public void onPreExecute() {}

            @Override
            public void onPostExecute(List<Venues> venues) {
              if (venues != null) {
                // Recreate the list footer, which switches back to nearby venues.
                View oldFooter = mFooterView;
                // A fresh footer is inflated for each result; its click runs a location lookup, so
                // the list can switch back to nearby venues.
                mFooterView = ((LayoutInflater)
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.bl_venue_list_all_footer, null, false
                );
                // The footer's click listener is attached before it is handed to onVenuesUpdated
                // with the old footer it replaces.
                mFooterView.setOnClickListener(
                    new View.OnClickListener() {
                      @Override public void onClick(View v) {
                        runLastKnownLocation();
                      }
                    }
                );

                // Load the appropriate layout, listeners and adapters.
                onVenuesUpdated(
                    venues, mVenuePortrait, oldFooter, mFooterView, false
                );
                // The first venue, now current, is refetched so its concessions are ready; this
                // follows onVenuesUpdated, which sets Bypass.venue to the first venue of a
                // non-empty list (an empty one sets none).
                if (venues.size() > 0) runIndexVenues(Bypass.venue.getId());
              }

              // The guard is cleared even when the result is null, in which case nothing on screen
              // changes.
              mShowVenues = null;
            }

            @Override
            public void onCancelled() {
              mShowVenues = null;
            }
          }
      );
  }

  /**
   * Retrieves and loads the venues that
   * are in close proximity to the given
   * location.
   */
  private void runShowGeoVenues(Location location) {
    // Shares the mShowVenues guard with runShowAllVenues, so a nearby lookup is skipped while
    // either kind is pending.
    if (mShowVenues == null)
      mShowVenues = new Venues.ShowVenues(
          this, location, new Venues.ShowVenues.OnResultListener() {
            @Override
            public void onPreExecute() {}

            @Override
            public void onPostExecute(List<Venues> venues) {
              if (venues != null) {
                // Recreate the list footer, which switches to all venues.
                View oldFooter = mFooterView;
                // The nearby list's footer offers the full list: clicking it calls
                // runShowAllVenues.
                mFooterView = ((LayoutInflater)
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.bl_venue_list_geo_footer, null, false
                );
                mFooterView.setOnClickListener(
                    new View.OnClickListener() {
                      @Override public void onClick(View v) {
                        runShowAllVenues();
                      }
                    }
                );

                // Load the appropriate layout, listeners and adapters.
                onVenuesUpdated(
                    venues, mVenuePortrait, oldFooter, mFooterView, true
                );
                // As with the full list, the first nearby venue, if any, is refetched after
                // onVenuesUpdated has made it current.
                if (venues.size() > 0) runIndexVenues(Bypass.venue.getId());
              }

              mShowVenues = null;
            }

            @Override
            public void onCancelled() {
              mShowVenues = null;
            }
          }
      );
  }
}
