/*
 * Binds each PastDetails of a cancelled trip to a row: its text fields, the rider's picture
 * fetched with Picasso, and a click that starts TripDetails with the trip's id. The context is
 * taken from the parent when a row is created and reused while binding, for the currency string,
 * image loading and starting the screen.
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

import com.lanlelix.android.laddu.Config;
import com.lanlelix.android.laddu.R;
import com.lanlelix.android.laddu.TripDetails;
import com.lanlelix.android.laddu.model.PastDetails;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Shows the cancelled trips with their date, rider, addresses and cancel charge. Tapping a row
 * opens TripDetails for that trip.
 */
public class Cancel_Trips_Adapter extends RecyclerView.Adapter<Cancel_Trips_Adapter.ViewHolder> {
    /**
     * Held by reference, not copied, so the rows follow the caller's list.
     */
    private List<PastDetails> past_details;
    /**
     * Set in onCreateViewHolder; RecyclerView creates a holder before binding it, so
     * onBindViewHolder finds it set.
     */
    Context context;

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * driver_name and driver_image show the rider's name and picture.
         */
        public TextView date, driver_name, time, source_address, desti_address, cancel_charge;
        public ImageView driver_image;
        LinearLayout main_layout;

        public ViewHolder(View view) {
            super(view);
            date = (TextView) view.findViewById(R.id.date);
            driver_name = (TextView) view.findViewById(R.id.driver_name);
            time = (TextView) view.findViewById(R.id.time);
            source_address = (TextView) view.findViewById(R.id.source_address);
            desti_address = (TextView) view.findViewById(R.id.desti_address);
            cancel_charge = (TextView) view.findViewById(R.id.cancel_charge);
            driver_image = (ImageView) view.findViewById(R.id.driver_image);
            main_layout = (LinearLayout) view.findViewById(R.id.main_layout);
        }
    }

    public Cancel_Trips_Adapter(List<PastDetails> past_detailsList) {
        this.past_details = past_detailsList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cancel_trips_adapter, parent, false);
        // Stored for onBindViewHolder, which has no parent to take it from.
        context = parent.getContext();
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final PastDetails list = past_details.get(position);
        holder.date.setText(list.getDate());
        holder.driver_name.setText(list.getRider_nm());
        holder.time.setText(list.getTime());
        holder.source_address.setText(list.getSource_Address());
        holder.desti_address.setText(list.getDesti_Address());
        // The currency string is put in front of the charge as given; a charge of 50 shows as the
        // currency string followed by 50.
        holder.cancel_charge.setText(context.getString(R.string.currency) + list.getCancel_charge());
        // The ic icon shows while the picture loads and if it fails; the URL is Config.IMAGE_URL
        // joined to the rider image name.
        Picasso.with(context)
                .load(Config.IMAGE_URL + list.getRider_img())
                .placeholder(R.mipmap.ic)
                .error(R.mipmap.ic)
                .into(holder.driver_image);
        // Each bind sets a new listener, so a recycled row opens the trip it now shows, passing
        // that trip's id as the "id" extra.
        holder.main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, TripDetails.class);
                i.putExtra("id", list.getId());
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return past_details.size();
    }
}
