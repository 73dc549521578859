package com.example.yx.musicpad.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.yx.musicpad.R;
import com.example.yx.musicpad.model.AudioFilePlayer;
import com.example.yx.musicpad.model.ItemVO;
import com.example.yx.musicpad.utils.TimeFormatter;

import java.io.IOException;
import java.util.List;

/**
 * Lists audio files with per-row play, toggle, add, ring and share controls. Every click goes to
 * MyAudioActionListener as an action code plus the row position.
 */
public class MyAudioAdapter extends RecyclerView.Adapter<MyAudioAdapter.MyAudioHolder> {

    private Context context;
    private List<ItemVO> items;

    /**
     * -1 means no row is selected; it matches no position.
     */
    private int selectedPosition = -1;
    /**
     * Set by select() and used up by the next bind of the selected row, the one bind that flips it.
     */
    private boolean togglePending;


    private MyAudioActionListener actionListener;
    private AudioFilePlayer player;

    public MyAudioAdapter(List<ItemVO> items, Context context) {

        this.items = items;
        this.context = context;

    }


    public int getSelectedPosition() {

        return selectedPosition;

    }

    /**
     * Stores the shared player and rebinds every row. The actual start or stop of playback happens
     * in onBindViewHolder, not here.
     */
    public void select(int position, AudioFilePlayer player) {
        this.selectedPosition = position;
        this.player = player;
        togglePending = true;
        notifyDataSetChanged();
    }

    public void setItems(List<ItemVO> items) {

        this.items = items;
        notifyDataSetChanged();

    }


    /**
     * Same as setItems: keeps the caller's list reference rather than a copy, and rebinds every
     * row.
     */
    public void updateItems(List<ItemVO> items) {

        this.items = items;
        notifyDataSetChanged();

    }


    /**
     * Rebinds every row after the list that the adapter holds has changed in place, as after a
     * delete.
     */
    public void refresh() {

        notifyDataSetChanged();

    }


    @NonNull
    @Override
    public MyAudioHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.myaudio_item, parent, false);

        return new MyAudioHolder(view);
    }

    @Override
    public void onBindViewHolder(MyAudioHolder holder, final int position) {

        // 0 means the duration is unknown. The file is prepared synchronously and the value is
        // cached in the item; a failed prepare leaves 0, so it is retried on each bind.
        if (items.get(position).getDuration() == 0){

            MediaPlayer probePlayer = new MediaPlayer();
            try {
                probePlayer.setDataSource(items.get(position).getPath());
                probePlayer.prepare();
                items.get(position).setDuration(probePlayer.getDuration());
                if (probePlayer.isPlaying()) {
                    probePlayer.stop();
                }

            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                // Released in finally so the probe player is freed even when prepare throws
                // IOException.
                probePlayer.release();
            }
        }

        holder.toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Action 1 is the toggle. This call has no null check, so setActionListener must
                // be called before the row can be tapped.
                actionListener.onAction(1, position);

            }
        });

        //改变 item 间的分割线颜色
        holder.divider.setBackgroundColor(context.getResources().getColor(R.color.baixian));

        holder.titleText.setText(items.get(position).getName());
        holder.durationText.setText(TimeFormatter.formatDuration(items.get(position).getDuration()));

        //onClick for adding music
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (actionListener != null) {
                    actionListener.onAction(4, position);
                }

            }
        });

        //onClick for set music
        holder.ringButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (actionListener != null) {
                    actionListener.onAction(2, position);
                }
            }

        });

        //onClick for share music
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (actionListener != null) {

                    actionListener.onAction(3, position);

                }
            }

        });

        //select music

        if(getSelectedPosition() == position && togglePending){
            togglePending = false;

            // The first bind of the selected row after select() flips it between playing and
            // stopped. Later rebinds of that row, as from setItems or updateItems, leave it as it
            // is. The player must have been set by select() before this row is bound.
            if (items.get(position).isPlaying()){
                player.stop();

                holder.playButton.setImageResource(R.drawable.ic_dajidian_meitiku_bofang);

                items.get(position).setPlaying(false);

            } else {
                player.play(items.get(selectedPosition).getPath(),context);

                holder.playButton.setImageResource(R.drawable.ic_dajidian_meitiku_tingzhi);

                items.get(position).setPlaying(true);




            }
        } else if (getSelectedPosition() != position) {
            // Any other row still marked as playing is stopped and reset here. This way selecting
            // a new row stops the previous one during the same notifyDataSetChanged pass. A row
            // below the selected one is bound after the new track has started preparing, which
            // stop() would break; play() has already reset the old track then.
            if (items.get(position).isPlaying()){

                if (selectedPosition >= items.size() || !items.get(selectedPosition).isPlaying()) {
                    player.stop();
                }

                holder.playButton.setImageResource(R.drawable.ic_dajidian_meitiku_bofang);

                items.get(position).setPlaying(false);

            }
        }
        //onClick for playing music

        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (actionListener != null) {

                    actionListener.onAction(5, position);

                }

            }
        });

    }

    @Override
    public int getItemCount() {

        return items.size();

    }

    // handle the action events

    public void setActionListener(MyAudioActionListener listener) {

        this.actionListener = listener;

    }

    class MyAudioHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView titleText;
        TextView durationText;
        LinearLayout divider;
        ImageView toggleView;
        LinearLayout addButton;
        LinearLayout ringButton;
        LinearLayout shareButton;
        RelativeLayout rowLayout;
        ImageView playButton;

        public MyAudioHolder(View itemView) {



            super(itemView);

            icon = itemView.findViewById(R.id.tu_biao);
            titleText = itemView.findViewById(R.id.ge_min);
            durationText = itemView.findViewById(R.id.shi_chang);
            divider = itemView.findViewById(R.id.xian);
            toggleView = itemView.findViewById(R.id.kaiguan);
            addButton = itemView.findViewById(R.id.add_musc);
            ringButton = itemView.findViewById(R.id.ring_musc);
            shareButton = itemView.findViewById(R.id.share_musc);
            rowLayout = itemView.findViewById(R.id.xuanzhe);
            playButton = itemView.findViewById(R.id.bofang);


        }

    }


    public interface MyAudioActionListener {

        /**
         * Action codes: 1 toggle, 2 ring, 3 share, 4 add, 5 play. The position is captured when
         * the row is bound.
         */
        void onAction(int action, int position);

    }


}
