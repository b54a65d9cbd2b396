/*
 * Base for the app's screens, each hosted inside MainActivity. onCreate removes the title bar and
 * inflates the layout a subclass names through getLayoutId. It then reports app start to the Umeng
 * push agent and prepares the shared helpers: aq for view lookup, the screen width and a progress
 * dialog, while a spring system is already created at construction. Key-ups are forwarded to
 * MainActivity. startRotate and cleanRotate show and hide the dialog with a spinning loading view,
 * and changeHeader restyles a four-tab header for the selected tab.
 */
package com.dorlador.gq24.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dorlador.gq24.R;
import com.dorlador.gq24.query.MyQuery;
import com.dorlador.gq24.ui.view.MyProgressDialog;
import com.dorlador.gq24.utility.ActivityUtil;
import com.dorlador.gq24.utility.FontUtils;
import com.facebook.rebound.BaseSpringSystem;
import com.facebook.rebound.SpringSystem;
import com.umeng.message.PushAgent;

public abstract class ParentActivity extends Activity {

    /**
     * Query helper bound to this activity. It is created only after setContentView so its lookups
     * find the inflated layout, which means subclasses may use it only after super.onCreate
     * returns.
     */
    protected MyQuery aq;

    protected WindowManager wm;

    /**
     * Display width in pixels, read once in onCreate here and not refreshed afterwards.
     */
    protected int width;

    /**
     * Progress dialog shared by startRotate and cleanRotate; its loading view is cached in loding.
     */
    protected MyProgressDialog dialog;

    private View loding;

    protected BaseSpringSystem mSpringSystem;

    public boolean has_permission = false;

    {
        // Runs at construction, before onCreate, so mSpringSystem is usable by subclasses from
        // their first lifecycle call.
        mSpringSystem = SpringSystem.create();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // This runs while the subclass is still inside super.onCreate. getLayoutId must therefore
        // return a fixed resource and not depend on fields the subclass sets later.
        setContentView(getLayoutId());

        PushAgent.getInstance(this).onAppStart();

        this.aq = new MyQuery(this);

        wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

        // Display.getWidth is deprecated but still gives the width in pixels.
        width = wm.getDefaultDisplay().getWidth();

        dialog = MyProgressDialog.createDialog(this);

        // Looked up in the dialog's own view tree, not the activity's, since the spinner lives in
        // the dialog layout.
        loding = dialog.findViewById(R.id.loading);
    }

    @Override
    protected void onResume() {

        super.onResume();

    }

    /**
     * 调试Log
     */

    protected void debug(String message) {

    }

    @Override
    protected void onPause() {

        super.onPause();

    }

    @Override
    protected void onDestroy() {

        // Dismissing before super.onDestroy keeps a showing dialog from outliving its window,
        // which Android reports as a leaked window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        super.onDestroy();
    }

    /**
     * 按键事件交给 MainActivity 统一处理
     */

    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Every key-up goes to MainActivity, not just back, and its return value decides whether
        // the event counts as handled. The cast requires this activity to be hosted by
        // MainActivity.
        return ((MainActivity) this.getParent()).handleKeyUpEvent(keyCode);

    }

    /**
     * Layout resource inflated in onCreate; each subclass returns its own, such as
     * activity_nickname or activity_person_info.
     */
    protected abstract int getLayoutId();

    public void exitClicked(View button) {

       // Delegates to ActivityUtil.goBack with this activity; the View parameter is not used.
       ActivityUtil.goBack(ParentActivity.this);
    }

    /**
     * Restyles the four header tabs so the one whose layout id is passed appears selected: its
     * background turns transparent, its button text turns blue and its icon switches to the active
     * version. The other three get their own colours (article, look, upload, info),
     * LOGIN_FORGOT_PWD text and plain icons. An id outside the four cases changes no colours or
     * icons and only resets the fonts. The current layout must contain all eight views. For
     * example, changeHeader(R.id.layout_person_info) clears that tab's background and gives
     * btn_person_info the profile_icon_profile_active icon.
     */
    @SuppressWarnings("deprecation")
    protected void changeHeader(int id) {

        switch (id) {

            case R.id.layout_fav_article: {

                aq.id(R.id.layout_fav_article).getView().setBackgroundColor(Color.TRANSPARENT);

                aq.id(R.id.layout_fav_look).getView()
                        .setBackgroundColor(getResources().getColor(R.color.look));

                aq.id(R.id.layout_look_upload).getView()
                        .setBackgroundColor(getResources().getColor(R.color.upload));

                aq.id(R.id.layout_person_info).getView()
                        .setBackgroundColor(getResources().getColor(R.color.info));

                aq.id(R.id.btn_fav_article).getButton()
                        .setTextColor(getResources().getColor(R.color.blue));

                aq.id(R.id.btn_fav_look).getButton()
                        .setTextColor(getResources().getColor(R.color.LOGIN_FORGOT_PWD));

                aq.id(R.id.btn_look_upload).getButton()
                        .setTextColor(getResources().getColor(R.color.LOGIN_FORGOT_PWD));

                aq.id(R.id.btn_person_info).getButton()
                        .setTextColor(getResources().getColor(R.color.LOGIN_FORGOT_PWD));

                Drawable dr = getResources().getDrawable(R.drawable.profile_icon_fav_articles_active);

                // setCompoundDrawables uses the bounds as given, so each icon needs them set
                // first. The two favourite icons are 72 by 72 pixels, while upload and profile are
                // 76 by 58.
                dr.setBounds(0, 0, 72, 72);

                aq.id(R.id.btn_fav_article).getTextView().setCompoundDrawables(null, dr, null, null);

                Drawable look = getResources().getDrawable(R.drawable.profile_icon_fav_looks);

                look.setBounds(0, 0, 72, 72);
                aq.id(R.id.btn_fav_look).getTextView().setCompoundDrawables(null, look, null, null);

                Drawable upload = getResources().getDrawable(R.drawable.profile_icon_uploads);
                upload.setBounds(0, 0, 76, 58);
                aq.id(R.id.btn_look_upload).getTextView().setCompoundDrawables(null, upload, null,
                        null);

                Drawable profile = getResources().getDrawable(R.drawable.profile_icon_profile);

                profile.setBounds(0, 0, 76, 58);

                aq.id(R.id.btn_person_info).getTextView()
                        .setCompoundDrawables(null, profile, null, null);

                break;
            }

            case R.id.layout_fav_look: {

                aq.id(R.id.layout_fav_article).getView()
                        .setBackgroundColor(getResources().getColor(R.color.article));

                aq.id(R.id.layout_fav_look).getView().setBackgroundColor(Color.TRANSPARENT);

                aq.id(R.id.layout_look_upload).getView()
                        .setBackgroundColor(getResources().getColor(R.color.upload));

                aq.id(R.id.layout_person_info).getView()
                        .setBackgroundColor(getResources().getColor(R.color.info));

                aq.id(R.id.btn_fav_article).getButton()
                        .setTextColor(getResources().getColor(R.color.LOGIN_FORGOT_PWD));

                aq.id(R.id.btn_fav_look).getButton()
                        .setTextColor(getResources().getColor(R.color.blue));

                aq.id(R.id.btn_look_upload).getButton()
                        .setTextColor(getResources().getColor(R.color.LOGIN_FORGOT_PWD));

                aq.id(R.id.btn_person_info).getButton()
                        .setTextColor(getResources().getColor(R.color.LOGIN_FORGOT_PWD));

                Drawable dr = getResources().getDrawable(R.drawable.profile_icon_fav_articles);

                dr.setBounds(0, 0, 72, 72);

                aq.id(R.id.btn_fav_article).getTextView()
                        .setCompoundDrawables(null, dr, null, null);

                Drawable look = getResources().getDrawable(
                        R.drawable.profile_icon_fav_looks_active);
                look.setBounds(0, 0, 72, 72);
                aq.id(R.id.btn_fav_look).getTextView()
                        .setCompoundDrawables(null, look, null, null);

                Drawable upload = getResources().getDrawable(R.drawable.profile_icon_uploads);
                upload.setBounds(0, 0, 76, 58);
                aq.id(R.id.btn_look_upload).getTextView().setCompoundDrawables(null, upload, null,
                        null);

                Drawable profile = getResources().getDrawable(R.drawable.profile_icon_profile);
                profile.setBounds(0, 0, 76, 58);
                aq.id(R.id.btn_person_info).getTextView()
                        .setCompoundDrawables(null, profile, null, null);

                break;
            }

            case R.id.layout_look_upload: {

                aq.id(R.id.layout_fav_article).getView()
                        .setBackgroundColor(getResources().getColor(R.color.article));

                aq.id(R.id.layout_fav_look).getView()
                        .setBackgroundColor(getResources().getColor(R.color.look));

                aq.id(R.id.layout_look_upload).getView().setBackgroundColor(Color.TRANSPARENT);

                aq.id(R.id.layout_person_info).getView()
                        .setBackgroundColor(getResources().getColor(R.color.info));

                aq.id(R.id.btn_fav_article).getButton()
                        .setTextColor(getResources().getColor(R.color.LOGIN_FORGOT_PWD));

                aq.id(R.id.btn_fav_look).getButton()
                        .setTextColor(getResources().getColor(R.color.LOGIN_FORGOT_PWD));

                aq.id(R.id.btn_look_upload).getButton()
                        .setTextColor(getResources().getColor(R.color.blue));

                aq.id(R.id.btn_person_info).getButton()
                        .setTextColor(getResources().getColor(R.color.LOGIN_FORGOT_PWD));

                Drawable dr = getResources().getDrawable(R.drawable.profile_icon_fav_articles);

                dr.setBounds(0, 0, 72, 72);

                aq.id(R.id.btn_fav_article).getTextView()
                        .setCompoundDrawables(null, dr, null, null);

                Drawable look = getResources().getDrawable(R.drawable.profile_icon_fav_looks);
                look.setBounds(0, 0, 72, 72);
                aq.id(R.id.btn_fav_look).getTextView()
                        .setCompoundDrawables(null, look, null, null);

                Drawable upload = getResources().getDrawable(
                        R.drawable.profile_icon_uploads_active);
                upload.setBounds(0, 0, 76, 58);
                aq.id(R.id.btn_look_upload).getTextView().setCompoundDrawables(null, upload, null,
                        null);

                Drawable profile = getResources().getDrawable(R.drawable.profile_icon_profile);
                profile.setBounds(0, 0, 76, 58);
                aq.id(R.id.btn_person_info).getTextView()
                        .setCompoundDrawables(null, profile, null, null);

                break;
            }

            case R.id.layout_person_info: {

                aq.id(R.id.layout_fav_article).getView()
                        .setBackgroundColor(getResources().getColor(R.color.article));
                aq.id(R.id.layout_fav_look).getView()
                        .setBackgroundColor(getResources().getColor(R.color.look));
                aq.id(R.id.layout_look_upload).getView()
                        .setBackgroundColor(getResources().getColor(R.color.upload));
                aq.id(R.id.layout_person_info).getView().setBackgroundColor(Color.TRANSPARENT);

                aq.id(R.id.btn_fav_article).getButton()
                        .setTextColor(getResources().getColor(R.color.LOGIN_FORGOT_PWD));
                aq.id(R.id.btn_fav_look).getButton()
                        .setTextColor(getResources().getColor(R.color.LOGIN_FORGOT_PWD));
                aq.id(R.id.btn_look_upload).getButton()
                        .setTextColor(getResources().getColor(R.color.LOGIN_FORGOT_PWD));
                aq.id(R.id.btn_person_info).getButton()
                        .setTextColor(getResources().getColor(R.color.blue));

                Drawable dr = getResources().getDrawable(R.drawable.profile_icon_fav_articles);
                dr.setBounds(0, 0, 72, 72);
                aq.id(R.id.btn_fav_article).getTextView()
                        .setCompoundDrawables(null, dr, null, null);

                Drawable look = getResources().getDrawable(R.drawable.profile_icon_fav_looks);
                look.setBounds(0, 0, 72, 72);
                aq.id(R.id.btn_fav_look).getTextView()
                        .setCompoundDrawables(null, look, null, null);

                Drawable upload = getResources().getDrawable(R.drawable.profile_icon_uploads);
                upload.setBounds(0, 0, 76, 58);
                aq.id(R.id.btn_look_upload).getTextView().setCompoundDrawables(null, upload, null,
                        null);

                Drawable profile = getResources().getDrawable(
                        R.drawable.profile_icon_profile_active);
                profile.setBounds(0, 0, 76, 58);
                aq.id(R.id.btn_person_info).getTextView()
                        .setCompoundDrawables(null, profile, null, null);

                break;
            }

        }

        // Fonts are set after the switch, so every call applies the thin typeface to all four
        // buttons whatever id was passed.
        aq.id(R.id.btn_fav_article).getButton().setTypeface(FontUtils.getInstance().getThin(this));
        aq.id(R.id.btn_fav_look).getButton().setTypeface(FontUtils.getInstance().getThin(this));
        aq.id(R.id.btn_look_upload).getButton().setTypeface(FontUtils.getInstance().getThin(this));
        aq.id(R.id.btn_person_info).getButton().setTypeface(FontUtils.getInstance().getThin(this));
    }

    /**
     * Shows the progress dialog and starts the rate animation on its loading view; cleanRotate
     * reverses both steps, dismissing the dialog and clearing the animation.
     */
    public void startRotate() {

        dialog.show();

        Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rate);

        loding.startAnimation(rotation);
    }

    public void cleanRotate() {

        dialog.dismiss();

        loding.clearAnimation();
    }
}
