/*
 * Collects a new credit card, checks it locally and sends it as JSON through Users.CreateCard with
 * the stored user id and token. The expiration field opens a month-year slider and holds its text
 * as month/year, which both isValidExpiration and the JSON builder split on the slash. When the
 * server returns a card without errors, saveCard appends it to the stored user and updates
 * Bypass.user and Bypass.card, and the activity then finishes with RESULT_OK. Otherwise a toast
 * shows the errors.
 */
package com.weltavel.weltavel;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.weltavel.weltavel.helpers.CreditCardNumberFormattingTextWatcher;
import com.weltavel.weltavel.models.Cards;
import com.weltavel.weltavel.models.Users;
import com.weltavel.weltavel.widgets.DateSlider;
import com.weltavel.weltavel.widgets.MonthYearDateSlider;

import java.util.Calendar;
import java.util.List;

import org.json.JSONStringer;

public class PaymentActivity extends SherlockActivity {
  private Users.CreateCard mCreateCard;
  private ActionBar mActionBar;

  private EditText mNumber;
  private EditText mName;
  private EditText mSecurity;
  private EditText mExpiration;
  private ImageButton mButtonAddCard;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.bl_payment);
    setTitle("Add Credit Card");

    mActionBar = getSupportActionBar();
    mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bl_actionbar_settings_background));
    mActionBar.setDisplayShowHomeEnabled(false);

    mName = (EditText) findViewById(R.id.bl_name);
    mNumber = (EditText) findViewById(R.id.bl_number);
    mNumber.addTextChangedListener(new CreditCardNumberFormattingTextWatcher());
    mSecurity = (EditText) findViewById(R.id.bl_security);
    mExpiration = (EditText) findViewById(R.id.bl_expiration);
    mExpiration.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Opening the slider only on ACTION_UP gives one dialog per tap instead of one per touch
        // event. Returning false leaves the event to the EditText itself.
        if (event.getAction() == MotionEvent.ACTION_UP) {
          new MonthYearDateSlider(PaymentActivity.this, new DateSlider.OnDateSetListener() {
            @Override
            public void onDateSet(DateSlider view, Calendar selectedDate) {
              // %tm zero-pads the month, so March 2025 becomes "03/2025".
              mExpiration.setText(String.format("%tm/%tY", selectedDate, selectedDate));
            }
          }, Calendar.getInstance()).show();
        }
        return false;
      }
    });
    // Prefills the current month without padding, for example "3/2024". Calendar.MONTH is
    // zero-based, hence the +1.
    mExpiration.setText(String.format("%d/%d", Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.YEAR)));

    mButtonAddCard = (ImageButton) findViewById(R.id.bl_add_card);
    mButtonAddCard.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (isFormFilledOutForCreditCard()) {
          if (isValidExpiration(mExpiration.getText().toString())) {
            try {
              // The number is sent with every non-digit removed, so "4111 1111 1111 1111" becomes
              // "4111111111111111". The month and year are the two halves around the slash,
              // exactly as typed or picked.
              JSONStringer json = new JSONStringer()
                  .object().key("credit_card")
                      .object()
                          .key("number").value(mNumber.getText().toString().replaceAll("[^0-9]", ""))
                          .key("name").value(mName.getText().toString())
                          .key("expiration_month").value(mExpiration.getText().toString().split("/{1}")[0])
                          .key("expiration_year").value(mExpiration.getText().toString().split("/{1}")[1])
                          .key("security_code").value(mSecurity.getText().toString())
                      .endObject()
                  .endObject();

              // The token is read from preferences and is null if none was stored.
              submitCardCredentials(Bypass.user.getId(), getSharedPreferences("WeltaVel", MODE_PRIVATE).getString("token", null), json.toString());
            } catch (Exception exception) {
              exception.printStackTrace();
            }
          } else {
            Toast.makeText(getApplicationContext(), "Credit card is expired...", Toast.LENGTH_SHORT).show();
          }
        } else {
          Toast.makeText(getApplicationContext(), "Fill out form to continue...", Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  private boolean isFormFilledOutForCreditCard() {
    // Only the name and number must be non-empty; the security code may be left blank.
    return mName.getText().toString().length() > 0 &&
           mNumber.getText().toString().length() > 0;
  }

  // Compares year and month as a yyyymm number; the month is zero-padded so the digits line up.
  private boolean isValidExpiration(String expiration) {
    Calendar cal = Calendar.getInstance();
    int now = Integer.parseInt(String.format("%d%02d", cal.get(Calendar.YEAR), (cal.get(Calendar.MONTH) + 1)));
    // Worked example in March 2024: now is 202403. "3/2024" gives 202403, which is equal, so
    // a card expiring in the current month is accepted. "02/2024" gives 202402 and fails.
    int card;
    try {
      card = Integer.parseInt(String.format("%d%02d", Integer.parseInt(expiration.split("/{1}")[1]), Integer.parseInt(expiration.split("/{1}")[0])));
    } catch (RuntimeException exception) {
      return false;
    }

    return card >= now;
  }

  private boolean saveCard(Cards card) {
    // Reads the user stored under "user" rather than Bypass.user, appends the card, then makes
    // that object the shared Bypass.user.
    Users user = Users.fromJson(getSharedPreferences("WeltaVel", MODE_PRIVATE).getString("user", null));
    List<Cards> cards = user.getCards();
    cards.add(card);
    user.setCards(cards);

    Bypass.user = user;
    Bypass.card = card;

    // Returns commit's success flag, and onPostExecute finishes only when this is true.
    return getSharedPreferences("WeltaVel", MODE_PRIVATE).edit().putString("user", user.toJson()).commit();
  }

  private void submitCardCredentials(String id, String token, String data) {
    // Taps are ignored while a card request is pending. Both callbacks clear the field, so the
    // next tap can send again.
    if (mCreateCard == null) {
      mCreateCard = new Users.CreateCard(this, id, token, data, new Users.CreateCard.OnResultListener() {
        @Override
        public void onPreExecute() { }

        @Override
        public void onPostExecute(Cards card) {
          if (card != null) {
            if (card.getErrors().size() == 0 && saveCard(card)) {
              setResult(RESULT_OK);
              finish();
            } else
              Toast.makeText(getApplicationContext(), Bypass.stringify(card.getErrors(), " "), Toast.LENGTH_SHORT).show();
          } else
            Toast.makeText(getApplicationContext(), "Oops...", Toast.LENGTH_SHORT).show();

          mCreateCard = null;
        }

        @Override
        public void onCancelled() {
          mCreateCard = null;
        }
      });
    }
  }
}
