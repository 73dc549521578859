/*
 * Shows each ItemVO as a row in the record_item layout and reports taps on a row to an
 * ItemClickListener with that row's position. If an item's duration is still 0, onBindViewHolder
 * measures it first by preparing a throwaway MediaPlayer, then stores it in the item. The divider
 * is hidden on the last row and shown on all others. The list passed to the constructor is held as
 * is and read on every bind and count.
 */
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
import com.example.yx.musicpad.model.ItemVO;
import com.example.yx.musicpad.utils.TimeFormatter;

import java.io.IOException;
import java.util.List;

public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.RecordHolder> {

    private Context context;
    private List<ItemVO> items;
    private ItemClickListener itemClickListener;


    /**
     * Keeps the given list itself rather than a copy, so it must be non-null before the
     * RecyclerView asks for a count.
     */
    public RecordAdapter(List<ItemVO> items, Context context) {

        this.items = items;
        this.context = context;

    }



    @NonNull
    @Override
    public RecordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.record_item, parent, false);

        return new RecordHolder(view);
    }

    @Override
    public void onBindViewHolder(RecordHolder holder, final int position) {

        // A duration of 0 means it is not known yet. It is measured synchronously on the binding
        // thread by preparing a temporary player on the file path, and stored so later binds skip
        // this. If an IOException occurs, the duration stays 0, the row shows the formatted 0, and
        // the probe is tried again on the next bind.
        if (items.get(position).getDuration() == 0){

            MediaPlayer probePlayer = new MediaPlayer();
            try {
                probePlayer.setDataSource(items.get(position).getPath());
                probePlayer.prepare();
                items.get(position).setDuration(probePlayer.getDuration());
                // The player is only prepared and never started, so the stop call runs only if it
                // reports that it is playing.
                if (probePlayer.isPlaying()) {
                    probePlayer.stop();
                }

            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                // Releasing in finally frees the player even when setDataSource or prepare throws.
                probePlayer.release();
            }
        }
        // For example, with 3 items only position 2 hides its divider. The VISIBLE branch is
        // needed because a recycled holder may have last shown the final row.
        if (position == items.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else{
            holder.divider.setVisibility(View.VISIBLE);
        }

        holder.titleText.setText(items.get(position).getName());
        holder.durationText.setText(TimeFormatter.formatDuration(items.get(position).getDuration()));

        //onClick for choosing the item
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Passes the position captured when this row was bound. A click before
                    // setItemClickListener is called is dropped by the null check.
                    itemClickListener.onItemClick(position);
                }

            }
        });
    }



    /**
     * Caches the row's child views, found by id once per inflated holder and reused on every
     * rebind.
     */
    class RecordHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView titleText;
        TextView durationText;
        LinearLayout divider;
        ImageView toggleView;
        RelativeLayout rowLayout;



       public RecordHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.tu_biao);
            titleText = itemView.findViewById(R.id.ge_min);
            durationText = itemView.findViewById(R.id.shi_chang);
            divider = itemView.findViewById(R.id.xian);
            toggleView = itemView.findViewById(R.id.kaiguan);
            rowLayout = itemView.findViewById(R.id.xuanzhe);

        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    public interface ItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Can be set after the adapter is attached, because the click handlers read the field at click
     * time, not at bind time.
     */
    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
