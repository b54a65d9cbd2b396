/*
 * Shows the about screen, applies a thin typeface to its text views and wires two buttons to
 * ShareSDK, one sharing to WeChat and one following an account on Sina Weibo. onCreate initializes
 * ShareSDK, then calls initView to look up the views and initData to attach the click listeners.
 */
package com.dorlador.gq24.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.dorlador.gq24.R;
import com.dorlador.gq24.utility.FontUtils;
import com.dorlador.gq24.utility.GA;

import java.util.HashMap;

public class AboutActivity extends ParentActivity {
    @SuppressWarnings("unused")
    private static final String TAG = AboutActivity.class.getSimpleName();
    /**
     * Both are assigned in initView and dereferenced in initData, so they stay null until initView
     * has run.
     */
    private TextView sina, wechat;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialization has to come before initData, because its click handlers call
        // ShareSDK.getPlatform.
        ShareSDK.initSDK(this);
        GA.getInstance().trackPageView(this, "关于页");

        // The order matters: swapping these calls would attach listeners to the still-null sina
        // and wechat fields and throw.
        initView();
        initData();


    }

    private void initView() {
        aq.id(R.id.tv_detail).getTextView().setTypeface(FontUtils.getInstance().getThin(this));
        sina = (TextView) findViewById(R.id.sina);
        wechat = (TextView) findViewById(R.id.wechat);
        sina.setTypeface(FontUtils.getInstance().getThin(this));
        wechat.setTypeface(FontUtils.getInstance().getThin(this));
    }

    private void initData() {

        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The platform is looked up and the bitmap is decoded from resources again on
                // every click, so nothing is cached between taps.
                Platform weChat = ShareSDK.getPlatform(AboutActivity.this, "Wechat");
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setShareType(4);
                sp.setTitle("GQ CHINA 官方微信全新上线");
                sp.setUrl("http://dwz.cn/EHsGO");
                sp.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.sidebar_icon_gq24));
                weChat.share(sp);
            }
        });
        sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Platform plat = ShareSDK.getPlatform("SinaWeibo");
                plat.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                    }

                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                    }
                }); // 设置分享事件回调
                // The listener is set first so that the result of this follow request is delivered
                // to its callbacks.
                plat.followFriend("智族GQ");
            }
        });
    }

}
