/*
 * Drives the side-menu screens through Robolectric: login and password reset, sign-up with a card,
 * the cards list, order history, account edits, support and feedback mail, the web pages, the
 * partner skin and the card-number formatter. Each test builds the main screen with startMain,
 * opens each started activity with open and fills its fields with type. It then advances
 * background work with Host.run or Host.runUntil before checking toasts, views, shared preferences
 * or Bypass fields. A child activity's result reaches the main screen through deliver, which
 * asserts that the child is already finishing.
 */
package com.weltavel.weltavel;

import static com.weltavel.weltavel.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltavel.weltavel.helpers.CreditCardNumberFormattingTextWatcher;

import java.util.Calendar;

import host.Host;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The side menu's screens: login and reset, sign-up, cards, history, account, contact, pages, partner skin. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * reset has to run first because it restarts the servers and clears Bypass. locate then feeds
     * a GPS fix, so that startMain's venue lookup finds nearby venues.
     */
    @Before
    public void setUp() {
        reset();
        locate();
    }

    /**
     * Runs the host for 200 ms so that a toast posted by background work can appear, then returns
     * the latest toast text, which is null if none was shown.
     */
    private static String toast() {
        Host.run(200);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Sends a down and an up event at (1, 1) with one timestamp, for views that react to touches
     * rather than to performClick, such as the expiration field that opens the date slider.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The open date slider: its month (0) and year (1) columns, then its Set button. */
    private static View slider(int... path) {
        // Starts at the first child of the latest dialog's content view and descends one child
        // index per path entry. For example, slider(0, 1, 0) takes child 0, then its child 1, then
        // that view's child 0.
        View view = ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        for (int index : path) {
            view = ((ViewGroup) view).getChildAt(index);
        }
        return view;
    }

    @Test
    public void logsInAndResetsAForgottenPassword() {
        Activity main = startMain();
        main.findViewById(R.id.bl_menu_login).performClick();
        // The intent is only peeked, so open can still consume it, and deliver later routes the
        // login result back with it.
        Intent started = shadowOf(main).peekNextStartedActivity();
        Activity login = open(main).get();
        type(login, R.id.bl_username, "5551234567");
        type(login, R.id.bl_password, "wrong");
        login.findViewById(R.id.bl_login).performClick();
        // runUntil polls for up to 10000 ms and returns false on timeout, which fails the
        // assertion.
        assertTrue(Host.runUntil(() -> "Oops...wrong username and password.".equals(ShadowToast.getTextOfLatestToast()), 10000));

        login.findViewById(R.id.bl_forgot).performClick();
        Activity reset = open(login).get();
        // Typing the digits has to make bl_meta visible before the rest of the reset form is
        // filled in.
        type(reset, R.id.bl_digits, "1111");
        assertEquals(View.VISIBLE, reset.findViewById(R.id.bl_meta).getVisibility());
        type(reset, R.id.bl_username, "5551234567");
        type(reset, R.id.bl_password, "fresh");
        type(reset, R.id.bl_confirmation, "fresh");
        reset.findViewById(R.id.bl_reset).performClick();
        assertTrue(Host.runUntil(reset::isFinishing, 10000));
        assertEquals("Your password has been reset.", toast());

        // The first login activity is still live, so typing the new password there shows that the
        // reset took effect.
        type(login, R.id.bl_password, "fresh");
        login.findViewById(R.id.bl_login).performClick();
        assertTrue(Host.runUntil(login::isFinishing, 10000));
        deliver(started, login);
        assertEquals("Logged in...", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.bl_logged_in).getVisibility());
        // The stored token is the Base64 of username, colon, password with no line wrap, so it
        // must now carry the new password.
        assertEquals(Base64.encodeToString("5551234567:fresh".getBytes(), Base64.NO_WRAP),
                main.getSharedPreferences("WeltaVel", 0).getString("token", null));
    }

    @Test
    public void signsUpWithAnAccountAndACard() {
        Activity main = startMain();
        main.findViewById(R.id.bl_menu_signup).performClick();
        Intent started = shadowOf(main).peekNextStartedActivity();
        Activity signup = open(main).get();
        // Moving focus away from the phone field is the step this test relies on to get the
        // taken-number error set on the field, and it is polled because that error arrives later.
        EditText phone = (EditText) signup.findViewById(R.id.bl_username);
        phone.requestFocus();
        phone.setText("5551234567");
        signup.findViewById(R.id.bl_email).requestFocus();
        assertTrue(Host.runUntil(() -> "That phone number is already taken.".equals(String.valueOf(phone.getError())), 10000));
        // The mismatched confirmation still lets next move on to the card page; it is rejected
        // later, together with the taken number.
        type(signup, R.id.bl_password, "pw");
        type(signup, R.id.bl_confirmation, "px");
        signup.findViewById(R.id.bl_next).performClick();

        EditText number = (EditText) signup.findViewById(R.id.bl_number);
        // Appending one digit at a time makes the formatting watcher see each edit, so 16 digits
        // end up in four dash-separated groups of four.
        for (char digit : "4242424242424242".toCharArray()) {
            number.append(String.valueOf(digit));
        }
        assertEquals("4242-4242-4242-4242", number.getText().toString());
        type(signup, R.id.bl_name, "Sam Seat");
        type(signup, R.id.bl_security, "123");
        signup.findViewById(R.id.bl_signup).performClick();
        // Both account errors come back as one toast, joined by a comma and a space.
        assertTrue(Host.runUntil(() -> "Phone number has already been taken, Password confirmation doesn't match Password"
                .equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Clearing the latest toast makes the second wait need a fresh toast with the same text,
        // not the one already shown.
        ShadowToast.reset();
        tap(signup.findViewById(R.id.bl_expiration));
        // Clicking child 0 of the year column and then Set must leave the field at this month of
        // next year. For a current month of 03 and year Y, the %tm/%tY format gives 03/(Y+1).
        slider(0, 1, 0).performClick();
        slider(1).performClick();
        Calendar next = Calendar.getInstance();
        next.add(Calendar.YEAR, 1);
        assertEquals(String.format("%tm/%tY", next, next), text(signup, R.id.bl_expiration));
        signup.findViewById(R.id.bl_signup).performClick();
        assertTrue(Host.runUntil(() -> "Phone number has already been taken, Password confirmation doesn't match Password"
                .equals(ShadowToast.getTextOfLatestToast()), 10000));

        // Back returns to the account page of the same activity, where a new number and a matching
        // confirmation let sign-up succeed.
        signup.onBackPressed();
        phone.setText("555 987 6543");
        type(signup, R.id.bl_confirmation, "pw");
        signup.findViewById(R.id.bl_next).performClick();
        signup.findViewById(R.id.bl_signup).performClick();
        assertTrue(Host.runUntil(signup::isFinishing, 10000));
        deliver(started, signup);
        assertEquals("Logged in...", ShadowToast.getTextOfLatestToast());
        // The card entered on the second page is kept in Bypass.card.
        assertEquals("4242", Bypass.card.getLastFourDigits());
        assertEquals(View.VISIBLE, main.findViewById(R.id.bl_logged_in).getVisibility());
    }

    @Test
    public void cardsAreListedRefreshedAddedShownAndDeleted() {
        Activity main = startMain();
        logIn(main);
        main.findViewById(R.id.bl_cards).performClick();
        // The controller is kept so that the cards screen can be paused, stopped and destroyed by
        // hand around the payment result.
        ActivityController<? extends Activity> cards = open(main);
        // Gives the list time to load, so that its first row shows the seeded card.
        Host.run(100);
        View row = ((ListView) cards.get().findViewById(android.R.id.list)).getChildAt(0);
        assertEquals("****1111", ((TextView) row.findViewById(R.id.bl_digits)).getText().toString());
        // The logo is compared by the resource id its drawable was created from.
        assertEquals(R.drawable.bl_ic_graphic_visa, shadowOf(((ImageView) row.findViewById(R.id.bl_logo)).getDrawable()).getCreatedFromResId());
        shadowOf(cards.get()).clickMenuItem(R.id.menu_refresh);
        assertTrue(Host.runUntil(() -> "Cards refreshed...".equals(ShadowToast.getTextOfLatestToast()), 10000));

        cards.get().findViewById(R.id.bl_add_card).performClick();
        Intent started = shadowOf(cards.get()).peekNextStartedActivity();
        Activity payment = open(cards.get()).get();
        type(payment, R.id.bl_name, "Pat Fan");
        type(payment, R.id.bl_number, "4111111111111112");
        type(payment, R.id.bl_expiration, "1/2020");
        payment.findViewById(R.id.bl_add_card).performClick();
        // The expired date is answered within toast()'s 200 ms, while the invalid-number reply
        // needs runUntil.
        assertEquals("Credit card is expired...", toast());
        type(payment, R.id.bl_expiration, "12/2040");
        payment.findViewById(R.id.bl_add_card).performClick();
        assertTrue(Host.runUntil(() -> "Number is invalid".equals(ShadowToast.getTextOfLatestToast()), 10000));
        type(payment, R.id.bl_number, "4012888888881881");
        payment.findViewById(R.id.bl_add_card).performClick();
        assertTrue(Host.runUntil(payment::isFinishing, 10000));
        // The cards screen is paused before it receives the result, as Android does. After the
        // added-card toast it is finishing, so the test stops and destroys it.
        cards.pause();
        shadowOf(cards.get()).receiveResult(started, shadowOf(payment).getResultCode(), null);
        assertEquals("Card added...", toast());
        assertTrue(cards.get().isFinishing());
        cards.stop().destroy();

        main.findViewById(R.id.bl_cards).performClick();
        // Reopening the cards screen loads the list again, now with two cards.
        Activity again = open(main).get();
        Host.run(100);
        ListView list = (ListView) again.findViewById(android.R.id.list);
        assertEquals(2, list.getCount());
        // Clicking the second row shows that card in the same activity, masked except for its last
        // four digits.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Host.run(300);
        assertEquals("xxxx-xxxx-xxxx-1881", text(again, R.id.bl_number));
        again.findViewById(R.id.bl_delete).performClick();
        assertTrue(Host.runUntil(again::isFinishing, 10000));
        assertEquals("Card deleted...", toast());
        // Deleting leaves one card on the user held in Bypass.
        assertEquals(1, Bypass.user.getCards().size());
    }

    @Test
    public void historyListsPastOrdersWithTheirLines() {
        Activity main = startMain();
        logIn(main);
        main.findViewById(R.id.bl_history).performClick();
        Activity history = open(main).get();
        ListView list = (ListView) history.findViewById(android.R.id.list);
        // The adapter can still be null while the history loads, so both the adapter and its
        // single order are polled for.
        assertTrue(Host.runUntil(() -> list.getAdapter() != null && list.getCount() == 1, 10000));
        shadowOf(history).clickMenuItem(R.id.menu_refresh);
        // After a refresh and a second wait the count must still be one, so refreshing does not
        // duplicate the order.
        Host.run(1000);
        assertEquals(1, list.getCount());
        // Opening the order shows its number, two lines and total in the same activity.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Host.run(300);
        assertEquals("Order #W50", text(history, R.id.bl_status));
        assertEquals(2, ((ListView) history.findViewById(R.id.bl_items)).getCount());
        assertEquals("$13.10", text(history, R.id.bl_total));
    }

    @Test
    public void accountShowsAndSavesChanges() {
        Activity main = startMain();
        logIn(main);
        main.findViewById(R.id.bl_account).performClick();
        Activity account = open(main).get();
        // The form opens prefilled from the logged-in user.
        assertEquals("5551234567", text(account, R.id.bl_username));
        assertEquals("fan@mail.example", text(account, R.id.bl_email));
        type(account, R.id.bl_email, "pat@mail.example");
        type(account, R.id.bl_password, "newer");
        type(account, R.id.bl_confirmation, "other");
        account.findViewById(R.id.bl_save).performClick();
        assertTrue(Host.runUntil(() -> "Password confirmation doesn't match Password".equals(ShadowToast.getTextOfLatestToast()), 10000));
        type(account, R.id.bl_confirmation, "newer");
        account.findViewById(R.id.bl_save).performClick();
        assertTrue(Host.runUntil(account::isFinishing, 10000));
        assertEquals("pat@mail.example", Bypass.user.getEmail());
        // Saving a new password also rewrites the stored token with it.
        assertEquals(Base64.encodeToString("5551234567:newer".getBytes(), Base64.NO_WRAP),
                main.getSharedPreferences("WeltaVel", 0).getString("token", null));
    }

    @Test
    public void supportAndFeedbackMailTheirText() {
        Activity main = startMain();
        main.findViewById(R.id.bl_support).performClick();
        Activity support = open(main).get();
        // The SDK line ends with the API level that Robolectric runs here.
        assertTrue(text(support, R.id.bl_support_sdk_version).endsWith("API Level 35"));
        type(support, R.id.bl_issue, "Cold fries");
        support.findViewById(R.id.bl_submit).performClick();
        // getNextStartedActivity consumes the intent, so the feedback check later reads a fresh
        // one.
        Intent mail = shadowOf(support).getNextStartedActivity();
        assertEquals("com.google.android.gm.ComposeActivityGmail", mail.getComponent().getClassName());
        // The subject carries the current venue's handle text, at sign included.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Support Issue @ Harbor Field"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Cold fries\n\n*** Technical Information ***\nAPP: v1.0"));

        main.findViewById(R.id.bl_feedback).performClick();
        Activity feedback = open(main).get();
        feedback.findViewById(R.id.bl_neutral).performClick();
        type(feedback, R.id.bl_subject, "Great seats");
        type(feedback, R.id.bl_message, "Fast delivery");
        feedback.findViewById(R.id.bl_submit).performClick();
        mail = shadowOf(feedback).getNextStartedActivity();
        assertEquals("info@vendor.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Great seats (@ Harbor Field)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Mood: Neutral\nFeedback: Fast delivery"));
    }

    @Test
    public void aboutFaqAndTermsOpenTheirPages() {
        Activity main = startMain();
        // Entries and addresses are paired by index. Each click opens a new web activity, and only
        // the last one is kept for the refresh check.
        int[] entries = { R.id.bl_about, R.id.bl_faq, R.id.bl_terms };
        String[] addresses = { "http://quickserve.example/pages/about", "http://m.quickserve.example/faq", "http://quickserve.example/privacy" };
        Activity web = null;
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            web = open(main).get();
            assertEquals(addresses[i], shadowOf((WebView) web.findViewById(R.id.bl_page)).getLastLoadedUrl());
        }
        shadowOf(web).clickMenuItem(R.id.menu_refresh);
        // The refresh menu item reloads the page exactly once.
        assertEquals(1, shadowOf((WebView) web.findViewById(R.id.bl_page)).getReloadInvocations());
    }

    @Test
    public void thePartnerSkinFixesTheVenue() {
        // Set before startMain so that the app starts fixed to venue 2; reset puts it back to null
        // for the next test.
        Bypass.VENUE_ID = "2";
        Activity main = startMain();
        assertEquals("Valley Arena", Bypass.venue.getName());
        assertEquals(View.GONE, main.findViewById(R.id.bl_drawer).getVisibility());
        int primary = main.getResources().getColor(R.color.bl_partner_primary);
        assertEquals(primary, ((ColorDrawable) main.findViewById(R.id.bl_handle).getBackground()).getColor());
        assertEquals(primary, ((TextView) main.findViewById(R.id.bl_section_header)).getCurrentTextColor());
        assertEquals("v3.0.5", text(main, R.id.bl_version));
        // Logout finishes the main screen at once.
        main.findViewById(R.id.bl_logout).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void cardNumbersAreGroupedByTheirKind() {
        // A bare EditText with only the watcher attached, so nothing else shapes the text.
        EditText field = new EditText(org.robolectric.RuntimeEnvironment.getApplication());
        field.addTextChangedListener(new CreditCardNumberFormattingTextWatcher());
        // A 15-digit number starting with 37 is grouped 4-6-5, a 14-digit number starting with 30
        // is grouped 4-6-4, and a 16-digit number is grouped 4-4-4-4.
        String[][] cases = { { "378282246310005", "3782-822463-10005" }, { "30569309025904", "3056-930902-5904" },
                { "5555555555554444", "5555-5555-5555-4444" } };
        for (String[] number : cases) {
            // Clearing the field before each case keeps the previous number's digits and dashes
            // out.
            field.setText("");
            for (char digit : number[0].toCharArray()) {
                field.append(String.valueOf(digit));
            }
            assertEquals(number[1], field.getText().toString());
        }
        field.setSelection(5);
        // Deleting the dash at index 4 also drops the digit before it, and the remaining 15 digits
        // are regrouped in fours: 5555-5555-5555-4444 becomes 5555-5555-5554-444.
        field.getText().delete(4, 5);
        assertEquals("5555-5555-5554-444", field.getText().toString());
    }
}
