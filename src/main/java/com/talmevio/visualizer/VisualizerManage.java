/*
 * Holds one MediaPlayer and the Visualizer attached to its audio session. setSound loads a new
 * sound after releasing the old player and visualizer. startPlay replays it from the start and
 * feeds waveform captures to the VisualizerView. stopPlay pauses both. All methods synchronize on
 * the instance, so the capture callback's view stays the only thing touched outside the lock.
 */
package com.talmevio.visualizer;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;

import com.talmevio.common.LogUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Plays a level's sound and hands the waveform captured from it to a VisualizerView.
 */
public class VisualizerManage {
	// The smallest capture size that visualizers take; the view's bars need no more.
	private static final int CAPTURE_SIZE = 128;
	private Context mContext;
	private VisualizerView mView;
	private MediaPlayer mPlayer;
	private Visualizer mVisualizer;

	public VisualizerManage(Context context, VisualizerView view) {
		mContext = context;
		mView = view;
	}

	/**
	 * Old SDKs cannot play a byte array, so the sound goes through a file in the cache folder.
	 */
	public synchronized void setSound(byte[] sound) {
		// Frees the old player and visualizer first, so a null or failing sound leaves nothing
		// loaded and later calls do nothing.
		release();
		if (sound == null)
			return;
		try {
			// The same cache file serves every level and is overwritten each time.
			File file = new File(mContext.getCacheDir(), "level.mp3");
			FileOutputStream out = new FileOutputStream(file);
			out.write(sound);
			out.close();
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(file.getAbsolutePath());
			// prepare is synchronous, so the player can start as soon as setSound returns.
			mPlayer.prepare();
		} catch (Exception e) {
			LogUtil.e("setSound failed " + e);
			mPlayer = null;
		}
	}

	public synchronized void startPlay() {
		if (mPlayer == null)
			return;
		// Rewinding first means every press replays the sound from its beginning, even after a
		// pause.
		mPlayer.seekTo(0);
		mPlayer.start();
		try {
			// The visualizer is made once per loaded sound; release clears it, so a new sound gets
			// one bound to its new session.
			if (mVisualizer == null) {
				Visualizer visualizer = new Visualizer(mPlayer.getAudioSessionId());
				visualizer.setCaptureSize(CAPTURE_SIZE);
				visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
					@Override
					public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
						// Only the latest waveform is kept by the view, and the draw loop reads it
						// on its next frame.
						mView.updateVisualizer(waveform);
					}

					@Override
					public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
					}
				}, Visualizer.getMaxCaptureRate() / 2, true, false);
				mVisualizer = visualizer;
			}
			mVisualizer.setEnabled(true);
		} catch (Exception e) {
			// A visualizer failure is only logged; the sound keeps playing without bars.
			LogUtil.e("visualizer failed " + e);
		}
	}

	public synchronized void stopPlay() {
		if (mVisualizer != null)
			mVisualizer.setEnabled(false);
		// Pause rather than stop keeps the player prepared, so startPlay can seek and start again.
		if (mPlayer != null && mPlayer.isPlaying())
			mPlayer.pause();
	}

	public synchronized boolean isPlay() {
		return mPlayer != null && mPlayer.isPlaying();
	}

	private synchronized void release() {
		// The visualizer is released before the player whose session it listens to, and both
		// fields are nulled so later calls see nothing loaded.
		if (mVisualizer != null) {
			mVisualizer.release();
			mVisualizer = null;
		}
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}
}
