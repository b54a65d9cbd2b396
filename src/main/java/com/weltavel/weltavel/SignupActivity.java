/*
 * Collects signup data over two pager pages, an account page then a credit card page, and posts
 * them together as one JSON request. The account fragment calls onAccountInformationAdded, which
 * stores the fields and moves to the card page. The card fragment then calls
 * onSubmitSignupCredentials, which builds the JSON from the stored fields plus the card and hands
 * it to submitSignupCredentials. On a result without errors, saveUser stores the user, its first
 * card and an auth token in shared preferences, and the activity finishes with RESULT_OK. The
 * account fields must be set before the card submit, or building the JSON throws.
 */
package com.weltavel.weltavel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.WindowManager;
import android.widget.Toast;

import com.weltavel.weltavel.fragments.AccountFragment;
import com.weltavel.weltavel.fragments.CardFragment;
import com.weltavel.weltavel.helpers.SimpleViewPagerAdapter;
import com.weltavel.weltavel.models.Cards;
import com.weltavel.weltavel.models.Users;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONStringer;

public class SignupActivity extends BypassActivity
                            implements AccountFragment.OnAccountInformationListener,
                                       CardFragment.OnSignupListener
{

    /**
     * Page titles, matched by index to the fragments added in onCreate.
     */
    private static final String[]   TITLES          = {"Account", "Credit Card"};

    /**
     * Passed to the pager adapter, so the add order fixes the page index: 0 is the account page
     * and 1 the card page, which onBackPressed and onAccountInformationAdded rely on.
     */
    private List<Fragment>          mFragments      = new ArrayList<Fragment>();

    /**
     * Non-null while a create request is pending; the listener clears it so a later submit can
     * start a new one.
     */
    private Users.Create            mCreate;

    private ViewPager               mViewPager;

    /**
     * Set by the account page and read when the card page submits; null until then.
     */
    private String                  mUsername;
    private String                  mPassword;
    private String                  mConfirmation;
    private String                  mEmail;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bl_signup);

        setTitle("Signup");

        mFragments.add(Fragment.instantiate(this, AccountFragment.class.getName()));
        mFragments.add(Fragment.instantiate(this, CardFragment.class.getName()));

        mViewPager = (ViewPager) findViewById(R.id.bl_pager);
        mViewPager.setAdapter(new SimpleViewPagerAdapter(getSupportFragmentManager(), mFragments, TITLES));
    }

    @Override
    public void onBackPressed()
    {
        // Back from the card page returns to the account page instead of leaving the activity.
        if(mViewPager.getCurrentItem() == 1)
            mViewPager.setCurrentItem(0, true);
        else
            super.onBackPressed();
    }

    @Override
    public void onAccountInformationAdded(String username, String password, String confirmation, String email)
    {
        mUsername       = username;
        mPassword       = password;
        mConfirmation   = confirmation;
        mEmail          = email;

        mViewPager.setCurrentItem(1, true);
    }

    @Override
    public void onSubmitSignupCreditials(String name, String number, String cvv, String expiration)
    {
        // Hides the soft keyboard once the card form is submitted.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        try
        {
            // Username and card number keep only digits, so "12-34 5" becomes "12345". The
            // expiration is split at each slash, and its first two parts become the month and
            // year. With no slash, index 1 throws and the catch below shows the toast; a null
            // username throws here as well. The single card sits under key "0" inside
            // credit_cards_attributes.
            final    JSONStringer   json     = new JSONStringer()
                    .object()
                        .key("user")
                        .object()
                            .key("phone_number")
                            .value(mUsername.replaceAll("[^0-9]", ""))

                            .key("email")
                            .value(mEmail)

                            .key("password")
                            .value(mPassword)

                            .key("password_confirmation")
                            .value(mConfirmation)

                            .key("venue_id")
                            .value(String.valueOf(Bypass.venue.getId()))

                            .key("credit_cards_attributes")
                            .object()
                                .key("0")
                                    .object()
                                    .key("number")
                                    .value(number.replaceAll("[^0-9]", ""))

                                    .key("name")
                                    .value(name)

                                    .key("expiration_month")
                                    .value(expiration.split("/{1}")[0])

                                    .key("expiration_year")
                                    .value(expiration.split("/{1}")[1])

                                    .key("security_code")
                                    .value(cvv)
                                    .endObject()
                                .endObject()

                            .endObject()
                    .endObject();

            // The same digits-only username is passed so that saveUser builds the token from it.
            submitSignupCredentials(mUsername.replaceAll("[^0-9]", ""), mPassword, json.toString());
        }catch(Exception e)
        {
            e.printStackTrace();
            Toast.makeText(SignupActivity.this, "Oops...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The token is the Base64 of "username:password" with no line breaks, or the stored token when
     * either credential is null. The user must carry at least one card, since get(0) on an empty
     * list throws. Returns commit's result, which is true only when the preferences write
     * succeeded.
     */
    private boolean saveUser(Users usr,String username, String password)
    {
        String token;

        if(username == null || password == null)
            token = getSharedPreferences("WeltaVel", 0).getString("token", null);
        else
            token = Base64.encodeToString(String.format("%s:%s", username, password).getBytes(), Base64.NO_WRAP);

        Bypass.user = usr;
        Bypass.card = usr.getCards().get(0);

        return getSharedPreferences("WeltaVel", 0).edit()
                .putString("user", Bypass.user.toJson())
                .putString("token", token)
                .commit();
    }

    private boolean saveCard(Cards card)
    {
        final   List<Cards> cards   = Bypass.user.getCards();
                cards.add(card);

        Bypass.user.setCards(cards);
        Bypass.card  = card;

        return getSharedPreferences("WeltaVel", 0).edit()
                .putString("user", Bypass.user.toJson())
                .commit();
    }

    private void submitSignupCredentials(final String username, final String password, String json)
    {
        // A submit made while a request is still pending is ignored.
        if(mCreate == null)
        {
            mCreate = new Users.Create(this, json, new Users.Create.OnResultListener(){
                @Override
                public void onPreExecute(){}

                @Override
                public void onPostExecute(Users user)
                {
                    if(user != null)
                    {
                        // Success needs both an empty error list and a successful preferences
                        // write.
                        if(user.getErrors().size() == 0 && saveUser(user, username, password))
                        {
                            setResult(RESULT_OK);
                            finish();
                        }else
                        {
                            Toast.makeText(SignupActivity.this, Bypass.stringify(user.getErrors(), ", "), Toast.LENGTH_SHORT).show();
                        }
                    }else
                    {
                        Toast.makeText(SignupActivity.this, "Oops...", Toast.LENGTH_SHORT).show();
                    }

                    // Cleared whatever the outcome, so a later submit can start a new request.
                    mCreate = null;
                }

                @Override
                public void onCancelled()
                {
                    mCreate = null;
                }
            });
        }
    }
}
