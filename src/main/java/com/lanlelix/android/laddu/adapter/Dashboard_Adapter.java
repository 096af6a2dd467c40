/*
 * Binds a list of Dashboard_Details into RecyclerView rows showing driver name, time, card label,
 * a currency-prefixed amount and a driver photo loaded with Picasso. Tapping a row opens
 * TripDetails with that trip's id. The Context captured when a row view is created is reused for
 * binding, image loading and launching the activity.
 */
package com.lanlelix.android.laddu.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlelix.android.laddu.R;
import com.lanlelix.android.laddu.TripDetails;
import com.lanlelix.android.laddu.model.Dashboard_Details;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Dashboard_Adapter extends RecyclerView.Adapter<Dashboard_Adapter.ViewHolder> {
    /**
     * Held by reference, not copied, so changes to the caller's list appear only after the adapter
     * is notified.
     */
    private List<Dashboard_Details> dashboard_details;
    /**
     * Set in onCreateViewHolder; RecyclerView creates a holder before it binds it, so this is
     * non-null by the time onBindViewHolder runs.
     */
    Context context;

    /**
     * Looks up each child view once per inflated row, so binding never searches the view tree
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView driver_name, time, currency, card, cancel;
        public ImageView driver_img;
        LinearLayout main_layout;

        public ViewHolder(View view) {
            super(view);
            driver_name = (TextView) view.findViewById(R.id.driver_name);
            time = (TextView) view.findViewById(R.id.time);
            currency = (TextView) view.findViewById(R.id.currency);
            card = (TextView) view.findViewById(R.id.card);
            cancel = (TextView) view.findViewById(R.id.cancel);
            driver_img = (ImageView) view.findViewById(R.id.driver_image);
            main_layout = (LinearLayout) view.findViewById(R.id.main_layout);

        }
    }

    public Dashboard_Adapter(List<Dashboard_Details> dashboard_detailsList) {
        this.dashboard_details = dashboard_detailsList;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row's layout params resolve against it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_adapter, parent, false);
        context = parent.getContext();
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener can capture this row's item; each bind installs a new
        // listener, so a recycled row opens the trip it currently shows.
        final Dashboard_Details list = dashboard_details.get(position);
        holder.driver_name.setText(list.getDriver_name());
        holder.time.setText(list.getTime());
        holder.card.setText(list.getCard());
        // If the currency string were "$" and getCurrency() returned "12.50", the row would read
        // "$12.50".
        holder.currency.setText(context.getString(R.string.currency) + list.getCurrency());
        // The ic mipmap shows while the image loads and stays if loading fails.
        Picasso.with(context).load(list.getImage()).placeholder(R.mipmap.ic).error(R.mipmap.ic).into(holder.driver_img);
        holder.main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, TripDetails.class);
                // The int id travels as text, so 42 becomes "42" and must be read back as a String
                // extra.
                i.putExtra("id", String.valueOf(list.getId()));
                context.startActivity(i);

            }
        });

    }

    @Override
    public int getItemCount() {
        return dashboard_details.size();
    }
}
