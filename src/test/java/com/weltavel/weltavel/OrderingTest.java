package com.weltavel.weltavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The ordering app's jobs from the splash on: venues, seats, menus, cart, order, merchandise. */
@RunWith(RobolectricTestRunner.class)
public class OrderingTest {

    @Before
    public void setUp() {
        Host.prepare();
        Host.startServers("stubservers.WeltavelServer");
        Bypass.VENUE_ID = null;
        Bypass.mainFragments.clear();
        Bypass.cart.setOnCartsListener(null);
        Bypass.cart.setOnCartsMerchandiseListener(null);
        Bypass.cart.clear();
        Bypass.clearVenue();
        Bypass.user = new Users();
        Bypass.card = null;
    }

    /** The location the Robolectric location manager reports, near Harbor Field. */
    static void locate() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.01);
        fix.setLongitude(-75.02);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations()).simulateLocation(fix);
    }

    static LocationManager locations() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    static ActivityController<MainActivity> main;

    /** From the splash to the main screen, past the first-run overlay, once the venues are in. */
    static Activity startMain() {
        RuntimeEnvironment.getApplication().getSharedPreferences("WeltaVel", 0).edit().putBoolean("initial", false).commit();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.run(3500);
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        assertTrue(Host.runUntil(() -> Bypass.concessions != null, 10000));
        return main.get();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void click(int button) {
        dialog().getButton(button).performClick();
        Host.run(100);
    }

    /** Picks section, row and seat as the seat page offers them, answering delivery or pickup. */
    static void pickSeat(Activity main, int section, int button) {
        main.findViewById(R.id.bl_button_section).performClick();
        shadowOf(dialog()).clickOnItem(section);
        assertTrue(Host.runUntil(() -> Bypass.mainFragments.size() == 5, 10000));
        Host.run(200);
        main.findViewById(R.id.bl_button_row).performClick();
        shadowOf(dialog()).clickOnItem(0);
        main.findViewById(R.id.bl_button_seat).performClick();
        shadowOf(dialog()).clickOnItem(1);
        if (button != 0) {
            click(button);
        }
        Host.run(300);
    }

    static int page(Activity main) {
        return ((ViewPager) main.findViewById(R.id.bl_pager)).getCurrentItem();
    }

    /** The row of a menu page (1 Eat, 2 Drink, 3 Alcohol) that shows the given name. */
    static View row(int page, String name) {
        Host.run(100);
        ListView list = (ListView) Bypass.mainFragments.get(page).getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.bl_text1);
            if (text != null && text.getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not on page " + page);
    }

    static void add(int page, String name) {
        row(page, name).findViewById(R.id.bl_increment).performClick();
        Host.run(100);
    }

    static ListView drawer(Activity main) {
        return (ListView) main.findViewById(R.id.bl_content);
    }

    /** Checks the named toppings in the drawer and confirms; the catalog then reloads. */
    static void confirmToppings(Activity main, String... names) {
        ListView list = drawer(main);
        for (String name : names) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getItem(i) != null && list.getAdapter().getItem(i).toString().startsWith(name)) {
                    list.performItemClick(null, i, i);
                }
            }
        }
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        Host.runUntil(() -> dialogGone(), 5000);
    }

    static boolean dialogGone() {
        Host.run(100);
        return org.robolectric.shadows.ShadowDialog.getLatestDialog() == null || !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing();
    }

    /** Returns to the main screen with the result of the activity it started for one. */
    static void deliver(Intent started, Activity finished) {
        assertTrue(finished.isFinishing());
        main.pause();
        shadowOf(main.get()).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        main.resume();
        Host.run(300);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void splashChecksTheVersionThenTheOverlayShowsOnce() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Host.run(3500);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        Activity overlay = Host.follow(main.get());
        assertTrue(overlay instanceof OverlayActivity);
        overlay.findViewById(R.id.bl_overlay).performClick();
        assertTrue(overlay.isFinishing());
        main.pause().resume();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void anOlderVersionMustUpdate() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.run(3500);
        assertEquals("Update Required", shadowOf(dialog()).getTitle());
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.weltavel.weltavel", shadowOf(splash).getNextStartedActivity().getDataString());
    }

    @Test
    public void findsNearbyVenuesAndPicksAnotherInTheDrawer() {
        locate();
        Activity main = startMain();
        assertEquals(2, Bypass.venues.size());
        assertEquals("@ Harbor Field", text(main, R.id.bl_handle));
        drawer(main).performItemClick(null, 1, 1);
        assertTrue(Host.runUntil(() -> "Arena Snacks".equals(Bypass.concessions.get(0).getName()), 10000));
        assertEquals("@ Valley Arena", text(main, R.id.bl_handle));
    }

    @Test
    public void showsAllVenuesWhenLocationIsOff() {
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
    public void pickingSectionRowAndSeatOpensTheMenus() {
        locate();
        Activity main = startMain();
        pickSeat(main, 0, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Section 101, Row A, Seat 2", shadowOf(dialog()).getTitle());
        assertTrue(Bypass.isInseat);
        assertEquals("Seat Service", Bypass.concession.getName());
        assertEquals(1, page(main));
        assertEquals("2", text(main, R.id.bl_button_seat));
    }

    @Test
    public void menusAddAndRemoveItemsUnderTheirRules() {
        locate();
        Activity main = startMain();
        pickSeat(main, 0, DialogInterface.BUTTON_NEGATIVE);

        add(1, "Nachos");
        assertEquals("1", Bypass.cart.getItems().get(0).getDealId());
        row(1, "Nachos").findViewById(R.id.bl_decrement).performClick();
        assertTrue(Bypass.cart.isEmpty());

        add(1, "Burger");
        assertEquals("Burger Sides", text(main, R.id.bl_handle));
        drawer(main).performItemClick(null, 0, 0);
        Host.runUntil(() -> dialogGone(), 5000);
        add(1, "Hot Dog");
        confirmToppings(main, "Cheese");
        assertEquals(2, Bypass.cart.getCount());
        assertEquals(14.75, Bypass.cart.getTotal(), 0.001);

        add(3, "Beer");
        assertEquals("Must be 21+.  Please have your ID ready.", shadowOf(dialog()).getMessage());
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, Bypass.cart.getAlcoholCount());
        add(3, "Wine");
        assertEquals("Over the Limit", shadowOf(dialog()).getTitle());
        assertEquals(1, Bypass.cart.getAlcoholCount());

        Object before = Bypass.catalog;
        View list = Bypass.mainFragments.get(2).getView().findViewById(android.R.id.list);
        long now = SystemClock.uptimeMillis();
        for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } }) {
            list.onTouchEvent(MotionEvent.obtain(now, now, step[0], 50, step[1], 0));
        }
        assertTrue(Host.runUntil(() -> Bypass.catalog != before && dialogGone(), 10000));
        assertEquals(3, Bypass.cart.getCount());
    }

    @Test
    public void placesAnOrderFromTheCart() {
        locate();
        Activity main = startMain();
        pickSeat(main, 0, DialogInterface.BUTTON_NEGATIVE);
        add(1, "Nachos");
        add(1, "Hot Dog");
        confirmToppings(main, "Onions");
        ((ViewPager) main.findViewById(R.id.bl_pager)).setCurrentItem(4);
        ((TextView) main.findViewById(R.id.bl_tip)).setText("100");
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

        main.findViewById(R.id.bl_add_card).performClick();
        started = shadowOf(main).peekNextStartedActivity();
        Activity payment = Host.follow(main);
        ((TextView) payment.findViewById(R.id.bl_name)).setText("Pat Fan");
        ((TextView) payment.findViewById(R.id.bl_number)).setText("5555555555554444");
        ((TextView) payment.findViewById(R.id.bl_expiration)).setText("12/2040");
        payment.findViewById(R.id.bl_add_card).performClick();
        Host.runUntil(payment::isFinishing, 10000);
        deliver(started, payment);
        assertEquals("MASTERCARD xxxx4444", Bypass.card.toString());

        main.findViewById(R.id.bl_card).performClick();
        shadowOf(dialog()).clickOnItem(0);
        assertEquals("VISA xxxx1111", text(main, R.id.bl_card));
        assertEquals("$5.00", text(main, R.id.bl_credit));

        main.findViewById(R.id.bl_place_order).performClick();
        assertTrue(Host.runUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 10000));
        started = shadowOf(main).peekNextStartedActivity();
        Activity ad = Host.follow(main);
        assertTrue(ad instanceof AdActivity);
        ad.findViewById(R.id.bl_ad).performClick();
        deliver(started, ad);

        started = shadowOf(main).peekNextStartedActivity();
        Activity receipt = Host.follow(main);
        assertTrue(text(receipt, R.id.bl_prompt).startsWith("Your order will be ready for pick-up in about 9 minutes at Gull Grill"));
        assertEquals(2, ((ListView) receipt.findViewById(R.id.bl_items)).getAdapter().getCount() - 1);
        assertEquals("$6.45", text(receipt, R.id.bl_total));
        shadowOf(receipt).clickMenuItem(R.id.menu_done);
        deliver(started, receipt);
        assertTrue(Bypass.cart.isEmpty());
        assertEquals(1, page(main));
    }

    @Test
    public void aMerchandiseStandOpensItsShop() {
        locate();
        Activity main = startMain();
        pickSeat(main, 0, DialogInterface.BUTTON_NEGATIVE);
        drawer(main).performItemClick(null, 3, 3);
        assertTrue(Host.runUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 10000));
        Intent started = shadowOf(main).peekNextStartedActivity();
        Activity shop = Host.follow(main);
        assertTrue(shop instanceof MerchandiseActivity);
        Host.run(200);
        ((ViewGroup) ((ListView) shop.findViewById(android.R.id.list)).getChildAt(1)).findViewById(R.id.bl_increment).performClick();
        assertEquals("Cap", Bypass.cart.getItems().get(0).getName());
        shop.findViewById(R.id.menu_cart).performClick();
        deliver(started, shop);
        assertEquals(4, page(main));
    }

    @Test
    public void sharesTheAppAndLogsOut() {
        locate();
        Activity main = startMain();
        shadowOf(main).clickMenuItem(R.id.menu_share);
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.bl_share), share.getStringExtra(Intent.EXTRA_TEXT));

        main.getSharedPreferences("WeltaVel", 0).edit().putString("token", "t").commit();
        main.findViewById(R.id.bl_logout).performClick();
        assertFalse(main.getSharedPreferences("WeltaVel", 0).contains("token"));
        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
