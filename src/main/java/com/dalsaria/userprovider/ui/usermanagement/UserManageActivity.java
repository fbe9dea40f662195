/*
 * Builds an account management screen entirely in code and loads the signed-in user's details into
 * it. onCreate lays out a FrameLayout of cards and tiles in ScreenAdapter-scaled design units. It
 * then fills userInfo from a FileStore map keyed by the DBID intent extra, or, if that yields
 * nothing, from an asynchronous /v1/userinfo request. The userInfo, dbid, token and blackTheme
 * fields are shared state read by the click and focus listeners, so onCreate must run before any
 * of them fires. refreshUserInfoViews copies userInfo into the views, and two focus listeners
 * restyle and scale whichever button gains or loses focus.
 */
package com.dalsaria.userprovider.ui.usermanagement;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.CommonUtils;
import androidx.lifecycle.AppLog;

import animation.ViewAnimationBuilder;
import animation.ViewAnimator;

import com.dalsaria.userprovider.R;
import com.dalsaria.userprovider.common.BaseActivity;
import com.dalsaria.userprovider.manager.UserInfoManager;
import com.dalsaria.userprovider.provider.http.entity.UserInfoEntity;
import com.dalsaria.userprovider.ui.unbind.UnbindActivity;
import com.dalsaria.userprovider.utils.SpUtil;

import storage.FileStore;

import account.ui.CircleImageView;

import app.util3.EaseInterpolator;
import app.util3.ImageLoader;
import app.util3.ScreenAdapter;
import app.util3.ToastUtils;

import http.HttpUtils;

import java.util.HashMap;

import kotlinx.coroutines.b0_2;

import logindialog.LoginDialog;

import handler.LogoutClickListener;
import handler.UnbindTripartRequest;
import handler.UnregisterClickListener;
import handler.UserInfoRequest;

import widget.FocusButton;

/**
 * 账号管理页面
 */
public class UserManageActivity extends BaseActivity {
    public static final int DEFAULT_CODE = 0x00;
    /**
     * 根布局
     */
    public FrameLayout rootLayout;
    /**
     * 用户头像
     */
    public CircleImageView avatarView;
    /**
     * 是否黑色主题
     */
    public boolean blackTheme;
    /**
     * 用户昵称
     */
    public TextView nicknameView;
    /**
     * 用户DBID
     */
    public TextView dbidView;
    /**
     * 手机号码
     */
    public TextView mobileValueView;
    /**
     * 手机号码提示文本
     */
    public TextView mobileHintView;
    /**
     * 微信按钮
     */
    public FocusButton wechatButton;
    /**
     * 微信图标
     */
    public CircleImageView wechatIconView;
    /**
     * 微信用户昵称
     */
    public TextView wechatNameView;
    /**
     * 微信按钮提示文本
     */
    public TextView wechatHintView;
    /**
     * 用户信息
     */
    public UserInfoEntity userInfo;
    /**
     * 用户token
     */
    public String token;
    /**
     * 解绑账号按钮
     */
    public FocusButton unbindButton;
    /**
     * 关闭授权
     */
    public FocusButton closeSharingButton;
    /**
     * 关闭授权图标
     */
    public FocusButton closeSharingIconView;
    /**
     * 关闭授权文本
     */
    public TextView closeSharingTextView;
    /**
     * 退出登录
     */
    public FocusButton logoutButton;
    /**
     * 退出图标
     */
    public FocusButton logoutIconView;
    /**
     * 退出文本
     */
    public TextView logoutTextView;
    /**
     * 注销账号
     */
    public FocusButton unregisterButton;
    /**
     * 注销图标
     */
    public View unregisterIconView;
    /**
     * 注销文本
     */
    public TextView unregisterTextView;
    /**
     * 更多
     */
    public FocusButton moreButton;
    /**
     * 更多图标
     */
    public View moreIconView;
    /**
     * 更多文本
     */
    public TextView moreTextView;
    /**
     * 正常字体颜色
     */
    public int normalTextColor;
    /**
     * 焦点字体颜色
     */
    public int focusTextColor;

    /**
     * DBID of the account shown. It starts as the DBID intent extra in onCreate and is replaced by
     * userInfo.getDbid() in refreshUserInfoViews. It is also the key removed from the FileStore
     * map when the user confirms closing sharing.
     */
    public String dbid;

    /**
     * 提示字体颜色
     */
    public int hintTextColor;

    /**
     * 提示字体颜色
     */
    public int altTextColor;

    /**
     * Builds every view by hand, attaches the listeners, then finds user info from the local store
     * or the server. The listener fields are initialised when the instance is constructed, before
     * onCreate runs, so they can be referenced here even though they are declared further down.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once and cached. Every themed color and drawable below, and both focus listeners,
        // branch on this field, so a theme change only takes effect in a new instance.
        blackTheme = UserInfoManager.getInstance().isBlackTheme();
        rootLayout = new FrameLayout(this);
        rootLayout.setBackground(getResources().getDrawable(blackTheme?R.drawable.b_login_sdk_bg_default: R.drawable.login_sdk_bg_defult));
        // The focus listeners scale buttons up to 1.05 or 1.1 times their size. With child
        // clipping off, the enlarged part is drawn past the button's own bounds instead of being
        // cut off.
        rootLayout.setClipChildren(false);
        rootLayout.setClipToPadding(false);
        // Colors are resolved once into fields so the focus listeners can restore the unfocused
        // state without looking them up again.
        normalTextColor = getResources().getColor(R.color.login_sdk_bt_normal);
        focusTextColor = getResources().getColor(R.color.login_sdk_bt_focus);
        hintTextColor = getResources().getColor(R.color.alpha_54_000000);
        altTextColor =  getResources().getColor(R.color.alpha_50_FFFFFF);
        //头像背景
        CircleImageView iconBottomBgView = new CircleImageView(this);
        // A 180-unit oval ring sits behind the avatar. The avatar is 160 units at top 189 and left
        // 172, against 179 and 162 for the ring, which leaves a 10-unit border on every side. This
        // keeps the avatar centred inside the ring.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ScreenAdapter.scaleHeight(180), ScreenAdapter.scaleHeight(180));
        layoutParams.topMargin = ScreenAdapter.scaleHeight(179);
        layoutParams.leftMargin = ScreenAdapter.scaleWidth(162);
        iconBottomBgView.setLayoutParams(layoutParams);
        iconBottomBgView.setScaleType(ImageView.ScaleType.FIT_XY);
        GradientDrawable iconBottomBgDrawable = new GradientDrawable();
        iconBottomBgDrawable.setShape(GradientDrawable.OVAL);//圆形
        iconBottomBgDrawable.setColor(getResources().getColor(R.color.alpha_50_FFFFFF));
        iconBottomBgView.setBackground(iconBottomBgDrawable);
        rootLayout.addView(iconBottomBgView);

        avatarView = new CircleImageView(this);
        layoutParams = new FrameLayout.LayoutParams(ScreenAdapter.scaleHeight(160), ScreenAdapter.scaleHeight(160));
        layoutParams.topMargin = ScreenAdapter.scaleHeight(189);
        layoutParams.leftMargin = ScreenAdapter.scaleWidth(172);
        avatarView.setLayoutParams(layoutParams);
        avatarView.setScaleType(ImageView.ScaleType.FIT_XY);
        rootLayout.addView(avatarView);
        //用户昵称
        nicknameView = new TextView(this);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenAdapter.scaleHeight(213);
        // Left margin 372 is the text column shared by the nickname, DBID and phone text. It
        // equals 172 (avatar left) plus 160 (avatar size) plus 40.
        layoutParams.leftMargin = ScreenAdapter.scaleWidth(372);
        nicknameView.setLayoutParams(layoutParams);
        ScreenAdapter.scaleTextSize(40,nicknameView);
        nicknameView.setTextColor(blackTheme? focusTextColor :normalTextColor);
        rootLayout.addView(nicknameView);
        //用户DBID
        dbidView = new TextView(this);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenAdapter.scaleHeight(280);
        layoutParams.leftMargin = ScreenAdapter.scaleWidth(372);
        dbidView.setLayoutParams(layoutParams);
        ScreenAdapter.scaleTextSize(32,dbidView);
        dbidView.setTextColor(blackTheme?altTextColor:normalTextColor);
        rootLayout.addView(dbidView);
        //账号管理文本
        TextView titleTextView = new TextView(this);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenAdapter.scaleHeight(80);
        layoutParams.rightMargin = ScreenAdapter.scaleWidth(112);
        // The layout gravity pins the title to the right edge, and rightMargin 112 mirrors the
        // 112-unit left margin used by the divider and the cards.
        layoutParams.gravity = Gravity.RIGHT;
        titleTextView.setGravity(Gravity.RIGHT);
        ScreenAdapter.scaleTextSize(60,titleTextView);
        titleTextView.setTextColor(getResources().getColor(blackTheme?R.color.alpha_87_FFFFFF:R.color.alpha_87_000000));
        titleTextView.setText("账号管理");
        rootLayout.addView(titleTextView,layoutParams);
        //分割线
        View divider = new View(this);
        // The divider spans from 112 to 112 + 1696 = 1808, the same right edge as the card and
        // tile rows below. Its height is a raw 1 pixel, not a scaled value.
        layoutParams = new FrameLayout.LayoutParams(ScreenAdapter.scaleWidth(1696), 1);
        layoutParams.topMargin = ScreenAdapter.scaleHeight(399);
        layoutParams.leftMargin = ScreenAdapter.scaleWidth(112);
        divider.setBackgroundColor(Color.parseColor(blackTheme?"#cc0c0c0c":"#c0c0c0"));
        rootLayout.addView(divider,layoutParams);

        //手机号码
        unbindButton = new FocusButton(this);
        // The initial background must match the unfocused drawable that focusListener restores, or
        // the first focus loss would change the card's look.
        unbindButton.setBackgroundResource(blackTheme ? R.drawable.b_login_sdk_round_corner_bg:R.drawable.login_sdk_round_corner_bg);
        // Two 832-unit cards share a row: this one covers 112 to 944, and the WeChat card covers
        // 976 to 1808, leaving a 32-unit gap.
        layoutParams = new FrameLayout.LayoutParams(ScreenAdapter.scaleWidth(832), ScreenAdapter.scaleHeight(280));
        layoutParams.topMargin = ScreenAdapter.scaleHeight(440);
        layoutParams.leftMargin = ScreenAdapter.scaleWidth(112);
        rootLayout.addView(unbindButton, layoutParams);
        unbindButton.setFocusable(true);
        // Making the card focusable in touch mode lets it take focus, and so run focusListener,
        // even when the user interacts by touch.
        unbindButton.setFocusableInTouchMode(true);
        // focusListener restyles the WeChat widgets only for wechatButton and treats any other
        // view as this phone card.
        unbindButton.setOnFocusChangeListener(focusListener);
        //手机图标
        CircleImageView mobileIconImageView = new CircleImageView(this);
        mobileIconImageView.setImageResource(R.drawable.login_sdk_phone);
        mobileIconImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        layoutParams = new FrameLayout.LayoutParams(ScreenAdapter.scaleWidth(160), ScreenAdapter.scaleHeight(160));
        // The 160-unit icon sits in a 280-unit card at top 440. (280 − 160) / 2 = 60 gives top
        // 500, and the left 172 is likewise 112 + 60.
        layoutParams.topMargin = ScreenAdapter.scaleHeight(500);
        layoutParams.leftMargin = ScreenAdapter.scaleWidth(172);
        rootLayout.addView(mobileIconImageView, layoutParams);
        //手机号码
        mobileValueView = new TextView(this);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenAdapter.scaleHeight(524);
        layoutParams.leftMargin = ScreenAdapter.scaleWidth(372);
        ScreenAdapter.scaleTextSize(40,mobileValueView);
        mobileValueView.setTextColor(normalTextColor);
        rootLayout.addView(mobileValueView, layoutParams);
        //手机号码提示文本
        mobileHintView = new TextView(this);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenAdapter.scaleHeight(591);
        layoutParams.leftMargin = ScreenAdapter.scaleWidth(372);
        ScreenAdapter.scaleTextSize(32,mobileHintView);
        mobileHintView.setTextColor(hintTextColor);
        rootLayout.addView(mobileHintView, layoutParams);
        //微信按钮
        wechatButton = new FocusButton(this);
        wechatButton.setBackgroundResource(blackTheme ? R.drawable.b_login_sdk_round_corner_bg:R.drawable.login_sdk_round_corner_bg);
        layoutParams = new FrameLayout.LayoutParams(ScreenAdapter.scaleWidth(832), ScreenAdapter.scaleHeight(280));
        layoutParams.topMargin = ScreenAdapter.scaleHeight(440);
        layoutParams.leftMargin = ScreenAdapter.scaleWidth(976);
        rootLayout.addView(wechatButton, layoutParams);
        wechatButton.setFocusable(true);
        wechatButton.setFocusableInTouchMode(true);
        wechatButton.setOnFocusChangeListener(focusListener);
        //微信图标
        wechatIconView = new CircleImageView(this);
        wechatIconView.setImageResource(R.drawable.login_sdk_wechat);
        wechatIconView.setScaleType(ImageView.ScaleType.FIT_XY);
        layoutParams = new FrameLayout.LayoutParams(ScreenAdapter.scaleWidth(160), ScreenAdapter.scaleHeight(160));
        layoutParams.topMargin = ScreenAdapter.scaleHeight(500);
        // 1036 = 976 + 60, and the text column 1236 = 1036 + 160 + 40, mirroring the phone card's
        // offsets.
        layoutParams.leftMargin = ScreenAdapter.scaleWidth(1036);
        rootLayout.addView(wechatIconView, layoutParams);
        //用户昵称
        wechatNameView = new TextView(this);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenAdapter.scaleHeight(524);
        layoutParams.leftMargin = ScreenAdapter.scaleWidth(1236);
        ScreenAdapter.scaleTextSize(40,wechatNameView);
        wechatNameView.setTextColor(blackTheme?focusTextColor:normalTextColor);
        rootLayout.addView(wechatNameView, layoutParams);
        //微信提示文本
        wechatHintView = new TextView(this);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenAdapter.scaleHeight(591);
        layoutParams.leftMargin = ScreenAdapter.scaleWidth(1236);
        ScreenAdapter.scaleTextSize(32,wechatHintView);
        wechatHintView.setTextColor(blackTheme?altTextColor:hintTextColor);
        rootLayout.addView(wechatHintView, layoutParams);
        //关闭授权
        closeSharingButton = new FocusButton(this);
        closeSharingButton.setBackgroundResource(blackTheme ? R.drawable.b_login_sdk_round_corner_bg:R.drawable.login_sdk_round_corner_bg);
        // Four 400-unit tiles start at 112, 544, 976 and 1408. Each step is 432 (400 plus a
        // 32-unit gap), and the last tile ends at 1808 to line up with the cards above.
        layoutParams = new FrameLayout.LayoutParams(ScreenAdapter.scaleWidth(400), ScreenAdapter.scaleHeight(225));
        layoutParams.topMargin = ScreenAdapter.scaleHeight(752);
        layoutParams.leftMargin = ScreenAdapter.scaleWidth(112);
        rootLayout.addView(closeSharingButton, layoutParams);
        closeSharingButton.setFocusable(true);
        closeSharingButton.setFocusableInTouchMode(true);
        // The small tiles use buttonFocusListener, which scales to 1.1 rather than the cards'
        // 1.05. This tile's clicks go to the shared clickListener.
        closeSharingButton.setOnFocusChangeListener(buttonFocusListener);
        closeSharingButton.setOnClickListener(clickListener);
        //关闭授权图标
        closeSharingIconView = new FocusButton(this);
        closeSharingIconView.setBackgroundResource(R.drawable.login_sdk_auth);
        layoutParams = new FrameLayout.LayoutParams(ScreenAdapter.scaleWidth(100), ScreenAdapter.scaleHeight(100));
        layoutParams.topMargin = ScreenAdapter.scaleHeight(787);
        // The 100-unit icon is centred in its tile: 112 + (400 − 100) / 2 = 262. Top 787 puts it
        // 35 units below the tile's top edge at 752.
        layoutParams.leftMargin = ScreenAdapter.scaleWidth(262);
        rootLayout.addView(closeSharingIconView, layoutParams);
        //关闭授权文本
        closeSharingTextView = new TextView(this);
        closeSharingTextView.setText("关闭授权");
        // Labels are as wide as their tile and centred by gravity, so each label lines up under
        // its icon whatever its length.
        layoutParams = new FrameLayout.LayoutParams(ScreenAdapter.scaleWidth(400), FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenAdapter.scaleHeight(902);
        layoutParams.leftMargin = ScreenAdapter.scaleWidth(112);
        closeSharingTextView.setGravity(Gravity.CENTER);
        ScreenAdapter.scaleTextSize(32,closeSharingTextView);
        closeSharingTextView.setTextColor(blackTheme?altTextColor:normalTextColor);
        rootLayout.addView(closeSharingTextView, layoutParams);
        //退出登录
        logoutButton = new FocusButton(this);
        logoutButton.setBackgroundResource(blackTheme ? R.drawable.b_login_sdk_round_corner_bg:R.drawable.login_sdk_round_corner_bg);
        layoutParams = new FrameLayout.LayoutParams(ScreenAdapter.scaleWidth(400), ScreenAdapter.scaleHeight(225));
        layoutParams.topMargin = ScreenAdapter.scaleHeight(752);
        layoutParams.leftMargin = ScreenAdapter.scaleWidth(544);
        rootLayout.addView(logoutButton, layoutParams);
        logoutButton.setFocusable(true);
        logoutButton.setFocusableInTouchMode(true);
        logoutButton.setOnFocusChangeListener(buttonFocusListener);
        // Logout is handled by LogoutClickListener, which receives this activity, not by the
        // shared clickListener.
        logoutButton.setOnClickListener(new LogoutClickListener(this));
        //退出图标
        logoutIconView = new FocusButton(this);
        logoutIconView.setBackgroundResource(R.drawable.login_sdk_logout);
        layoutParams = new FrameLayout.LayoutParams(ScreenAdapter.scaleWidth(100), ScreenAdapter.scaleHeight(100));
        layoutParams.topMargin = ScreenAdapter.scaleHeight(787);
        layoutParams.leftMargin = ScreenAdapter.scaleWidth(694);
        rootLayout.addView(logoutIconView, layoutParams);
        //退出文本
        logoutTextView = new TextView(this);
        logoutTextView.setText("退出登录");
        layoutParams = new FrameLayout.LayoutParams(ScreenAdapter.scaleWidth(400), FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenAdapter.scaleHeight(902);
        layoutParams.leftMargin = ScreenAdapter.scaleWidth(544);
        logoutTextView.setGravity(Gravity.CENTER);
        ScreenAdapter.scaleTextSize(32,logoutTextView);
        logoutTextView.setTextColor(blackTheme?altTextColor:normalTextColor);
        rootLayout.addView(logoutTextView, layoutParams);
        //注销账号
        unregisterButton = new FocusButton(this);
        unregisterButton.setBackgroundResource(blackTheme ? R.drawable.b_login_sdk_round_corner_bg:R.drawable.login_sdk_round_corner_bg);
        layoutParams = new FrameLayout.LayoutParams(ScreenAdapter.scaleWidth(400), ScreenAdapter.scaleHeight(225));
        layoutParams.topMargin = ScreenAdapter.scaleHeight(752);
        layoutParams.leftMargin = ScreenAdapter.scaleWidth(976);
        rootLayout.addView(unregisterButton, layoutParams);
        unregisterButton.setFocusable(true);
        unregisterButton.setFocusableInTouchMode(true);
        unregisterButton.setOnFocusChangeListener(buttonFocusListener);
        //注销图标
        unregisterIconView = new View(this);
        unregisterIconView.setBackgroundResource(R.drawable.login_sdk_un_register);
        layoutParams = new FrameLayout.LayoutParams(ScreenAdapter.scaleWidth(100), ScreenAdapter.scaleHeight(100));
        layoutParams.topMargin = ScreenAdapter.scaleHeight(787);
        layoutParams.leftMargin = ScreenAdapter.scaleWidth(1126);
        rootLayout.addView(unregisterIconView, layoutParams);
        //注销文本
        unregisterTextView = new TextView(this);
        unregisterTextView.setText("账号注销");
        layoutParams = new FrameLayout.LayoutParams(ScreenAdapter.scaleWidth(400), FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenAdapter.scaleHeight(902);
        layoutParams.leftMargin = ScreenAdapter.scaleWidth(976);
        unregisterTextView.setGravity(Gravity.CENTER);
        ScreenAdapter.scaleTextSize(32,unregisterTextView);
        unregisterTextView.setTextColor(blackTheme?altTextColor:normalTextColor);
        rootLayout.addView(unregisterTextView, layoutParams);
        //更多
        moreButton = new FocusButton(this);
        moreButton.setBackgroundResource(blackTheme ? R.drawable.b_login_sdk_round_corner_bg:R.drawable.login_sdk_round_corner_bg);
        layoutParams = new FrameLayout.LayoutParams(ScreenAdapter.scaleWidth(400), ScreenAdapter.scaleHeight(225));
        layoutParams.topMargin = ScreenAdapter.scaleHeight(752);
        layoutParams.leftMargin = ScreenAdapter.scaleWidth(1408);
        rootLayout.addView(moreButton, layoutParams);
        //更多图标
        moreIconView = new View(this);
        moreIconView.setBackgroundResource(R.drawable.login_sdk_more);
        layoutParams = new FrameLayout.LayoutParams(ScreenAdapter.scaleWidth(100), ScreenAdapter.scaleHeight(100));
        layoutParams.topMargin = ScreenAdapter.scaleHeight(787);
        layoutParams.leftMargin = ScreenAdapter.scaleWidth(1558);
        rootLayout.addView(moreIconView, layoutParams);
        //更多文本
        moreTextView = new TextView(this);
        moreTextView.setText("敬请期待");
        layoutParams = new FrameLayout.LayoutParams(ScreenAdapter.scaleWidth(400), FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenAdapter.scaleHeight(902);
        layoutParams.leftMargin = ScreenAdapter.scaleWidth(1408);
        moreTextView.setGravity(Gravity.CENTER);
        ScreenAdapter.scaleTextSize(32,moreTextView);
        moreTextView.setTextColor(blackTheme?altTextColor:normalTextColor);
        rootLayout.addView(moreTextView, layoutParams);

        // clickListener tells buttons apart by identity, so it has to be attached to the exact
        // instances stored in these fields.
        unbindButton.setOnClickListener(clickListener);
        wechatButton.setOnClickListener(clickListener);

        // Unregister also has its own listener that takes the activity, like logout.
        unregisterButton.setOnClickListener(new UnregisterClickListener(this));

        setContentView(rootLayout);
        // Both extras may be absent, so token and dbid can be null. A null token still goes into
        // the request parameters below.
        token = getIntent().getStringExtra("TOKEN");
        dbid = getIntent().getStringExtra("DBID");

        // Only a non-empty DBID triggers the local lookup. A null or empty value falls straight
        // through to the network request.
        if (null != dbid && dbid.length() > 0) {
            try {
                // Any exception from reading the store or parsing the entry is logged and
                // swallowed. userInfo then stays null, which sends control to the server request.
                HashMap<String, String> hashMap = FileStore.readMap(FileStore.getStorePath(this));
                String assignInfoText = hashMap.get(dbid);
                // The stored text is parsed into a UserInfoEntity only when b0_2.m returns false
                // for it. A DBID with no entry yields null from the map.
                if (!b0_2.m(assignInfoText)) {
                    userInfo = b0_2.a(UserInfoEntity.class, assignInfoText);
                }
            } catch (Exception e) {
                AppLog.error("UserManageActivity", e.toString());
            }
        }

        // The cached entry lets the views be filled immediately. Otherwise the views stay empty
        // until the asynchronous request's handler acts.
        if (userInfo != null) {
            refreshUserInfoViews();
        } else {
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("token", token);
            // UserInfoRequest is given this activity and handles the reply. Until userInfo is set,
            // clickListener answers every card and tile click with the "please log in first"
            // toast.
            HttpUtils.getAsync(new UserInfoRequest(UserManageActivity.this), CommonUtils.loginUrl("/v1/userinfo"), paramsMap);
        }

    }
    /**
     * Handles the phone card, WeChat card and close-sharing tile. Every action needs userInfo, so
     * a null value stops at a toast before any branch runs.
     */
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null == userInfo) {
                Toast.makeText(UserManageActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                return;
            }
            if (v == unbindButton) {
                // The phone card opens UnbindActivity with true. The WeChat card passes false when
                // no binding is found, so this flag is what separates the two uses.
                UnbindActivity.launch(UserManageActivity.this, userInfo.getDbid(), userInfo.getToken(), true);
            } else if (v == wechatButton) {
                // WeChat counts as bound only when the first tripart entry has a non-null unionid.
                // Later entries are never examined, and an empty list or a missing unionid leads
                // to the else branch.
                if (null != userInfo.getTripart() && userInfo.getTripart().size() > 0 && userInfo.getTripart().get(0).getUnionid() != null) {
                    LoginDialog loginDialog = new LoginDialog(UserManageActivity.this, "是否解除微信绑定？\n解除绑定后将无法使用微信快速登录", new LoginDialog.LoginDialogListener() {
                        @Override
                        public void onConfirm() {
                            HashMap<String, String> paramsMap = new HashMap<String, String>();
                            // This request takes its token from SpUtil under KEY_SELECT_TOKEN, not
                            // from the token field filled by the intent. The ctype is turned into
                            // a string by concatenation.
                            paramsMap.put("token", SpUtil.getValue(SpUtil.SpKey.KEY_SELECT_TOKEN));
                            paramsMap.put("ctype", "" + userInfo.getTripart().get(0).getCtype());
                            HttpUtils.getAsync(new UnbindTripartRequest(UserManageActivity.this), CommonUtils.loginUrl("/v1/unbindtripart"), paramsMap);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    loginDialog.show();
                } else {
                    UnbindActivity.launch(UserManageActivity.this, userInfo.getDbid(), userInfo.getToken(), false);
                }
            } else if (v == closeSharingButton) {
                LoginDialog loginDialog = new LoginDialog(UserManageActivity.this, "确定关闭么？\n关闭共享，将无法使用一键登录功能", new LoginDialog.LoginDialogListener() {
                    @Override
                    public void onConfirm() {
                        try {
                            // The file update runs off the calling thread. This catch only covers
                            // scheduling that work, so exceptions thrown inside run() are not
                            // handled here.
                            CommonUtils.runInBackground(new Runnable() {
                                @Override
                                public void run() {
                                    // The whole map is re-read, the current dbid's entry is
                                    // removed, and the map is written back. On the next onCreate
                                    // with this DBID the lookup returns null, so the screen falls
                                    // back to the /v1/userinfo request.
                                    HashMap<String, String> hashMap = FileStore.readMap(FileStore.getStorePath(UserManageActivity.this));
                                    if (null != hashMap)
                                        hashMap.remove(dbid);
                                    FileStore.writeMap(FileStore.getStorePath(UserManageActivity.this), hashMap);
                                    ToastUtils.showToast(UserManageActivity.this, "操作成功");
                                }
                            });
                        } catch (Exception e) {
                            AppLog.error("UserManageActivity", e.toString());
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                loginDialog.show();
            }
        }
    };

    /**
     * Copies userInfo into the header, phone card and WeChat card. onCreate calls it only when a
     * cached entry was parsed, and it does nothing while userInfo is null.
     */
    public final void refreshUserInfoViews() {
        //用户头像、昵称、DBID、是否绑定手机号
        if (userInfo != null) {
            ImageLoader.loadImage(avatarView, userInfo.getHeadimgurl());
            //用户昵称
            dbid = userInfo.getDbid();
            // When the nickname is null, the masked display mobile is shown instead. An empty
            // nickname is not treated as missing.
            nicknameView.setText(userInfo.getNickname() == null ? userInfo.getDisplaymobile() : userInfo.getNickname());
            //用户DBID
            dbidView.setText("DBID:" + dbid);
            if (null != userInfo.getTripart() && userInfo.getTripart().size() > 0) {
                // Any non-empty tripart list counts as bound here, unlike the click check, which
                // also requires a unionid. The name line shows the account nickname and the hint
                // shows the first entry's unionid.
                wechatNameView.setText(userInfo.getNickname());
                wechatHintView.setText(userInfo.getTripart().get(0).getUnionid());
            } else {
                wechatNameView.setText("微信:未绑定");
                wechatHintView.setText("绑定微信，登录更方便");
            }
            // When b0_2.m is true for the mobile, the card shows bind prompts. Otherwise it shows
            // the display mobile with a prompt to change it.
            if (b0_2.m(userInfo.getMobile())) {
                mobileValueView.setText("绑定手机，登录更方便");
                mobileHintView.setText("点击绑定手机号");
            } else {
                mobileValueView.setText(userInfo.getDisplaymobile());
                mobileHintView.setText("点击更换手机号");
            }
        }
    }


    /**
     * Focus styling for the two large cards: it swaps icon and text colors, picks the themed
     * background and scales the card to 1.05 on focus and back to 1.0 on blur. Any view other than
     * wechatButton is styled as the phone card.
     */
    public final View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v == wechatButton) {
                if (hasFocus) {
                    wechatIconView.setImageResource(R.drawable.login_sdk_wechat_focus);
                    wechatNameView.setTextColor(focusTextColor);
                    wechatHintView.setTextColor(altTextColor);
                } else {
                    wechatIconView.setImageResource(R.drawable.login_sdk_wechat);
                    wechatNameView.setTextColor(blackTheme?focusTextColor:normalTextColor);
                    wechatHintView.setTextColor(blackTheme?altTextColor:hintTextColor);
                }
            } else {
                if (hasFocus) {
                    mobileValueView.setTextColor(focusTextColor);
                    mobileHintView.setTextColor(altTextColor);
                } else {
                    mobileValueView.setTextColor(blackTheme?focusTextColor:normalTextColor);
                    mobileHintView.setTextColor(blackTheme?altTextColor:hintTextColor);
                }
            }
            // The focused drawable is the same in both themes. Only the unfocused drawable depends
            // on blackTheme, matching what onCreate set.
            v.setBackgroundResource(blackTheme ? (hasFocus ? R.drawable.login_sdk_round_corner_bg_selected : R.drawable.b_login_sdk_round_corner_bg):(hasFocus ? R.drawable.login_sdk_round_corner_bg_selected : R.drawable.login_sdk_round_corner_bg));
            ViewAnimationBuilder focusAnimation = ViewAnimator.animate(v);
            // The interpolator is built from hasFocus, so focus gain and loss get separate easing.
            // The target scale is absolute, so repeated events never compound the size.
            focusAnimation.setInterpolator(new EaseInterpolator(hasFocus));
            focusAnimation.scaleX(hasFocus ? 1.05f: 1.00f);
            focusAnimation.scaleY(hasFocus ? 1.05f: 1.00f);
            focusAnimation.start();
        }
    };

    /**
     * Focus styling for the small tiles. It swaps each tile's icon and label color and scales the
     * tile to 1.1. A view matching none of the four branches still gets the background and scale
     * change.
     */
    public final View.OnFocusChangeListener buttonFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // As with the cards, only the unfocused background depends on the theme, and it
            // matches the drawable set in onCreate.
            v.setBackgroundResource(blackTheme ? (hasFocus ? R.drawable.login_sdk_round_corner_bg_selected : R.drawable.b_login_sdk_round_corner_bg):(hasFocus ? R.drawable.login_sdk_round_corner_bg_selected : R.drawable.login_sdk_round_corner_bg));
            if (v == closeSharingButton) {
                if (hasFocus) {
                    closeSharingIconView.setBackgroundResource(R.drawable.login_sdk_auth_focus);
                    closeSharingTextView.setTextColor(focusTextColor);
                } else {
                    closeSharingIconView.setBackgroundResource(R.drawable.login_sdk_auth);
                    closeSharingTextView.setTextColor(blackTheme?focusTextColor:normalTextColor);
                }
            } else if (v == logoutButton) {
                if (hasFocus) {
                    logoutIconView.setBackgroundResource(R.drawable.login_sdk_logout_focus);
                    logoutTextView.setTextColor(focusTextColor);
                } else {
                    logoutIconView.setBackgroundResource(R.drawable.login_sdk_logout);
                    logoutTextView.setTextColor(blackTheme?focusTextColor:normalTextColor);
                }
            } else if (v == unregisterButton) {
                if (hasFocus) {
                    unregisterIconView.setBackgroundResource(R.drawable.login_sdk_un_register_focus);
                    unregisterTextView.setTextColor(focusTextColor);
                } else {
                    unregisterIconView.setBackgroundResource(R.drawable.login_sdk_un_register);
                    unregisterTextView.setTextColor(blackTheme?focusTextColor:normalTextColor);
                }
            } else if (v == moreButton) {
                if (hasFocus) {
                    moreIconView.setBackgroundResource(R.drawable.login_sdk_more_focus);
                    moreTextView.setTextColor(focusTextColor);
                } else {
                    moreIconView.setBackgroundResource(R.drawable.login_sdk_more);
                    moreTextView.setTextColor(blackTheme?focusTextColor:normalTextColor);
                }
            }
            // The root layout was set not to clip its children, so the 1.1 scale can grow past the
            // tile's bounds without being cut off.
            ViewAnimationBuilder focusAnimation = ViewAnimator.animate(v);
            focusAnimation.setInterpolator(new EaseInterpolator(hasFocus));
            focusAnimation.scaleX(hasFocus ? 1.1f: 1.0f);
            focusAnimation.scaleY(hasFocus ? 1.1f: 1.0f);
            focusAnimation.start();
        }
    };
}
