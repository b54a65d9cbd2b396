package com.weltavel.weltavel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weltavel.weltavel.models.Users;

import host.Host;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** How the tests of the ordering app reach its screens, as Android would. */
final class Screens {

    private Screens() {
    }

    /** A fresh server, and the shared state of the app as a new process has it. */
    static void reset() {
        Host.prepare();
        Host.startServers("stubservers.WeltavelServer");
        Bypass.VENUE_ID = null;
        Bypass.mainFragments.clear();
        Bypass.cardFragments.clear();
        Bypass.historyFragments.clear();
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

    static ActivityController<MainActivity> mainScreen;

    /** From the splash to the main screen, past the first-run overlay, once the venues are in. */
    static Activity startMain() {
        RuntimeEnvironment.getApplication().getSharedPreferences("WeltaVel", 0).edit().putBoolean("initial", false).commit();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.run(3500);
        mainScreen = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        assertTrue(Host.runUntil(() -> Bypass.concessions != null, 10000));
        return mainScreen.get();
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
        mainScreen.pause();
        shadowOf(mainScreen.get()).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        mainScreen.resume();
        Host.run(300);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the activity that the given one started last, keeping its lifecycle at hand. */
    static ActivityController<? extends Activity> open(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Logs the seeded user in from the side menu. */
    static void logIn(Activity main) {
        main.findViewById(R.id.bl_menu_login).performClick();
        Intent started = shadowOf(main).peekNextStartedActivity();
        Activity login = open(main).get();
        type(login, R.id.bl_username, "555-123-4567");
        type(login, R.id.bl_password, "secret");
        login.findViewById(R.id.bl_login).performClick();
        assertTrue(Host.runUntil(login::isFinishing, 10000));
        deliver(started, login);
    }
}
