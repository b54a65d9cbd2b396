/*
 * Resets a password using a phone number, the last_four_digits value and a new password. Typing
 * digits reveals the meta layout. Pressing Go on the confirmation field or tapping the reset
 * button builds the same password_reset JSON, and resetPasswordCredentials sends it through
 * Resets.PasswordResets. A successful result shows the server's message and finishes; a failure
 * shows the joined errors or "Oops...".
 */
package com.weltavel.weltavel;

import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.weltavel.weltavel.models.Resets;

import org.json.JSONStringer;

public class ResetActivity extends SherlockActivity {
  private Resets.PasswordResets mPasswordResets;
  private ActionBar mActionBar;

  private LinearLayout mMetaLayout;
  private ImageButton mReset;
  private EditText mDigits;
  private EditText mUsername;
  private EditText mPassword;
  private EditText mConfirmation;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.bl_reset);
    setTitle("Reset Password");

    mActionBar = getSupportActionBar();
    mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bl_actionbar_settings_background));
    mActionBar.setDisplayShowHomeEnabled(false);

    mMetaLayout = (LinearLayout) findViewById(R.id.bl_meta);

    mDigits = (EditText) findViewById(R.id.bl_digits);
    mDigits.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) { }
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
      @Override
      public void afterTextChanged(Editable s) {
        // The meta layout stays hidden until at least one digit is entered, and hides again if the
        // field is emptied.
        mMetaLayout.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
      }
    });

    mUsername = (EditText) findViewById(R.id.bl_username);
    // The formatter inserts punctuation into the phone number, and that formatted text is sent
    // unchanged as phone_number.
    mUsername.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
    mPassword = (EditText) findViewById(R.id.bl_password);

    mConfirmation = (EditText) findViewById(R.id.bl_confirmation);
    mConfirmation.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Go action submits, and it is consumed by returning true; other actions fall
        // through to default handling.
        if (actionId == EditorInfo.IME_ACTION_GO) {
          try {
            // Carries phone_number, last_four_digits and password; the reset button below builds
            // the same object.
            JSONStringer json = new JSONStringer()
                .object().key("password_reset")
                    .object()
                        .key("phone_number").value(mUsername.getText().toString())
                        .key("last_four_digits").value(mDigits.getText().toString())
                        .key("password").value(mPassword.getText().toString())
                    .endObject()
                .endObject();

            resetPasswordCredentials(json.toString());
          } catch (Exception exception) {
            exception.printStackTrace();
          }

          return true;
        } else
          return false;
      }
    });
    // The button submits without the keyboard's Go action, and both paths lead to
    // resetPasswordCredentials.
    mReset = (ImageButton) findViewById(R.id.bl_reset);
    mReset.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          JSONStringer json = new JSONStringer()
              .object().key("password_reset")
                  .object()
                      .key("phone_number").value(mUsername.getText().toString())
                      .key("last_four_digits").value(mDigits.getText().toString())
                      .key("password").value(mPassword.getText().toString())
                  .endObject()
              .endObject();

          resetPasswordCredentials(json.toString());
        } catch (Exception exception) {
          exception.printStackTrace();
        }
      }
    });
  }

  private void resetPasswordCredentials(String data) {
    if (!mPassword.getText().toString().equals(mConfirmation.getText().toString())) {
      Toast.makeText(ResetActivity.this, "Passwords do not match", Toast.LENGTH_SHORT).show();
      return;
    }

    // Repeated submits are ignored while a request is pending. onPostExecute and onCancelled clear
    // the field so another attempt can be made.
    if (mPasswordResets == null) {
      mPasswordResets = new Resets.PasswordResets(this, data, new Resets.PasswordResets.OnResultListener() {
        @Override
        public void onPreExecute() { }

        @Override
        public void onPostExecute(Resets reset) {
          if (reset != null) {
            if (reset.isSuccessful()) {
              Toast.makeText(ResetActivity.this, reset.getMessage(), Toast.LENGTH_SHORT).show();

              // The activity finishes only on success, so a failed attempt keeps the entered
              // values for another try.
              finish();
            } else
              Toast.makeText(ResetActivity.this, Bypass.stringify(reset.getErrors(), ", "), Toast.LENGTH_SHORT).show();
          } else
            Toast.makeText(ResetActivity.this, "Oops...", Toast.LENGTH_SHORT).show();

          mPasswordResets = null;
        }

        @Override
        public void onCancelled() {
          mPasswordResets = null;
        }
      });
    }
  }
}
