/*
 * Personal-centre screen showing the stored account, with the person-info header tab marked as
 * selected. onCreate wires click handling and the header once. onResume reloads the person from
 * PersonInfoStore every time the screen returns and treats a null signature as no one logged in.
 * It then switches the view between a login prompt and the user's name, email and avatar. onClick
 * routes tab taps and the login/logout button to other screens through MainActivity, and sends the
 * back area through MainActivity's key handling.
 */
package com.dorlador.gq24.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dorlador.gq24.R;
import com.dorlador.gq24.ad.pojo.PersonInfo;
import com.dorlador.gq24.utility.FontUtils;
import com.dorlador.gq24.utility.GA;
import com.dorlador.gq24.utility.PersonInfoStore;
import com.loopj.android.image.SmartImageView;

public class PersonCenterActivity extends ParentActivity implements OnClickListener {

    SmartImageView avatar;

    String nickName;

    /**
     * Set in onResume, which runs before any click can arrive, so onClick can read it without a
     * null check.
     */
    PersonInfo person;

    TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        aq.id(R.id.layout_fav_article).getView().setOnClickListener(this);

        aq.id(R.id.layout_fav_look).getView().setOnClickListener(this);

        aq.id(R.id.layout_look_upload).getView().setOnClickListener(this);

        aq.id(R.id.layout_person_info).getView().setOnClickListener(this);

        aq.id(R.id.login_or_quiet).getView().setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.tag_actionbar_title);

        tv_title.setTypeface(FontUtils.getInstance().getMiddle(getApplicationContext()));

        // Marks the person-info tab as selected; a later tap on that tab matches no branch in
        // onClick and does nothing.
        changeHeader(R.id.layout_person_info);
    }

    @Override
    protected void onResume() {

        super.onResume();

        GA.getInstance().trackPageView(PersonCenterActivity.this, "个人中心/个人资料页");

        // Reloaded on each resume so a login or logout done on another screen shows here when the
        // user returns.
        person = PersonInfoStore.getInstance().getPersonInfo(this);

        // With no signature, the name line shows a prompt string instead of a username.
        nickName = (person.getSignature() == null) ? "您还没有登录" : person.getUsername();

        avatar = (SmartImageView) findViewById(R.id.person_center_avatar);

        aq.id(R.id.person_center_nickname).getTextView().setText(nickName);

        aq.id(R.id.person_center_nickname).getTextView()
                .setTypeface(FontUtils.getInstance().getThin(this));

        aq.id(R.id.notLogin).getTextView().setTypeface(FontUtils.getInstance().getThin(this));

        aq.id(R.id.ll_edit).getView().setVisibility(View.GONE);

        // Registered here rather than in onCreate, so it is set again on every resume; the
        // listener is the same object each time.
        aq.id(R.id.ll_back).getView().setOnClickListener(this);

        if (person.getSignature() != null) {

            // profile_icon_user is the fallback image for the remote avatar.
            avatar.setImageUrl(person.getAvatar(), R.drawable.profile_icon_user);

            aq.id(R.id.notLogin).getTextView().setVisibility(View.GONE);
            aq.id(R.id.login_user_info).getView().setVisibility(View.VISIBLE);
            aq.id(R.id.mask).getView().setVisibility(View.VISIBLE);

            aq.id(R.id.ed_center_nickname).getTextView().setText(person.getUsername());
            aq.id(R.id.person_center_email).getTextView().setText(person.getEmail());

            aq.id(R.id.login_or_quiet).getTextView()
                    .setBackgroundColor(getResources().getColor(R.color.login_quiet));
            aq.id(R.id.login_or_quiet).getTextView().setText("退出账户");

        } else {

            avatar.setImageResource(R.drawable.profile_icon_user);

            aq.id(R.id.login_or_quiet).getTextView()
                    .setBackgroundColor(getResources().getColor(R.color.blue));
            aq.id(R.id.login_or_quiet).getTextView().setText("立即登录");

            aq.id(R.id.notLogin).getTextView().setVisibility(View.VISIBLE);
            aq.id(R.id.login_user_info).getView().setVisibility(View.GONE);
            aq.id(R.id.mask).getView().setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {

        return R.layout.activity_person_info;
    }

    @Override
    public void onClick(View v) {

        if (R.id.login_or_quiet == v.getId() && person.getSignature() == null) {

            ((MainActivity) this.getParent()).changeActivity("login", LoginActivity.class);

        } else if (R.id.login_or_quiet == v.getId() && person.getSignature() != null) {

            // Logging out overwrites the stored person with a new PersonInfo, then opens the login
            // screen the same way as the logged-out branch.
            PersonInfoStore.getInstance().save(this, new PersonInfo());

            ((MainActivity) this.getParent()).changeActivity("login", LoginActivity.class);

        } else if (R.id.layout_fav_look == v.getId()) {

            ((MainActivity) this.getParent()).changeActivity("myCollect", MyCollectActivity.class);

        } else if (R.id.layout_fav_article == v.getId()) {

            ((MainActivity) this.getParent()).changeActivity("articlecollect",
                    ArticleCollectActivity.class);

        } else if (R.id.layout_look_upload == v.getId()) {

            ((MainActivity) this.getParent()).changeActivity("myUpload", MyUploadActivity.class);

        } else if (R.id.ll_back == v.getId()) {

            ((MainActivity) this.getParent()).handleKeyUpEvent(KeyEvent.KEYCODE_BACK);
        }
    }
}
