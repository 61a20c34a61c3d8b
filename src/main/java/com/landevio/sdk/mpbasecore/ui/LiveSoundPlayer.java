package com.landevio.sdk.mpbasecore.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

/**
 * 提示音播放：一次只播放一个声音
 */
public class LiveSoundPlayer {

    private final Context context;
    private MediaPlayer player;

    /**
     * @param handler 调用方的界面 Handler，播放不向它发送消息
     */
    public LiveSoundPlayer(Context context, Handler handler) {
        this.context = context;
    }

    /**
     * @param interrupt 为 true 时打断正在播放的声音，否则正在播放时不播放
     */
    public void play(int resId, boolean interrupt) {
        playWithLoop(resId, interrupt, false);
    }

    public void playWithLoop(int resId, boolean interrupt, boolean loop) {
        if (resId == 0 || (!interrupt && player != null && player.isPlaying())) {
            return;
        }
        releasePlayer();
        player = MediaPlayer.create(context, resId);
        if (player != null) {
            player.setLooping(loop);
            player.start();
        }
    }

    public void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
