/*
 * Shows one mirror connection: a container frame holds a SurfaceView or TextureView sized to the
 * video's aspect ratio and rotation, and a MirrorPlayer plays frames from the remote source's two
 * frame queues. The expected order is setPlayInfo, which pulls in the source and its queues, then
 * prepare, then start once the surface arrives. playState moves to 1 on prepare, to 2 when
 * onSurfaceAvailable gets a surface, to 3 when playback starts and to 4 on stop. State changes
 * reach the application listener through BackgroundExecutor, and accept-state callbacks from the
 * source can force a stop.
 */
package app.discovery;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import logging.Logger;

import app.util.BackgroundExecutor;

import app.common.util.PlayerFactory;

import app.display.DbSurfaceView;
import app.display.DbTextureView;
import app.display.Dispatcher;

import app.mirror.server.MirrorPlayer;

import common.AppUtil;

import com.dalsaria.media.player.subtitle.MediaLog;
import com.dalsaria.screencast.common.config.AppConfig2;
import com.dalsaria.screencast.mirror_common.player.AcceptStateListener;
import com.dalsaria.screencast.mirror_common.player.FrameQueueSource;
import com.dalsaria.screencast.mirror_common.player.VideoSizeListener;
import com.dalsaria.screencast.mirror_common.player.PlayInfo;
import com.dalsaria.screencast.mirror_common.player.PlayerSourceHost;

import screencast.audio.AacPlayerFactory;
import screencast.audio.AudioPlayerFactory;

/**
 * <p>
 * 镜像单个镜像连接展示视图
 */
public final class MirrorPlayerView extends FrameLayout implements VideoSizeListener, Dispatcher.Callback {

	/**
	 * 回调
	 */
	public interface PlayStateListener {
		/**
		 * The new state is delivered on the main thread, not on the calling thread.
		 */
		void onPlayStateChanged(int playState);
	}

	public static final String TAG = MirrorPlayerView.class.getSimpleName();

	/**
	 * 播放控制器
	 */
	public MirrorPlayer playController;

	/**
	 * 底层视图(目前支持SurfaceView和TextureView)
	 */
	public Dispatcher renderView;

	/**
	 * 原生项层View
	 */
	public FrameLayout contentFrame;

	public AcceptStateListener acceptStateListener;

	public FrameQueueSource primarySource;

	public FrameQueueSource secondarySource;

	/**
	 * 当前的播放状态
	 * 默认为0(未开始)
	 */
	public int playState = 0;

	public PlayerSourceHost remotePlayer;

	/**
	 * 镜像类型Audio或者Video
	 */
	public int type = 1;

	/**
	 * 应用层播放状态回调
	 */
	public PlayStateListener playStateListener;

	/**
	 * 播放的一些属性信息
	 */
	public PlayInfo playInfo;

	/**
	 * 视频尺寸变化回调
	 */
	public VideoSizeListener videoSizeListener;

	public OnPreparedListener onPreparedListener;

	/**
	 * Catch video size chang at layout pass event
	 */
	public boolean layoutPending = false;

	/**
	 * The content frame fills the view and is centered, so when adjustAspectRatio shrinks it the
	 * video stays centered with bars around it.
	 */
	public MirrorPlayerView(Context context) {
		super(context, null, 0);
		Logger.log(TAG, "init: ");
		contentFrame = new FrameLayout(getContext());
		contentFrame.setClipChildren(false);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		addView(contentFrame, params);
	}

	/**
	 * 按照视频比例适当的修改容器的尺寸
	 *
	 * @param vw       视频宽度
	 * @param vh       视频高度
	 * @param cw       容器宽度
	 * @param ch       容器高度
	 * @param rotation 视频旋转角度
	 */
	public void adjustAspectRatio(int vw, int vh, int cw, int ch, int rotation) {
		if (this.renderView == null) {
			return;
		}
		Logger.log(TAG, "adjustAspectRatio:video [" + vw + "," + vh + "] rotation " + rotation);
		float aspectRatio = (float) vw / vh;
		contentFrame.setRotation(rotation);
		int targetContainerWidth;
		int targetContainerHeigth;
		// With a 90 or 270 degree rotation the frame itself is turned, so its width must fit the
		// container's height and its height the container's width before the ratio is fitted.
		if (rotation % 180 != 0) {
			targetContainerWidth = ch;
			targetContainerHeigth = cw;
		} else {
			targetContainerWidth = cw;
			targetContainerHeigth = ch;
		}
		// Keeps the largest box with the video's ratio: a 1920x1080 video in a 1000x800 container
		// at rotation 0 gives 800*1.78 = 1422 > 1000, so the height becomes 1000/1.78 = 562 and
		// the frame is 1000x562; at rotation 90 the box is 800x1000, giving an 800x450 frame
		// before the turn.
		if (targetContainerHeigth * aspectRatio <= targetContainerWidth) {
			targetContainerWidth = (int) (targetContainerHeigth * aspectRatio);
		} else {
			targetContainerHeigth = (int) (targetContainerWidth / aspectRatio);
		}
		Logger.log(TAG, "adjustAspectRatio: old view [" + cw + "," + ch + "] ,new view [" + targetContainerWidth + "," + targetContainerHeigth + "]");
		ViewGroup.LayoutParams lp = contentFrame.getLayoutParams();
		lp.width = targetContainerWidth;
		lp.height = targetContainerHeigth;
		renderView.reset();
		contentFrame.setLayoutParams(lp);
	}

	/**
	 * 创建播放控制器
	 */
	public void newController() {
		Logger.log(TAG, "initPlayer: " + this);
		Logger.log(TAG, "initPlayer:mPlayInfo  " + playInfo);
		AppUtil appUtil = new AppUtil();
		// Types 1 and 4 get the AAC player factory and any other type gets the other audio
		// factory; the frame queues come from setSource, so setPlayInfo must run before prepare.
		PlayerFactory factory = type != 1 && type != 4 ? new AudioPlayerFactory() : new AacPlayerFactory();
		MirrorPlayer controller = new MirrorPlayer(appUtil, factory, primarySource, secondarySource);
		playController = controller;
		controller.playInfo = playInfo;
		// Registering this view as the listener routes video size changes to onVideoSizeChanged,
		// which resizes the frame.
		controller.listener = this;
	}

	/**
	 * Start play immediate，must call prepare() first
	 */
	public synchronized void start() {
		Logger.log(TAG, "start: ");
		// 已准备好
		if (playState == 2) {
			Logger.log(TAG, "start: startPlay");
			// A failed remote start is only logged, so local playback still starts.
			try {
				remotePlayer.start();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			int ret = playController.startPlay();
			// A negative result from startPlay stops the view, which releases the surface and
			// moves it to state 4.
			if (ret >= 0) {
				playStateChanged(playState, 3);
			} else {
				Logger.log(TAG, "start: mPlayController failed ");
				stop();
			}
		} else {
			Log.e(TAG, "already started: ");
		}
	}

	@Override
	public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		Logger.log(TAG, "onSizeChanged: " + width + " " + height + " " + oldWidth + " " + oldHeight);
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		// Only a real size change is flagged; the resize waits for onLayout, when getWidth and
		// getHeight already report the new size.
		if (renderView != null && playInfo != null) {
			if (width != oldWidth || height != oldHeight) {
				layoutPending = true;
			}
		}
	}

	/**
	 * Called when a video size change.
	 */
	@Override
	public void onVideoSizeChanged(int width, int height, int rotation) {
		Logger.log(TAG, "onVideoSizeChanged: ");
		adjustAspectRatio(width, height, getWidth(), getHeight(), rotation);
		if (videoSizeListener != null) {
			videoSizeListener.onVideoSizeChanged(width, height, rotation);
		}
	}

	/**
	 * Called to create the render view
	 */
	public void initTextureView() {
		Logger.log(TAG, "initTextureView: " + this);
		Context context = getContext();
		// The config choice fixes the render view type for the view's whole life, since prepare
		// creates the render view only from state 0.
		boolean mirrorUseSurfaceView = AppConfig2.isMirrorUseSurfaceView();
		Log.e(TAG, "initTextureView: mirrorUseSurfaceView:" + mirrorUseSurfaceView);
		if (mirrorUseSurfaceView) {
			renderView = new DbSurfaceView(context);
		} else {
			renderView = new DbTextureView(context);
		}
		// The callback wires surface availability back to onSurfaceAvailable, which moves the view
		// to state 2.
		renderView.setCallback(this);
		Logger.log(TAG, "addView : " + renderView);
		contentFrame.addView((View) renderView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	}

	/**
	 * Called when the surface used to display the video becomes available.
	 *
	 * @param surface The available surface
	 */
	@Override
	public void onSurfaceAvailable(Surface surface) {
		Logger.log(TAG, "onSurfaceAvailable:surface:" + (surface == null));
		// 必须有surface才能执行
		if (surface == null) {
			return;
		}
		// playInfo must already be set by setPlayInfo when the surface arrives; the surface stored
		// here is the one stop later releases.
		playInfo.setSurface(surface);
		adjustAspectRatio(playInfo.getVideoWidth(), playInfo.getVideoHeight(), getWidth(), getHeight(), playInfo.getRotation());
		playStateChanged(playState, 2);
		if (onPreparedListener != null) {
			onPreparedListener.onPrepared(this);
		}
	}

	@Override
	public void onSurfaceSizeChanged(int width, int height) {
		Logger.log(TAG, "onSurfaceSizeChanged:[" + width + "," + height + "]");
	}

	/**
	 * <p>
	 * 状态改变时，统一调用此方法来实现状态改变
	 *
	 * @param oldState 旧状态
	 * @param newState 新状态
	 */
	public void playStateChanged(int oldState, final int newState) {
		Logger.log(TAG, "playStateChanged: odlState:" + oldState + " newState:" + newState);
		// The state is assigned at once on the calling thread, while the listener sees it later
		// from the posted task. The listener is checked again inside the task because it may be
		// cleared before the task runs.
		playState = newState;
		if (playStateListener != null) {
			BackgroundExecutor.post(new Runnable() {
				@Override
				public void run() {
					if (playStateListener != null) {
						playStateListener.onPlayStateChanged(newState);
					}
				}
			});
		}
	}

	public AcceptStateListener getAcceptStateListener() {
		return acceptStateListener;
	}

	public OnPreparedListener getOnPreparedListener() {
		return onPreparedListener;
	}

	public PlayInfo getPlayInfo() {
		return playInfo;
	}

	public PlayStateListener getPlayStateChangedListener() {
		return playStateListener;
	}

	public int getType() {
		return type;
	}

	/**
	 * 准备播放
	 * 这个方法保证重复调用不会重复执行
	 * 创建渲染视图和播放控制器
	 */
	public synchronized void prepare() {
		Logger.log(TAG, "prepare: ");
		// 未初始化状态
		if (playState == 0) {
			// 创建渲染视图
			initTextureView();
			// 创建播放控制器
			newController();
			// 通知状态改变
			playStateChanged(playState, 1);
		}
	}

	/**
	 * 停止播放(必须是播放中或者缓冲中才能停止)
	 * 当前Surface 无效（主动释放状态的不需要判断）
	 * 释放底层播放器
	 * 通知状态改变
	 */
	public synchronized void stop() {
		Logger.log(TAG, "stop: ");
		// Surface and player are only released from states 2 and 3, but the view moves to 4 from
		// any state; after that prepare will not run again, because it requires state 0.
		if (playState == 2 || playState == 3) {
			// 停止播放
			playController.stopPlay();
			// 主动释放Surface
			Surface surface = playInfo.getSurface();
			if (surface != null) {
				try {
					// Release failures are ignored so the state change below still happens.
					surface.release();
				} catch (Exception e) {
				}
			}
			playInfo.setSurface(null);
		}
		playStateChanged(playState, 4);
		setVideoSizeListener(null);
	}

	/**
	 * 当View从窗口脱离时调用，停止底层播放
	 */
	@Override
	public void onDetachedFromWindow() {
		// Detaching stops the player but leaves playState unchanged, so no state callback fires.
		super.onDetachedFromWindow();
		setVideoSizeListener(null);
		if (null != playController) {
			playController.stopPlay();
		}
	}

	/**
	 * When {@link #onSizeChanged(int, int, int, int)} is called in layout pass, set
	 * a flag to catch it, adjust video size after layout complete.
	 *
	 * @param changed true if this is a new size
	 * @param left    Left position, relative to parent
	 * @param top     Top position, relative to parent
	 * @param right   Right position, relative to parent
	 * @param bottom  Bottom position, relative to parent
	 */
	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Uses the flag set by onSizeChanged so the resize sees the finished layout size; playInfo
		// is non-null here because the flag is only set when it is.
		if (layoutPending) {
			layoutPending = false;
			int vw = playInfo.getVideoWidth();
			int vh = playInfo.getVideoHeight();
			int rotation = playInfo.getRotation();
			adjustAspectRatio(vw, vh, getWidth(), getHeight(), rotation);
		}
	}

	public void setAcceptStateListener(AcceptStateListener acceptStateListener) {
		this.acceptStateListener = acceptStateListener;
	}

	public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
		this.onPreparedListener = onPreparedListener;
	}

	public void setVideoSizeListener(VideoSizeListener listener) {
		videoSizeListener = listener;
	}

	public void setPlayInfo(PlayInfo playInfo) {
		Logger.log(TAG, "setPlayInfo: " + playInfo);
		this.playInfo = playInfo;
		setSource(playInfo.getSource());
	}

	public void setPlayStateChangedListener(PlayStateListener playStateListener) {
		this.playStateListener = playStateListener;
	}

	public void setSource(PlayerSourceHost remotePlayer) {
		Logger.log(TAG, "setSource: " + remotePlayer);
		this.remotePlayer = remotePlayer;
		// Each remote call has its own try, so a failure in one still lets the others run; a
		// failed queue fetch keeps that field's previous value.
		try {
			remotePlayer.setAcceptStateListener(new AcceptStateForwarder());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		try {
			primarySource = remotePlayer.getPrimaryFrameQueue();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		try {
			secondarySource = remotePlayer.getSecondaryFrameQueue();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void setType(int type) {
		this.type = type;
	}

	// AcceptLister will be called in Binder thread.
	public final class AcceptStateForwarder extends AcceptStateListener.AcceptStateListenerStub {
		@Override
		public void onAcceptStateChanged(final int state) {
			MediaLog.log("onAcceptStateChanged: ", state, TAG);
			// States -1 and -2 stop playback before the application listener is told, so the
			// listener sees the view already stopped.
			if (state == -1 || state == -2) {
				stop();
			}

			if (acceptStateListener != null) {
				try {
					acceptStateListener.onAcceptStateChanged(state);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
