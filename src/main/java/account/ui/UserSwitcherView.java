/*
 * Shows saved accounts as a carousel of circular avatars: the current user large in the middle,
 * the following user on the left and the preceding one on the right, with the nickname below.
 * refreshUsers loads accounts from FileStore and fills the views one second later. onKeyUp then
 * moves currentIndex with the left and right D-pad keys and reloads the three avatars around it,
 * and getCurrentUser reports the selected entry. Focus stays on the container so that it receives
 * the keys, and FocusBackgroundListener recolours the ring behind the current avatar.
 */
package account.ui;

import storage.FileStore;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.v_2;
import androidx.lifecycle.AppLog;

import app.util3.ImageLoader;
import app.util3.ScreenAdapter;

import com.dalsaria.userprovider.R;
import com.dalsaria.userprovider.manager.UserInfoManager;
import com.dalsaria.userprovider.provider.http.entity.UserInfoEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import kotlinx.coroutines.b0_2;

public final class UserSwitcherView extends FrameLayout {
    public static final String TAG = UserSwitcherView.class.getSimpleName();

    /**
     * Read once at construction; it only picks the nickname text colour.
     */
    public boolean blackTheme = UserInfoManager.getInstance().isBlackTheme();

    /**
     * The view named next sits on the left and previous sits on the right (see the margins below),
     * so pressing left moves toward higher indexes.
     */
    public CircleImageView nextAvatarView = new CircleImageView(getContext());
    public CircleImageView currentAvatarView = new CircleImageView(getContext());
    public CircleImageView previousAvatarView = new CircleImageView(getContext());
    public CircleImageView backgroundAvatarView = new CircleImageView(getContext());
    public TextView nicknameView = new TextView(getContext());

    /**
     * Index into users of the avatar shown large; refreshUsers sets it to 0, or to 1 when there
     * are three or more users.
     */
    public int currentIndex = 0;
    /**
     * Null until refreshUsers finds stored accounts; entries follow the HashMap's key iteration
     * order, not the order in which they were saved.
     */
    public List<UserInfoEntity> users;

    public UserSwitcherView(Context context) {
        super(context);

        {
            // Sizes and margins are design units converted by ScreenAdapter. The 170 background
            // and the 160 current avatar are offset by 5 on the left and top, so the current
            // avatar sits inside a ring 5 units wide.
            int height = ScreenAdapter.scaleHeight(170);
            LayoutParams params = new LayoutParams(height, height);
            params.leftMargin = ScreenAdapter.scaleWidth(111);
            params.topMargin = ScreenAdapter.scaleHeight(0);
            backgroundAvatarView.setLayoutParams(params);
            backgroundAvatarView.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        {
            int height = ScreenAdapter.scaleHeight(160);
            LayoutParams params = new LayoutParams(height, height);
            params.leftMargin = ScreenAdapter.scaleWidth(116);
            params.topMargin = ScreenAdapter.scaleHeight(5);
            currentAvatarView.setLayoutParams(params);
            currentAvatarView.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        {
            // The side avatars are 96 tall with a top margin of 37, which centres them vertically
            // against the 170 background (37 + 96/2 = 85 = 170/2).
            int height = ScreenAdapter.scaleHeight(96);
            LayoutParams params = new LayoutParams(height, height);
            params.leftMargin = ScreenAdapter.scaleWidth(0);
            params.topMargin = ScreenAdapter.scaleHeight(37);
            nextAvatarView.setLayoutParams(params);
            nextAvatarView.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        {
            int height = ScreenAdapter.scaleHeight(96);
            LayoutParams params = new LayoutParams(height, height);
            params.leftMargin = ScreenAdapter.scaleWidth(296);
            params.topMargin = ScreenAdapter.scaleHeight(37);
            previousAvatarView.setLayoutParams(params);
            previousAvatarView.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        {
            LayoutParams params = new LayoutParams(ScreenAdapter.scaleWidth(280), LayoutParams.WRAP_CONTENT);
            params.leftMargin = ScreenAdapter.scaleWidth(56);
            params.topMargin = ScreenAdapter.scaleHeight(200);
            nicknameView.setLayoutParams(params);
            nicknameView.setSingleLine(true);
            nicknameView.setGravity(Gravity.CENTER);
            nicknameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            nicknameView.setMarqueeRepeatLimit(1);
            // A marquee only scrolls while the TextView is selected; the repeat limit of 1 lets a
            // long name scroll once.
            nicknameView.setSelected(true);
            nicknameView.setTextColor(getResources().getColor(blackTheme ? R.color.alpha_87_FFFFFF : R.color.alpha_87_000000));
            ScreenAdapter.scaleTextSize(40f, nicknameView);
        }

        // The order of addView sets the drawing order, so the background ring is drawn beneath the
        // current avatar.
        addView(this.backgroundAvatarView);
        addView(this.currentAvatarView);
        addView(this.nextAvatarView);
        addView(this.previousAvatarView);
        addView(this.nicknameView);

        // Everything stays hidden until refreshUsers has loaded accounts.
        nextAvatarView.setVisibility(View.INVISIBLE);
        previousAvatarView.setVisibility(View.INVISIBLE);
        backgroundAvatarView.setVisibility(View.INVISIBLE);
        currentAvatarView.setVisibility(View.INVISIBLE);
        // Only the container takes focus; the children are made non-focusable so D-pad key events
        // reach this view's onKeyUp.
        setFocusable(true);
        setFocusableInTouchMode(true);


        currentAvatarView.setFocusable(false);
        previousAvatarView.setFocusable(false);
        nextAvatarView.setFocusable(false);
        nicknameView.setFocusable(false);
        {
            // One drawable instance is shared by both side avatars.
            GradientDrawable circleDrawableUnselected = new GradientDrawable();
            circleDrawableUnselected.setShape(GradientDrawable.OVAL);
            circleDrawableUnselected.setColor(getResources().getColor(R.color.alpha_50_FFFFFF));
            nextAvatarView.setBackground(circleDrawableUnselected);
            previousAvatarView.setBackground(circleDrawableUnselected);
        }

        {
            // The background gets its own drawable because FocusBackgroundListener and onKeyUp
            // replace it.
            GradientDrawable circleDrawableUnselected = new GradientDrawable();
            circleDrawableUnselected.setShape(GradientDrawable.OVAL);
            circleDrawableUnselected.setColor(getResources().getColor(R.color.alpha_50_FFFFFF));
            backgroundAvatarView.setBackground(circleDrawableUnselected);
        }
        setId(R.id.login_sdk_user_icon);
        // Pointing the left and right focus at its own id keeps D-pad left and right from moving
        // focus out of the switcher.
        setNextFocusLeftId(R.id.login_sdk_user_icon);
        setNextFocusRightId(R.id.login_sdk_user_icon);
        setOnFocusChangeListener(new FocusBackgroundListener(this));
    }

    /**
     * 刷新用户
     */
    public final void refreshUsers() {
        // Each stored value is passed through v_2.d().b, and the result is turned into a
        // UserInfoEntity via b0_2.a. Entries that throw are logged and skipped, and null results
        // are dropped. If the store yields no entries, users keeps its previous value.
        HashMap<String, String> accountsMap = FileStore.toMap(FileStore.read(getContext()));
        if ((accountsMap != null) && (accountsMap.size() > 0)) {
            Set<String> keySet = accountsMap.keySet();
            users = new ArrayList<UserInfoEntity>();
            for (String account : keySet) {

                try {
                    String accountJson = v_2.d()
                            .b(accountsMap.get(account));
                    UserInfoEntity userInfoEntity = (UserInfoEntity) b0_2
                            .a(UserInfoEntity.class, accountJson);
                    if (userInfoEntity != null) {
                        users.add(userInfoEntity);
                    }
                } catch (Throwable e) {
                    AppLog.error(TAG, e.toString());
                }
            }
        }

        // Handler() binds to the calling thread's Looper, so this must be called on a thread that
        // has one; the views are filled 1000 ms later.
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (users != null && users.size() > 0) {
                    int size = users.size();
                    setFocusable(true);
                    setFocusableInTouchMode(true);
                    currentAvatarView.setVisibility(View.VISIBLE);
                    backgroundAvatarView.setVisibility(View.VISIBLE);
                    currentIndex = 0;
                    // Placement depends on the count. One user shows only the centre. Two users
                    // show index 0 in the centre and index 1 on the left. Three or more start at
                    // index 1, with index 0 on the right and index 2 on the left, so both sides
                    // are filled.
                    switch (size) {
                        case 1: {
                            nextAvatarView.setVisibility(View.INVISIBLE);
                            previousAvatarView.setVisibility(View.INVISIBLE);
                            UserInfoEntity u = users.get(0);
                            ImageLoader.loadImage(currentAvatarView, u.getHeadimgurl());
                            // A null nickname falls back to the mobile number.
                            nicknameView.setText(u.getNickname() == null ? u.getMobile() : u.getNickname());
                            return;
                        }
                        case 2: {
                            nextAvatarView.setVisibility(View.VISIBLE);
                            previousAvatarView.setVisibility(View.INVISIBLE);
                            UserInfoEntity u0 = users.get(1);
                            ImageLoader.loadImage(nextAvatarView, u0.getHeadimgurl());
                            UserInfoEntity u1 = users.get(0);
                            ImageLoader.loadImage(currentAvatarView, u1.getHeadimgurl());
                            nicknameView.setText(u1.getNickname() == null ? u1.getMobile() : u1.getNickname());
                            return;
                        }
                        default: {
                            nextAvatarView.setVisibility(View.VISIBLE);
                            previousAvatarView.setVisibility(View.VISIBLE);
                            currentIndex = 1;
                            UserInfoEntity e1 = users.get(0);
                            ImageLoader.loadImage(previousAvatarView, e1.getHeadimgurl());
                            UserInfoEntity e2 = users.get(1);
                            ImageLoader.loadImage(currentAvatarView, e2.getHeadimgurl());
                            nicknameView.setText(e2.getNickname() == null ? e2.getMobile() : e2.getNickname());
                            UserInfoEntity e3 = users.get(2);
                            ImageLoader.loadImage(nextAvatarView, e3.getHeadimgurl());
                            return;
                        }
                    }
                } else {
                    // Reached only when there are no users: all avatars become GONE and the
                    // nickname view shows a no-account message.
                    nextAvatarView.setVisibility(View.GONE);
                    previousAvatarView.setVisibility(View.GONE);
                    currentAvatarView.setVisibility(View.GONE);
                    backgroundAvatarView.setVisibility(View.GONE);
                    nicknameView.setText("没有可用账号");
                }
                // Only the empty branch gets here, because every case above returns; without users
                // the switcher gives up focus.
                setFocusable(false);
                setFocusableInTouchMode(false);
            }
        },1000);
    }

    public final UserInfoEntity getCurrentUser() {
        // Returns null when nothing is loaded or when currentIndex is past the end of users.
        return users == null || users.size() <= currentIndex ? null : users.get(currentIndex);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every key-up, whatever the key, puts the gradient ring on the background avatar before
        // navigation is handled.
        GradientDrawable radialGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ 0xFF2FA0E3, 0xFF1CC2C1});
        radialGradient.setShape(GradientDrawable.OVAL);
        backgroundAvatarView.setBackground(radialGradient);
        if (event.getAction() == KeyEvent.ACTION_UP) {
            // Navigation needs at least two users; otherwise the key goes to FrameLayout.
            if (users != null && users.size() >= 2) {
                // Key code 21 is D-pad left, which advances currentIndex toward the left-hand
                // avatar. With three users at index 1, left moves to index 2, shows user 1 on the
                // right, and clears and hides the left avatar because there is no index 3.
                if (keyCode == 21 && currentIndex < users.size() - 1) {
                    UserInfoEntity e1 = users.get(++currentIndex);
                    ImageLoader.loadImage(currentAvatarView, e1.getHeadimgurl());
                    nicknameView.setText(e1.getNickname() == null ? e1.getMobile() : e1.getNickname());

                    previousAvatarView.setVisibility(View.VISIBLE);
                    UserInfoEntity e2 = users.get(currentIndex - 1);
                    ImageLoader.loadImage(previousAvatarView, e2.getHeadimgurl());

                    if (users.size() > (currentIndex + 1)) {
                        UserInfoEntity e3 = users.get(currentIndex + 1);
                        ImageLoader.loadImage(nextAvatarView, e3.getHeadimgurl());
                    } else {
                        nextAvatarView.setImageBitmap(null);
                        nextAvatarView.setVisibility(View.INVISIBLE);
                    }
                    // Returning true consumes the key so it is not passed on.
                    return true;
                } else if (keyCode == 22 && currentIndex > 0) {

                    // Key code 22 is D-pad right, the mirror case: from index 1 it moves to index
                    // 0, puts user 1 on the left, and clears and hides the right avatar.
                    UserInfoEntity e1 = users.get(--currentIndex);
                    ImageLoader.loadImage(currentAvatarView, e1.getHeadimgurl());
                    nicknameView.setText(e1.getNickname() == null ? e1.getMobile() : e1.getNickname());

                    nextAvatarView.setVisibility(View.VISIBLE);
                    UserInfoEntity e2 = users.get(currentIndex + 1);
                    ImageLoader.loadImage(nextAvatarView, e2.getHeadimgurl());

                    if (currentIndex > 0) {
                        UserInfoEntity e3 = users.get(currentIndex - 1);
                        ImageLoader.loadImage(previousAvatarView, e3.getHeadimgurl());
                    } else {
                        previousAvatarView.setImageBitmap(null);
                        previousAvatarView.setVisibility(View.INVISIBLE);
                    }

                    return true;
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }
}
