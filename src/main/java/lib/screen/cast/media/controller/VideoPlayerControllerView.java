package lib.screen.cast.media.controller;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalsaria.screencast.dlna.R;
import com.dalsaria.screencast.player.VideoInfo;

import java.util.Locale;

/**
 * Controls drawn over the DLNA video: title with logo, loading indicator, and the bottom row with
 * the play icon, elapsed time, progress bar and total time. Times are in milliseconds.
 */
public class VideoPlayerControllerView extends FrameLayout {

    private static final int[] PROGRESS_VIEWS = {
            R.id.sbPlayProgress, R.id.tvPlayTime, R.id.tvSeparator, R.id.tvPlayTotal, R.id.logo_iv, R.id.ivPlaySmall
    };

    private final SparseArray<View> viewCache = new SparseArray<>();
    private final Drawable playDrawable;
    private final Drawable pauseDrawable;
    private int type;

    public VideoPlayerControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_video_play_controller, this, true);
        findCachedViewById(R.id.ll_bottom_panel).setVisibility(View.VISIBLE);
        playDrawable = getResources().getDrawable(R.drawable.icon_player_play);
        pauseDrawable = getResources().getDrawable(R.drawable.icon_player_pause);
    }

    /** Looks a child up once and keeps it for later calls. */
    public View findCachedViewById(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                viewCache.put(id, view);
            }
        }
        return view;
    }

    public void setDuration(int duration) {
        ((SeekBar) findCachedViewById(R.id.sbPlayProgress)).setMax(duration);
        ((TextView) findCachedViewById(R.id.tvPlayTotal)).setText(formatTime(duration / 1000));
    }

    public void updateProgress(long position) {
        ((SeekBar) findCachedViewById(R.id.sbPlayProgress)).setProgress((int) position);
        ((TextView) findCachedViewById(R.id.tvPlayTime)).setText(formatTime((int) (position / 1000)));
    }

    /**
     * Shows the pause icon while playing and the play icon otherwise; with show set, the progress
     * row and logo become visible again after a hide.
     */
    public void updatePlayState(boolean playing, boolean show) {
        ((ImageView) findCachedViewById(R.id.ivPlaySmall)).setImageDrawable(playing ? pauseDrawable : playDrawable);
        if (show) {
            for (int id : PROGRESS_VIEWS) {
                findCachedViewById(id).setVisibility(View.VISIBLE);
            }
        }
    }

    public void onOpening() {
        findCachedViewById(R.id.dlna_loading).setVisibility(View.VISIBLE);
    }

    public void onPlaying() {
        findCachedViewById(R.id.dlna_loading).setVisibility(View.GONE);
    }

    /** Audio (type 2) shows its title in the top bar only; other types also in the bottom row. */
    public void setType(int type) {
        this.type = type;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        String title = videoInfo == null ? null : videoInfo.getTitle();
        boolean empty = TextUtils.isEmpty(title);
        ((TextView) findCachedViewById(R.id.tv_center_title)).setText(empty ? getResources().getString(R.string.player_loading) : title);
        ((TextView) findCachedViewById(R.id.tv_bottom_title)).setText(empty || type == 2 ? "" : title);
    }

    private static String formatTime(int seconds) {
        if (seconds <= 0) {
            return "00:00:00";
        }
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
