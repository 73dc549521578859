/*
 * Shows each PadItem as a row in the screen_item layout, with its name, formatted duration and
 * either its bitmap icon or a default drawable. Taps on the play, ring, share and toggle views are
 * passed to one ScreenActionListener as the codes 1 to 4, together with the row position. setItems
 * and updateItems both swap in a new list and rebind every row. Durations are shown as the items
 * hold them, with no measuring here.
 */
package com.example.yx.musicpad.adapter;

import android.content.Context;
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
import com.example.yx.musicpad.model.PadItem;
import com.example.yx.musicpad.utils.TimeFormatter;

import java.util.List;

public class ScreenAdapter extends RecyclerView.Adapter<ScreenAdapter.ScreenHolder> {

    private Context context;
    private List<PadItem> items;

    private ScreenActionListener actionListener;

    /**
     * Holds the given list by reference. getItemCount and onBindViewHolder read it directly, so it
     * must not be null.
     */
    public ScreenAdapter(List<PadItem> items, Context context) {

        this.items = items;
        this.context = context;

    }
    /**
     * Replaces the list reference and rebinds all rows. Positions held by earlier click handlers
     * then refer to the new list.
     */
    public void setItems(List<PadItem> items) {

        this.items = items;
        notifyDataSetChanged();

    }


    /**
     * Does exactly what setItems does: replaces the reference and calls notifyDataSetChanged.
     */
    public void updateItems(List<PadItem> items) {

        this.items = items;
        notifyDataSetChanged();

    }

    @NonNull
    @Override
    public ScreenHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.screen_item, parent, false);


        return new ScreenHolder(view);
    }

    @Override
    public void onBindViewHolder(ScreenHolder holder, final int position) {

        //改变 item 间的分割线颜色
        holder.divider.setBackgroundColor(context.getResources().getColor(R.color.baixian));

        // Both branches set the icon because a recycled holder would otherwise keep the previous
        // row's picture. A null bitmap falls back to the default drawable.
        if (items.get(position).getIcon() == null)
            holder.icon.setImageResource(R.drawable.ic_dajidian_meitiku_shipin);
        else
            holder.icon.setImageBitmap(items.get(position).getIcon());
        holder.titleText.setText(items.get(position).getName());
        holder.durationText.setText(TimeFormatter.formatDuration(items.get(position).getDuration()));


        //onClick for play
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (actionListener != null) {

                    // Action code 1 is the play tap. Each listener captures the position from bind
                    // time.
                    actionListener.onAction(1, position);

                }

            }

        });

        //onClick for ring
        holder.ringButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (actionListener != null) {

                    // Action code 2 comes from the ring view.
                    actionListener.onAction(2, position);

                }

            }

        });

        //onClick for share
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (actionListener != null) {

                    // Action code 3 comes from the share view.
                    actionListener.onAction(3, position);

                }

            }

        });

        //onClick for toggle
        holder.toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (actionListener != null) {

                    // Action code 4 comes from the toggle view.
                    actionListener.onAction(4, position);

                }

            }

        });


    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Caches the row's child views by id once per inflated holder, so binding only updates their
     * content.
     */
    class ScreenHolder extends RecyclerView.ViewHolder {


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


        public ScreenHolder(View itemView) {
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

    // handle the action events

    public void setActionListener(ScreenActionListener listener) {

        // Clicks that happen before this is set are ignored, because each handler checks for a
        // null listener when it fires.
        this.actionListener = listener;

    }

    /**
     * The action values are 1 for play, 2 for ring, 3 for share and 4 for toggle, and position is
     * the row's adapter position at bind time.
     */
    public interface ScreenActionListener {

        void onAction(int action, int position);

    }
}
