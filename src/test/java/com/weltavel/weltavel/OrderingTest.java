/*
 * Exercises the ordering app from the splash screen on: the version check, the first-run overlay,
 * venue lookup by location, seat picking, menu and cart rules, placing an order, the merchandise
 * shop, sharing and logout. setUp only calls reset, so a test that needs a fix near a venue calls
 * locate itself before startMain. Tests that start the splash directly set the first-run flag in
 * shared preferences, or leave it unset, beforehand. Host.run and Host.runUntil advance the app's
 * background work. Results are checked through views, dialogs and Bypass's static fields, while
 * deliver and open move between activities as Android would.
 */
package com.weltavel.weltavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltavel.weltavel.models.Users;

import host.Host;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static com.weltavel.weltavel.Screens.*;

/** The ordering app's jobs from the splash on: venues, seats, menus, cart, order, merchandise. */
@RunWith(RobolectricTestRunner.class)
public class OrderingTest {

    @Before
    public void setUp() {
        // No location fix is set here; each test that needs one calls locate.
        reset();
    }

    @Test
    public void splashChecksTheVersionThenTheOverlayShowsOnce() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // 3500 ms of host time lets the splash finish its work and start the next activity.
        Host.run(3500);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The first-run flag is not set to false here, so the main screen starts the overlay, and
        // Host.follow opens it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        Activity overlay = Host.follow(main.get());
        assertTrue(overlay instanceof OverlayActivity);
        overlay.findViewById(R.id.bl_overlay).performClick();
        assertTrue(overlay.isFinishing());
        // Pausing and resuming must not start the overlay again, since it shows only once.
        main.pause().resume();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void anOlderVersionMustUpdate() throws Exception {
        // Setting the installed versionCode to 0 through the package manager shadow makes the
        // splash see an outdated app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.run(3500);
        assertEquals("Update Required", shadowOf(dialog()).getTitle());
        click(DialogInterface.BUTTON_POSITIVE);
        // The positive button opens this package's store page by its market URI.
        assertEquals("market://details?id=com.weltavel.weltavel", shadowOf(splash).getNextStartedActivity().getDataString());
    }

    @Test
    public void findsNearbyVenuesAndPicksAnotherInTheDrawer() {
        locate();
        Activity main = startMain();
        // With the fix from locate, two venues are found, and the handle names the selected one.
        assertEquals(2, Bypass.venues.size());
        assertEquals("@ Harbor Field", text(main, R.id.bl_handle));
        // Drawer position 1 switches venue, and runUntil waits until the new venue's concessions
        // are loaded.
        drawer(main).performItemClick(null, 1, 1);
        assertTrue(Host.runUntil(() -> "Arena Snacks".equals(Bypass.concessions.get(0).getName()), 10000));
        assertEquals("@ Valley Arena", text(main, R.id.bl_handle));
    }

    @Test
    public void showsAllVenuesWhenLocationIsOff() {
        // With GPS off, the main screen asks for location services. Its positive button leads to
        // all three venues being offered.
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        RuntimeEnvironment.getApplication().getSharedPreferences("WeltaVel", 0).edit().putBoolean("initial", false).commit();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.run(3500);
        Host.follow(splash);
        assertEquals("Location Services Disabled", shadowOf(dialog()).getTitle());
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Host.runUntil(() -> Bypass.venues != null && Bypass.concessions != null, 10000));
        assertEquals(3, Bypass.venues.size());
    }

    @Test
    public void withNoVenueNearbyAllVenuesAreOffered() {
        RuntimeEnvironment.getApplication().getSharedPreferences("WeltaVel", 0).edit().putBoolean("initial", false).commit();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.run(3500);
        Activity main = Host.follow(splash);
        // No fix yet: the seat page waits for one, and a refresh of the page waits too.
        shadowOf(main).clickMenuItem(R.id.menu_refresh);
        // A fix at latitude 10, longitude 10, chosen so that no venue is nearby.
        Location far = new Location(LocationManager.NETWORK_PROVIDER);
        far.setLatitude(10);
        far.setLongitude(10);
        far.setTime(System.currentTimeMillis());
        shadowOf(locations()).simulateLocation(far);
        // Both lookups find none, each offers all venues and each loading dialog closes.
        assertTrue(Host.runUntil(() -> ShadowDialog.getShownDialogs().stream().filter(shown -> shown instanceof AlertDialog && shown.isShowing()
                && "No Locations in Your Area".equals(shadowOf((AlertDialog) shown).getTitle())).count() == 2, 10000));
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Host.runUntil(() -> Bypass.venues != null && Bypass.concessions != null, 10000));
        assertEquals(3, Bypass.venues.size());
        // No progress dialog may still be showing once the venues are in.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof ProgressDialog && shown.isShowing());
        }
    }

    @Test
    public void pickingSectionRowAndSeatOpensTheMenus() {
        locate();
        Activity main = startMain();
        pickSeat(main, 0, DialogInterface.BUTTON_POSITIVE);
        // The title names the picked section, row and seat. After BUTTON_POSITIVE, isInseat is
        // true, the concession is seat service and the pager is on page 1.
        assertEquals("Section 101, Row A, Seat 2", shadowOf(dialog()).getTitle());
        assertTrue(Bypass.isInseat);
        assertEquals("Seat Service", Bypass.concession.getName());
        assertEquals(1, page(main));
        // Seat item 1, picked by pickSeat, shows as 2.
        assertEquals("2", text(main, R.id.bl_button_seat));
    }

    @Test
    public void theScreenTurnsWithASectionButNoRowPickedAndLetsTheOldOneGo() {
        locate();
        Activity main = startMain();
        main.findViewById(R.id.bl_button_section).performClick();
        shadowOf(dialog()).clickOnItem(0);
        assertTrue(Host.runUntil(() -> Bypass.mainFragments.size() == 5, 10000));
        // The main activity has live image-loader threads before it is recreated.
        assertTrue(imageThreadsOf(main) > 0);
        // After recreate the section stays, while row and seat fall back to their hints. The old
        // activity's image threads must end within 5000 ms.
        mainScreen.recreate();
        Activity turned = mainScreen.get();
        Host.run(300);
        assertEquals("101", text(turned, R.id.bl_button_section));
        assertEquals(turned.getString(R.string.bl_hint_row), text(turned, R.id.bl_button_row));
        assertEquals(turned.getString(R.string.bl_hint_seat), text(turned, R.id.bl_button_seat));
        assertTrue(Host.runUntil(() -> imageThreadsOf(main) == 0, 5000));
    }

    /** The image loader threads still running for the given activity. */
    private static long imageThreadsOf(Activity activity) {
        // Counts live threads whose class name ends in LazyLoader$ImageThread and whose outer
        // instance's mActivity field is this activity by identity. ReflectionHelpers.getField
        // throws if either field name is absent.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.isAlive() && thread.getClass().getName().endsWith("LazyLoader$ImageThread"))
                .filter(thread -> ReflectionHelpers.getField(ReflectionHelpers.getField(thread, "this$0"), "mActivity") == activity)
                .count();
    }

    @Test
    public void menusAddAndRemoveItemsUnderTheirRules() {
        locate();
        Activity main = startMain();
        pickSeat(main, 0, DialogInterface.BUTTON_NEGATIVE);

        // Nachos carry deal id 1, and one decrement removes the only unit, leaving the cart empty.
        add(1, "Nachos");
        assertEquals("1", Bypass.cart.getItems().get(0).getDealId());
        row(1, "Nachos").findViewById(R.id.bl_decrement).performClick();
        assertTrue(Bypass.cart.isEmpty());

        // Adding a burger opens its sides in the drawer, and the handle names them. Position 0
        // picks a side, and the wait lets the dialog close.
        add(1, "Burger");
        assertEquals("Burger Sides", text(main, R.id.bl_handle));
        drawer(main).performItemClick(null, 0, 0);
        Host.runUntil(() -> dialogGone(), 5000);
        add(1, "Hot Dog");
        confirmToppings(main, "Cheese");
        // The hot dog with cheese and the burger make two cart items totalling 14.75.
        assertEquals(2, Bypass.cart.getCount());
        assertEquals(14.75, Bypass.cart.getTotal(), 0.001);

        add(3, "Beer");
        // The first alcoholic item asks for ID, and the positive button adds it. A second one gets
        // an over-the-limit dialog and is not added, so the count stays at 1.
        assertEquals("Must be 21+.  Please have your ID ready.", shadowOf(dialog()).getMessage());
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, Bypass.cart.getAlcoholCount());
        add(3, "Wine");
        assertEquals("Over the Limit", shadowOf(dialog()).getTitle());
        assertEquals(1, Bypass.cart.getAlcoholCount());

        // A drag on the alcohol list from y 10 down to y 400 must replace Bypass.catalog with a
        // new object, compared by identity, while keeping the three cart items.
        Object before = Bypass.catalog;
        View list = Bypass.mainFragments.get(2).getView().findViewById(android.R.id.list);
        long now = SystemClock.uptimeMillis();
        for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } }) {
            list.onTouchEvent(MotionEvent.obtain(now, now, step[0], 50, step[1], 0));
        }
        assertTrue(Host.runUntil(() -> Bypass.catalog != before && dialogGone(), 10000));
        assertEquals(3, Bypass.cart.getCount());

        // After the toppings, the drawer picks a concession again (which empties the cart).
        drawer(main).performItemClick(null, 0, 0);
        assertTrue(Bypass.cart.isEmpty());
        Host.runUntil(() -> dialogGone(), 5000);
    }

    @Test
    public void placesAnOrderFromTheCart() {
        locate();
        Activity main = startMain();
        pickSeat(main, 0, DialogInterface.BUTTON_NEGATIVE);
        add(1, "Nachos");
        add(1, "Hot Dog");
        // Onions are checked on the hot dog, and confirming reloads the catalog.
        confirmToppings(main, "Onions");
        ((ViewPager) main.findViewById(R.id.bl_pager)).setCurrentItem(4);
        ((TextView) main.findViewById(R.id.bl_tip)).setText("100");
        // A subtotal of 9.50 plus a surcharge of 0.95 (10 %) plus a 1.00 tip gives 11.45, so the
        // 100 typed as the tip counts as one dollar.
        assertEquals("$9.50", text(main, R.id.bl_subtotal));
        assertEquals("$0.95", text(main, R.id.bl_surcharge));
        assertEquals("$11.45", text(main, R.id.bl_total));

        main.findViewById(R.id.bl_login).performClick();
        Intent started = shadowOf(main).peekNextStartedActivity();
        Activity login = Host.follow(main);
        ((TextView) login.findViewById(R.id.bl_username)).setText("555-123-4567");
        ((TextView) login.findViewById(R.id.bl_password)).setText("secret");
        login.findViewById(R.id.bl_login).performClick();
        Host.runUntil(login::isFinishing, 10000);
        deliver(started, login);
        assertEquals("Logged in...", ShadowToast.getTextOfLatestToast());

        // Adding a Mastercard selects it as the payment card.
        main.findViewById(R.id.bl_add_card).performClick();
        started = shadowOf(main).peekNextStartedActivity();
        Activity payment = Host.follow(main);
        ((TextView) payment.findViewById(R.id.bl_name)).setText("Pat Fan");
        ((TextView) payment.findViewById(R.id.bl_number)).setText("5555555555554444");
        ((TextView) payment.findViewById(R.id.bl_expiration)).setText("12/2040");
        payment.findViewById(R.id.bl_add_card).performClick();
        Host.runUntil(payment::isFinishing, 10000);
        deliver(started, payment);
        assertEquals("MASTERCARD xxxx4444", text(main, R.id.bl_card));

        main.findViewById(R.id.bl_card).performClick();
        // Item 0 of the card dialog picks the seeded Visa, which shows the user's 5.00 credit at
        // this venue.
        shadowOf(dialog()).clickOnItem(0);
        assertEquals("VISA xxxx1111", text(main, R.id.bl_card));
        assertEquals("$5.00", text(main, R.id.bl_credit));

        // Placing the order first starts an ad activity. The ad's click finishes it, and its
        // delivered result leads on to the receipt.
        main.findViewById(R.id.bl_place_order).performClick();
        assertTrue(Host.runUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 10000));
        started = shadowOf(main).peekNextStartedActivity();
        Activity ad = Host.follow(main);
        assertTrue(ad instanceof AdActivity);
        ad.findViewById(R.id.bl_ad).performClick();
        deliver(started, ad);

        started = shadowOf(main).peekNextStartedActivity();
        ActivityController<? extends Activity> shown = open(main);
        Activity receipt = shown.get();
        assertTrue(text(receipt, R.id.bl_prompt).startsWith("Your order will be ready for pick-up in about 9 minutes at Gull Grill"));
        // The adapter holds one row more than the two ordered items.
        assertEquals(2, ((ListView) receipt.findViewById(R.id.bl_items)).getAdapter().getCount() - 1);
        // 11.45 less the 5.00 credit gives the receipt total of 6.45.
        assertEquals("$6.45", text(receipt, R.id.bl_total));
        // Back from the tweet page, the credit the order used is still deducted once.
        receipt.findViewById(R.id.bl_tweet).performClick();
        shown.pause().stop().restart().resume();
        // The stored user's credit for venue 1 stays at zero after the lifecycle round trip.
        assertEquals(0.0, Users.fromJson(main.getSharedPreferences("WeltaVel", 0).getString("user", null)).getAvailableCreditForVenue("1"), 0.001);
        shadowOf(receipt).clickMenuItem(R.id.menu_done);
        // Done returns to the main screen, which empties the cart, moves the pager to page 1 and
        // resets the tip.
        deliver(started, receipt);
        assertTrue(Bypass.cart.isEmpty());
        assertEquals(1, page(main));
        assertEquals("0.00", text(main, R.id.bl_tip));
    }

    @Test
    public void aTipTheCartDoesNotShowIsNotCharged() {
        locate();
        Activity main = startMain();
        pickSeat(main, 0, DialogInterface.BUTTON_NEGATIVE);
        ((ViewPager) main.findViewById(R.id.bl_pager)).setCurrentItem(4);
        // The tip is typed at the first venue, before switching to a venue that takes no tips.
        type(main, R.id.bl_tip, "100");
        // Valley Arena takes no tips.
        ((ViewPager) main.findViewById(R.id.bl_pager)).setCurrentItem(0);
        drawer(main).performItemClick(null, 1, 1);
        assertTrue(Host.runUntil(() -> "Arena Snacks".equals(Bypass.concessions.get(0).getName()), 10000));
        // A button of 0 makes pickSeat skip answering the delivery question.
        pickSeat(main, 0, 0);
        add(1, "Nachos");
        logIn(main);
        ((ViewPager) main.findViewById(R.id.bl_pager)).setCurrentItem(4);
        // The tip field is hidden, and both the shown total and the receipt total leave the
        // earlier tip out.
        assertEquals(View.GONE, main.findViewById(R.id.bl_tip_meta).getVisibility());
        assertEquals("$8.00", text(main, R.id.bl_total));
        main.findViewById(R.id.bl_place_order).performClick();
        assertTrue(Host.runUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 10000));
        assertEquals(8.0, Bypass.receipt.getTotal(), 0.001);
    }

    @Test
    public void aMerchandiseStandOpensItsShop() {
        locate();
        Activity main = startMain();
        pickSeat(main, 0, DialogInterface.BUTTON_NEGATIVE);
        // Drawer position 3 is a merchandise stand, and choosing it starts the shop activity.
        drawer(main).performItemClick(null, 3, 3);
        assertTrue(Host.runUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 10000));
        Intent started = shadowOf(main).peekNextStartedActivity();
        Activity shop = Host.follow(main);
        assertTrue(shop instanceof MerchandiseActivity);
        // Gives the shop list time to fill before rows are clicked.
        Host.run(200);
        ListView list = (ListView) shop.findViewById(android.R.id.list);

        // A tap on the Jersey opens it with its picture; done returns to the list, whose badge counts on.
        list.performItemClick(list.getChildAt(2), 2, 2);
        // Peeked so that the detail's result can be sent back with the same intent.
        Intent item = shadowOf(shop).peekNextStartedActivity();
        Activity detail = open(shop).get();
        assertEquals("Jersey", text(detail, R.id.bl_name));
        assertEquals("$60.00", text(detail, R.id.bl_price));
        ImageView picture = (ImageView) detail.findViewById(R.id.bl_logo);
        // The picture loads in the background, so the wait runs until its bitmap is set.
        assertTrue(Host.runUntil(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap() != null, 10000));
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
        // Home finishes the detail, and its result leaves the shop open.
        shadowOf(shop).receiveResult(item, shadowOf(detail).getResultCode(), null);
        assertFalse(shop.isFinishing());
        ((ViewGroup) list.getChildAt(1)).findViewById(R.id.bl_increment).performClick();
        // Incrementing row 1 adds a cap to the cart, and the badge shows one.
        assertEquals("Cap", Bypass.cart.getItems().get(0).getName());
        assertEquals("1", text(shop, R.id.bl_cart_quantity));

        // The item's cart icon leads on to the cart.
        list.performItemClick(list.getChildAt(1), 1, 1);
        item = shadowOf(shop).peekNextStartedActivity();
        detail = open(shop).get();
        // The cart icon finishes the detail, and its result makes the shop finish as well. deliver
        // then brings the main pager to page 4.
        detail.findViewById(R.id.menu_cart).performClick();
        assertTrue(detail.isFinishing());
        shadowOf(shop).receiveResult(item, shadowOf(detail).getResultCode(), null);
        deliver(started, shop);
        assertEquals(4, page(main));
    }

    @Test
    public void sharesTheAppAndLogsOut() {
        locate();
        Activity main = startMain();
        shadowOf(main).clickMenuItem(R.id.menu_share);
        // The started intent is a chooser that wraps the share intent in EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.bl_share), share.getStringExtra(Intent.EXTRA_TEXT));

        // A token is stored by hand, and logout must remove it and start the splash again.
        main.getSharedPreferences("WeltaVel", 0).edit().putString("token", "t").commit();
        main.findViewById(R.id.bl_logout).performClick();
        assertFalse(main.getSharedPreferences("WeltaVel", 0).contains("token"));
        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
