/*
 * Collects a nickname during registration and checks it with the server before moving on to avatar
 * selection. onCreate reads username, password and regCode from the launching intent, wires the
 * views, then builds a tip popup. The next button sends the nickname through RemoteApi, and the
 * reply comes back in nicknameValidate. A successful reply stores the returned person data and
 * hands an AvatarActivity intent to the parent MainActivity, which performs both screen changes
 * made here. The popup closes on any click, text edit, stray touch, or when the activity stops.
 */
package com.dorlador.gq24.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.dorlador.gq24.R;
import com.dorlador.gq24.ad.pojo.LoginResult;
import com.dorlador.gq24.remote.RemoteApi;
import com.dorlador.gq24.utility.GA;
import com.dorlador.gq24.utility.PersonInfoStore;
import com.google.gson.Gson;

public class NickNameActivity extends ParentActivity implements OnClickListener, TextWatcher {

    private EditText mNickName;

    /**
     * Popup shown under the nickname field for an empty name or a server status of "-4"; it is
     * created once in init and reused, with only its text replaced each time.
     */
    private PopupWindow tipWindow;

    private View mTipsView;

    /**
     * The three intent extras are used in two places: regCode goes with the nickname check, while
     * username and password are passed on to AvatarActivity.
     */
    String username;

    String password;

    String regCode;

    String nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        GA.getInstance().trackPageView(NickNameActivity.this, "注册/输入昵称页");

        username = this.getIntent().getStringExtra("username");

        password = this.getIntent().getStringExtra("password");

        regCode = this.getIntent().getStringExtra("regCode");

        // Runs after super.onCreate, which sets the layout and creates aq; init comes next so
        // tipWindow exists before any click can reach onClick.
        initView();

        init();

    }

    private void init() {

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        mTipsView = inflater.inflate(R.layout.activity_reg_nickname_err_popwindow, null);

        tipWindow = new PopupWindow(mTipsView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        tipWindow.setOutsideTouchable(true);
    }

    private void initView() {

        mNickName = aq.id(R.id.nickname).getEditText();

        aq.id(R.id.loginicon).getImageView().setOnClickListener(this);

        aq.id(R.id.hasAccount).getTextView().setOnClickListener(this);

        aq.id(R.id.reg_next).getTextView().setOnClickListener(this);

        mNickName.addTextChangedListener(this);
    }

    /**
     * Callback for the nickname check, receiving the raw response text. A network error only
     * raises a toast, and parsing still runs whenever result is non-null; a null result ends here.
     * Status "-4" shows the message in the popup and "1" means success. Any other status writes
     * the message through aq instead of into the popup.
     */
    public void nicknameValidate(String url, String result, AjaxStatus status) {

        if (status.getCode() == AjaxStatus.NETWORK_ERROR) {

            Toast.makeText(getApplicationContext(), "no network", Toast.LENGTH_LONG).show();
        }
        if (result != null) {


            Gson gson = new Gson();

            LoginResult return_result = gson.fromJson(result, LoginResult.class);

            if ("-4".equals(return_result.getStatus())) {

                ((TextView) mTipsView.findViewById(R.id.reg_phone_tips)).setText(return_result.getMessage());

                // The y offset of -15 pulls the popup up so it overlaps the bottom edge of the
                // field.
                tipWindow.showAsDropDown(findViewById(R.id.nickname), 0, -15);

            } else if (!"1".equals(return_result.getStatus())) {

                aq.id(R.id.reg_phone_tips).getTextView().setText(return_result.getMessage());
            } else {

                // Stored before navigating so later screens can read the signed-in person from
                // PersonInfoStore.
                PersonInfoStore.getInstance().save(this, return_result.getData());

                Bundle bundler = new Bundle();

                bundler.putString("tag", "avatar");

                Intent intent = new Intent(this, AvatarActivity.class);

                intent.putExtras(bundler);

                intent.putExtra("username", username);

                intent.putExtra("password", password);

                // The reply's signature travels as loginKey. The changeActivity cast that follows
                // assumes this activity is hosted inside MainActivity.
                intent.putExtra("loginKey", return_result.getData().getSignature());

                ((MainActivity) this.getParent()).changeActivity(intent);
            }

        }

    }

    @Override
    public void onClick(View v) {

        if (tipWindow != null && tipWindow.isShowing()) {
            tipWindow.dismiss();
        }

        switch (v.getId()) {

            case R.id.reg_next:

                // Only a zero-length name is rejected locally, so a name made of spaces still goes
                // to the server.
                if (mNickName.getText().toString().length() == 0) {

                    // The tip goes into the popup under the field, as the server's "-4" answer does.
                    ((TextView) mTipsView.findViewById(R.id.reg_phone_tips)).setText("用户昵称不能为空");

                    tipWindow.showAsDropDown(findViewById(R.id.nickname), 0, -15);

                } else {

                    // The reply handler is given as this object plus the string
                    // "nicknameValidate", so renaming that method means changing this string too.
                    RemoteApi.appRegUserName(aq, regCode, mNickName.getText().toString(), this,
                            "nicknameValidate");
                }

                break;

            case R.id.hasAccount:

                Intent intent = new Intent(NickNameActivity.this, LoginActivity.class);
                Bundle bundler = new Bundle();
                bundler.putString("tag", "login");
                bundler.putString("destroy", "destroy");
                intent.putExtras(bundler);
                ((MainActivity) this.getParent()).changeActivity(intent);
                break;
        }
    }

    @Override
    protected int getLayoutId() {

        return R.layout.activity_nickname;
    }

    @Override
    public void afterTextChanged(Editable s) {

        if (mNickName.getText().toString().length() > 0)
            mNickName.setTextColor(getResources().getColor(R.color.LOGIN_TITLE));
        else
            mNickName.setTextColor(getResources().getColor(R.color.LOGIN_TITLE_DEF));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (tipWindow != null && tipWindow.isShowing()) {
            tipWindow.dismiss();
        }
    }

    @Override
    protected void onStop() {

        super.onStop();

        if (tipWindow != null && tipWindow.isShowing()) {
            tipWindow.dismiss();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Android calls this only for touches that no view consumed, so tapping empty space hides
        // the tip; returning the super result keeps normal handling.
        if (tipWindow != null && tipWindow.isShowing()) {
            tipWindow.dismiss();
        }

        return super.onTouchEvent(event);
    }
}
