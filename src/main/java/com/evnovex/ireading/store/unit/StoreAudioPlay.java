/*
 * Plays one audio clip at a time through a single shared MediaPlayer held by a lazily created
 * singleton. Each of the three play methods resets the player first, then loads a file path, a raw
 * resource found from a file name, or an asset. Pause, continue and stop act on whatever is
 * loaded, and the stopped flag makes continue prepare the player again. The completion listener is
 * also kept in a static field, so it can be put back when the raw-resource path swaps in a new
 * player.
 */
package com.evnovex.ireading.store.unit;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.MediaPlayer;

import java.io.IOException;

public class StoreAudioPlay {
	/**
	 * The one player every method acts on. Each play method resets it, only the raw-resource path
	 * replaces it with a new instance, and destroyStoreAudio sets it to null.
	 */
	private MediaPlayer storeVoicePlayer = new MediaPlayer();
	static StoreAudioPlay intance;
	/** Set by stopStoreAudio: a stopped player must be prepared again before it starts. */
	private boolean stopped;

	private StoreAudioPlay() {

	}

	/**
	 * Synchronized so that concurrent first calls cannot each create an instance.
	 */
	public static synchronized StoreAudioPlay getStoreAudioPaly() {
		if (intance == null) {
			intance = new StoreAudioPlay();
		}
		return intance;
	}

	public boolean isPlayingStore() {

		return storeVoicePlayer.isPlaying();
	}

	public void playStoreAudio(String filename) {
		// reset returns the player to the idle state from any earlier state, which setDataSource
		// requires. Load errors are only printed, so nothing plays.
		storeVoicePlayer.reset();
		stopped = false;
		try {
			storeVoicePlayer.setDataSource(filename);
			storeVoicePlayer.prepare();
			storeVoicePlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void playStoreAudioFromResName(Context context, String filename) {
		storeVoicePlayer.reset();
		stopped = false;
		try {
			Resources resources = context.getResources();
			int indentify = resources.getIdentifier(context.getPackageName()
					+ ":raw/"
					+ filename.substring(0, filename.length() - 4), null, null);
			// getIdentifier returns 0 when no such resource exists, and then nothing is played.
			if (indentify > 0) {
				// create returns a player that is already prepared, so start can follow directly;
				// it also replaces the shared field, so the old player is released and the stored
				// listener is attached again.
				storeVoicePlayer.release();
				storeVoicePlayer = MediaPlayer.create(context, indentify);
				storeVoicePlayer
						.setOnCompletionListener(curOnCompletionlistener);
				storeVoicePlayer.start();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}

	public void playStoreAudioFromAsset(Context context, String filename) {
		storeVoicePlayer.reset();
		stopped = false;
		try {
			AssetFileDescriptor afd = context.getAssets().openFd(filename);
			storeVoicePlayer.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			// The descriptor may be closed as soon as setDataSource returns, before prepare.
			afd.close();
			storeVoicePlayer.prepare();
			storeVoicePlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static so the listener outlives player swaps and can be set on the new player created for
	 * raw resources.
	 */
	private static MediaPlayer.OnCompletionListener curOnCompletionlistener;

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		storeVoicePlayer.setOnCompletionListener(listener);
		curOnCompletionlistener = listener;
	}

	public MediaPlayer.OnCompletionListener getOnCompletionListener() {
		return curOnCompletionlistener;
	}

	public void pauseStoreAudio() {
		// Only a playing player is paused; in any other state nothing happens.
		if (storeVoicePlayer != null && storeVoicePlayer.isPlaying()) {
			storeVoicePlayer.pause();
		}
	}

	public void playStoreContinue() {
		// Runs whenever the player is not playing, for example after pause or stop. A playing
		// player is left alone.
		if (storeVoicePlayer != null && !storeVoicePlayer.isPlaying()) {
			try {
				if (stopped) {
					storeVoicePlayer.prepare();
					stopped = false;
				}
				storeVoicePlayer.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void stopStoreAudio() {
		// Only a playing player is stopped, so a paused player stays paused and stopped stays
		// false.
		if (storeVoicePlayer != null && storeVoicePlayer.isPlaying()) {
			storeVoicePlayer.stop();
			stopped = true;
		}
	}

	public void destroyStoreAudio() {
		if (storeVoicePlayer != null) {
			// Once the field is null, the null checks in pause, continue and stop skip the
			// released player.
			storeVoicePlayer.release();
			storeVoicePlayer = null;
		}
		// the next getStoreAudioPaly makes a new instance with a new player
		intance = null;
	}

}
