/*
 * Shows the apps the current account has authorized, as a grid of focusable cards. onCreate loads
 * the layout and passes the top margins and text sizes of the title, subtitle and scroll area
 * through ScreenAdapter. It then sends an asynchronous GET to the userauth login URL with the
 * stored selected token, handing this activity to AppListCallback. The static renderAppList reads
 * the activity's appList field, so that list must be filled before it is called. It rebuilds
 * appContainer, sizes it to fit all rows, gives each card a focus listener and a click listener
 * bound to its entry, then focuses the first card.
 */
package com.dalsaria.userprovider.ui.authapp;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.CommonUtils;

import authapp.AppFocusChangeListener;
import authapp.AppListCallback;
import authapp.RevokeClickListener;

import com.dalsaria.userprovider.R;
import com.dalsaria.userprovider.common.BaseActivity;
import com.dalsaria.userprovider.provider.http.entity.AuthAppEntity;
import com.dalsaria.userprovider.utils.SpUtil;

import http.HttpUtils;

import app.util3.ImageLoader;
import app.util3.ScreenAdapter;

import java.util.HashMap;
import java.util.List;

public class AuthAppActivity extends BaseActivity {
    public TextView titleView;
    public TextView subtitleView;
    public View scrollView;
    public FrameLayout appContainer;
    /**
     * Entries shown by renderAppList, in grid order; a null or empty list makes renderAppList
     * return without touching the container.
     */
    public List<AuthAppEntity.ApplistBean> appList;
    /**
     * Index of the container child that receives focus once the grid is built, which is the first
     * card.
     */
    public static final int DEFAULT_INDEX = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_sdk_activity_auth_apps);
        titleView = findViewById(R.id.login_sdk_auth_title);
        subtitleView = findViewById(R.id.login_sdk_auth_sub_title);
        scrollView = findViewById(R.id.login_sdk_auth_scroll_view);
        appContainer = findViewById(R.id.login_sdk_auth_container);

        // Each header view is placed by top margin alone: title at 100, subtitle at 193 and the
        // scrolling grid at 250, each value passed through ScreenAdapter.scaleHeight before it is
        // applied.
        FrameLayout.LayoutParams titleLayoutParams = (FrameLayout.LayoutParams) titleView.getLayoutParams();
        titleLayoutParams.topMargin = ScreenAdapter.scaleHeight(100);
        ScreenAdapter.scaleTextSize(60.0F, titleView);
        titleView.setLayoutParams(titleLayoutParams);

        FrameLayout.LayoutParams subTitleLayoutParams = (FrameLayout.LayoutParams) subtitleView.getLayoutParams();
        subTitleLayoutParams.topMargin = ScreenAdapter.scaleHeight(193);
        ScreenAdapter.scaleTextSize(32.0F, subtitleView);
        subtitleView.setLayoutParams(subTitleLayoutParams);

        FrameLayout.LayoutParams scrollLayoutParams = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
        scrollLayoutParams.topMargin = ScreenAdapter.scaleHeight(250);
        scrollView.setLayoutParams(scrollLayoutParams);
        HashMap<String, String> params = new HashMap<>();
        // The token saved under KEY_SELECT_TOKEN selects the account whose authorized apps are
        // requested.
        params.put("token", SpUtil.getValue(SpUtil.SpKey.KEY_SELECT_TOKEN));
        String url = CommonUtils.loginUrl("/v1/userauth");
        HttpUtils.getAsync(new AppListCallback(this), url, params);
    }

    public static void renderAppList(AuthAppActivity activity) {
        if (activity.appList == null || activity.appList.size() <= 0) {
            return;
        }
        // Clearing first lets the method run again without stacking duplicate cards on top of the
        // old ones.
        activity.appContainer.removeAllViews();
        int appSize = activity.appList.size();
        int contentWidth = ScreenAdapter.scaleWidth(400);
        int contentHeight = ScreenAdapter.scaleHeight(225);
        // apps are laid out in rows of four
        int colCount = 4;
        // Integer division counts only full rows, so 9 apps give 9 / 4 = 2 here.
        int rowCount = appSize / colCount;
        int startMarginLeft = ScreenAdapter.scaleWidth(112);
        // The column step of 432 is larger than the card width of 400, and the row step of 257 is
        // larger than the card height of 225, leaving a 32-unit gap between cards in both
        // directions.
        int intervalMarginLeft = ScreenAdapter.scaleWidth(432);
        int startMarginTop = ScreenAdapter.scaleHeight(65);
        int intervalMarginTop = ScreenAdapter.scaleHeight(257);
        ViewGroup.LayoutParams layoutParams = activity.appContainer.getLayoutParams();
        // The container height must hold every row. With 8 apps the height is 2 rows times 257
        // plus 65; with 9 apps it is 3 times 257 plus 65, which leaves room for the third,
        // partial row.
        if (appSize % colCount == 0) {
            layoutParams.height = rowCount * intervalMarginTop + ScreenAdapter.scaleHeight(65);
        } else {
            layoutParams.height = (rowCount + 1) * intervalMarginTop + ScreenAdapter.scaleHeight(65);
        }
        activity.appContainer.setLayoutParams(layoutParams);
        for (int i = 0; i < appSize; i++) {
            // Position depends only on the index: i % 4 picks the column and i / 4 the row. For i
            // = 5 that is column 1, row 1, so leftMargin is 112 + 432 and topMargin is 65 + 257,
            // each term already scaled.
            int leftMargin = startMarginLeft + intervalMarginLeft * (i % colCount);
            int topMargin = startMarginTop + intervalMarginTop * (i / colCount);
            FrameLayout.LayoutParams appLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            appLayoutParams.leftMargin = leftMargin;
            appLayoutParams.topMargin = topMargin;
            AuthAppEntity.ApplistBean bean = activity.appList.get(i);
            View appView;
            if (bean == null) {
                appView = null;
            } else {
                // Each card is a fixed 400 by 225 frame whose children are placed purely by
                // margins: icon at the top left, name and model stacked to its right, then a
                // divider and the authorization time below.
                FrameLayout itemLayout = new FrameLayout(activity);
                FrameLayout.LayoutParams itemLayoutParams = new FrameLayout.LayoutParams(contentWidth, contentHeight);
                itemLayout.setBackgroundResource(R.drawable.login_sdk_round_corner_bg);
                itemLayout.setLayoutParams(itemLayoutParams);

                ImageView iconView = new ImageView(activity);
                FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(ScreenAdapter.scaleWidth(100), ScreenAdapter.scaleHeight(100));
                iconLayoutParams.topMargin = ScreenAdapter.scaleHeight(30);
                iconLayoutParams.leftMargin = ScreenAdapter.scaleWidth(30);
                itemLayout.addView(iconView, iconLayoutParams);
                ImageLoader.loadImage(iconView, bean.getAppicon());

                TextView nameView = new TextView(activity);
                FrameLayout.LayoutParams nameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                nameLayoutParams.topMargin = ScreenAdapter.scaleHeight(35);
                nameLayoutParams.leftMargin = ScreenAdapter.scaleWidth(160);
                itemLayout.addView(nameView, nameLayoutParams);
                ScreenAdapter.scaleTextSize(32.0F, nameView);
                nameView.setTextColor(Color.BLACK);
                nameView.setText(bean.getAppname());
                // Single-line keeps a long name from wrapping and growing past the card's fixed
                // height; the model and time labels below do the same.
                nameView.setSingleLine();

                TextView modelView = new TextView(activity);
                FrameLayout.LayoutParams modelLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                modelLayoutParams.topMargin = ScreenAdapter.scaleHeight(90);
                modelLayoutParams.leftMargin = ScreenAdapter.scaleWidth(160);
                itemLayout.addView(modelView, modelLayoutParams);
                ScreenAdapter.scaleTextSize(28.0F, modelView);
                Resources resources = activity.getResources();
                modelView.setTextColor(resources.getColor(R.color.alpha_54_000000));
                modelView.setText(bean.getModel());
                modelView.setSingleLine();

                View dividerView = new View(activity);
                // The height is a raw 1 pixel rather than a scaled value, so the divider stays one
                // pixel thick on every screen.
                FrameLayout.LayoutParams dividerLayoutParams = new FrameLayout.LayoutParams(ScreenAdapter.scaleWidth(340), 1);
                dividerLayoutParams.topMargin = ScreenAdapter.scaleHeight(150);
                dividerLayoutParams.leftMargin = ScreenAdapter.scaleWidth(30);
                dividerView.setBackgroundColor(Color.parseColor("#1A000000"));
                itemLayout.addView(dividerView, dividerLayoutParams);

                TextView authTimeView = new TextView(activity);
                FrameLayout.LayoutParams authTimeLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, ScreenAdapter.scaleHeight(40));
                authTimeLayoutParams.topMargin = ScreenAdapter.scaleHeight(165);
                authTimeLayoutParams.leftMargin = ScreenAdapter.scaleWidth(30);
                itemLayout.addView(authTimeView, authTimeLayoutParams);
                ScreenAdapter.scaleTextSize(20.0F, authTimeView);
                authTimeView.setTextColor(activity.getResources().getColor(R.color.alpha_54_000000));
                // The label prefix is joined to the auth time exactly as the entry returns it,
                // with no formatting.
                authTimeView.setText("授权时间：" + bean.getAuthtime());
                authTimeView.setSingleLine();

                // Focusable in touch mode as well, so a card can take focus from requestFocus. The
                // focus listener holds the card together with its name, model, time and divider
                // views.
                itemLayout.setFocusable(true);
                itemLayout.setFocusableInTouchMode(true);
                itemLayout.setOnFocusChangeListener(new AppFocusChangeListener(itemLayout, nameView, modelView, authTimeView, dividerView));
                // Clicking a card hands the activity and this card's entry to RevokeClickListener.
                itemLayout.setOnClickListener(new RevokeClickListener(activity, bean));
                appView = itemLayout;
            }
            activity.appContainer.addView(appView, appLayoutParams);
        }
        // This line is reached only after the empty-list check above, so child 0 exists here.
        activity.appContainer.getChildAt(DEFAULT_INDEX).requestFocus();
    }
}
