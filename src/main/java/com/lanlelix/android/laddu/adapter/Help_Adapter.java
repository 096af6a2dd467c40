/*
 * Shows question and answer rows whose answers open with the add icon and close with the less
 * icon. The open or closed state lives only in the row's views, not in the Help_Details items, so
 * it is not kept when a row is rebound.
 */
package com.lanlelix.android.laddu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlelix.android.laddu.R;
import com.lanlelix.android.laddu.model.Help_Details;

import java.util.List;

public class Help_Adapter extends RecyclerView.Adapter<Help_Adapter.ViewHolder> {
    /**
     * Held by reference; the adapter reads it on each bind and for the row count.
     */
    private List<Help_Details> help_details;
    Context context;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView question, answer;
        public ImageView less, add;

        public ViewHolder(View view) {
            super(view);
            question = (TextView) view.findViewById(R.id.question);
            answer = (TextView) view.findViewById(R.id.answer);
            add = (ImageView) view.findViewById(R.id.add);
            less = (ImageView) view.findViewById(R.id.less);


        }
    }

    public Help_Adapter(List<Help_Details> help_detailsList) {
        this.help_details = help_detailsList;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the list itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.help_adapter, parent, false);
        context = parent.getContext();
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // holder is final so the listeners below can reach it; they change this holder's views
        // rather than looking up a position, so they still act on the right row after recycling.
        final Help_Details list = help_details.get(position);
        holder.question.setText(list.getQuestion());
        holder.answer.setText(list.getAnswer());
        // A recycled holder may still show the row it was expanded for, so each row starts closed.
        holder.answer.setVisibility(View.GONE);
        holder.less.setVisibility(View.GONE);
        holder.add.setVisibility(View.VISIBLE);
        // Opening shows the answer and swaps the add icon for the less icon.
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.question.setVisibility(View.VISIBLE);
                holder.answer.setVisibility(View.VISIBLE);
                holder.less.setVisibility(View.VISIBLE);
                holder.add.setVisibility(View.GONE);
            }
        });

        // Closing hides the answer and the less icon and brings back add, leaving the row as
        // onBindViewHolder first set it.
        holder.less.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.add.setVisibility(View.GONE);
                holder.less.setVisibility(View.GONE);
                holder.answer.setVisibility(View.GONE);
                holder.add.setVisibility(View.VISIBLE);
            }
        });


    }

    @Override
    public int getItemCount() {
        return help_details.size();
    }
}
