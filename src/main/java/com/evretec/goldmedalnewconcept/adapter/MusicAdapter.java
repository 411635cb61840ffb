/*
 * Lists sound effects with a play or pause icon per row and plays at most one sound at a time
 * through a single MediaPlayer field shared by all rows. Tapping a row's state area toggles that
 * item's playing flag, clears every other item's flag and refreshes the list. It then stops,
 * releases and recreates the player as needed. A completion listener clears the flag when the
 * sound ends, so the icon returns to play.
 */
package com.evretec.goldmedalnewconcept.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.bean.MusicInfo;

import java.util.List;

/**
 * 音效列表的Adapter
 */

public class MusicAdapter extends CommonAdapter<MusicInfo> {
    private Context context;
    private MediaPlayer player;
    /**
     * Kept so the click handler can reset the other items' flags; it is the list also given to the
     * superclass.
     */
    private List<MusicInfo> datas;
    public MusicAdapter(Context context, List<MusicInfo> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
        this.datas = datas;
    }

    @Override
    public void convert(ViewHolder holder, final MusicInfo musicInfo) {
        TextView tvMusicName = holder.getView(R.id.tv_music_name);
        tvMusicName.setText(musicInfo.getName());

        ImageView lvState = holder.getView(R.id.lv_state);
        // The icon only mirrors the flag, so the flag, not the player's state, decides which icon
        // is drawn.
        if(musicInfo.isPlaying()){
            lvState.setImageResource(R.drawable.pause);
        }else{
            lvState.setImageResource(R.drawable.play);
        }

        RelativeLayout rlState = holder.getView(R.id.rl_state);
        rlState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Items are compared by reference, so two entries with equal content are still
                // separate items. Example: with A playing, tapping B sets A false and B true, and
                // tapping B again sets B false.
                for(int i = 0; i < datas.size(); i++){
                    if(datas.get(i) != musicInfo){
                        datas.get(i).setPlaying(false);
                    }else{
                        musicInfo.setPlaying(!musicInfo.isPlaying());
                    }
                }
                // The redraw happens before the player is touched, so the icons update even when
                // no new sound starts.
                notifyDataSetChanged();

                // A sound that is playing is stopped; the tapped item's sound then starts if the
                // tap marked it playing.
                if(player !=null && player.isPlaying()){
                    player.stop();
                }
                if(musicInfo.isPlaying()){
                    if(player == null){
                        // MediaPlayer.create returns a player already prepared for the raw
                        // resource, so start can follow directly.
                        player = MediaPlayer.create(context, musicInfo.getResId());
                    }else{
                        // The old player is released and then replaced by a new instance created
                        // for the tapped item's resource.
                        player.release();
                        player = MediaPlayer.create(context, musicInfo.getResId());
                    }
                    player.start();
                }
                // Registered on whichever player the field now holds. When it completes, the
                // tapped item's flag drops and the list redraws.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        musicInfo.setPlaying(false);
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }
}
