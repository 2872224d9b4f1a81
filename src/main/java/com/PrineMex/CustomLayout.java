/*
 * Full-screen FrameLayout, built from an Activity, that inflates the login_custom layout and wires
 * two buttons: one shows the phone-login panel and the other hides it again. Its own touch handler
 * declines every event, so touches that no child takes fall through to the views beneath.
 */
package com.PrineMex;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.PrineMex.test.R;

public class CustomLayout extends FrameLayout {
    Activity context;

    public CustomLayout(Activity context) {
        super(context);
        this.context = context;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        // MATCH_PARENT in both directions makes the overlay cover whatever container holds it.
        this.setLayoutParams(params);

        this.addLayout();
    }

    public void addLayout() {
        View view = context
                .getLayoutInflater()
                .inflate(R.layout.login_custom, this, false);
        this.addView(view);

        View wechat_login = view.findViewById(R.id.wechat_login);
        View phone_login_layout = view.findViewById(R.id.phone_login_layout);
        View phone_login_close_btn = view.findViewById(R.id.phone_login_close_btn);

        // 切换到手机号登录页面
        wechat_login.setOnClickListener((v) -> {
            //切换页面
            phone_login_layout.setVisibility(View.VISIBLE);
        });

        // 关闭手机号登录页面
        phone_login_close_btn.setOnClickListener((v) -> {
            //隐藏
            phone_login_layout.setVisibility(View.GONE);
        });
    }

    // 返回 false，不消费触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
