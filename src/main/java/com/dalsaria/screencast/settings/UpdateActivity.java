/*
 * Settings screen that shows whether an update is available and starts an update when its button
 * is clicked. onCreate reads the has_new_version flag to choose the description text and focus.
 * The Update object is built lazily on the first click, with logging off, the channel from
 * ChannelManager and an AppListPresenter.UpdateListener.
 */
package com.dalsaria.screencast.settings;

import android.os.Bundle;
import android.view.View;

import com.dalsaria.gonzalez.view.GonTextView;
import com.dalsaria.screencast.R;
import com.dalsaria.screencast.common.widget.CButton;
import com.dalsaria.update.Update;

import app.common.util.ChannelManager;
import com.blankj.utilcode.util.q_2;
import com.dalsaria.screencast.applist.AppListPresenter;
import com.dalsaria.screencast.base.BaseAutoAdaptActivity;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class UpdateActivity extends BaseAutoAdaptActivity implements View.OnClickListener {
    public final String TAG = UpdateActivity.class.getSimpleName();

    @Override
    public String getWakeLockTag() {
        return TAG;
    }

    /**
     * Nothing is built until getUpdater is first called, and later calls return the same
     * configured instance.
     */
    public final Lazy updaterLazy = LazyKt.lazy(new UpdaterFactory());

    public final Update getUpdater() {
        return (Update) this.updaterLazy.getValue();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492922);
        ((GonTextView) findViewById(R.id.title_tv)).setText(getTitle());
        // The flag defaults to false when absent, in which case the button is not given focus and
        // the other description string is shown.
        if (q_2.a("screencast").a.getBoolean("has_new_version", false)) {
            ((CButton) findViewById(R.id.update_update_bt)).requestFocus();
            ((GonTextView) findViewById(R.id.update_describe_tv)).setText(getString(2131755104));
        } else {
            ((GonTextView) findViewById(R.id.update_describe_tv)).setText(getString(2131755105));
        }
        ((CButton) findViewById(R.id.update_update_bt)).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Only the update button is handled; clicks from any other view fall through to the
        // default and do nothing.
        switch (v.getId()) {
            case R.id.update_update_bt: {
                getUpdater().startUpdate(true);
                return;
            }
            default:
                return;
        }
    }

    // builds and configures the updater on first use of the lazy
    private final class UpdaterFactory extends Lambda<Update> implements Function0<Update> {
        @Override
        public Update invoke() {
            Update updater = new Update(UpdateActivity.this, "YOUR_UPDATE_APP_KEY");
            updater.showLog(false);
            updater.setChannel(ChannelManager.getChannel());
            updater.setUpdateLisener(new AppListPresenter.UpdateListener());
            return updater;
        }

        UpdaterFactory() {
            super(0);
        }
    }

}
