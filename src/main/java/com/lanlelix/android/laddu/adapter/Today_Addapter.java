/*
 * Binds Today_Details trips into RecyclerView rows showing driver name, time, card label, a
 * currency-prefixed fare and a profile image. The image address is built by appending the item's
 * image name to a fixed server folder. A status of "0" marks a canceled trip: the cancel label
 * replaces the card and fare. Tapping a row opens TripDetails with the trip id as a String extra.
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
import com.lanlelix.android.laddu.model.Constant;
import com.lanlelix.android.laddu.model.Today_Details;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Today_Addapter extends RecyclerView.Adapter<Today_Addapter.ViewHolder> {
    /**
     * Held by reference, not copied; the adapter reads it on each bind and for the row count.
     */
    private List<Today_Details> today_details;
    /**
     * Set in onCreateViewHolder, which RecyclerView always calls for a holder before binding it,
     * so binding can use it.
     */
    Context context;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView driver_name, time, currency, card, cancel;
        public ImageView driver_image;
        LinearLayout main_layout;

        public ViewHolder(View view) {
            super(view);
            driver_name = (TextView) view.findViewById(R.id.driver_name);
            time = (TextView) view.findViewById(R.id.time);
            currency = (TextView) view.findViewById(R.id.currency);
            card = (TextView) view.findViewById(R.id.card);
            cancel = (TextView) view.findViewById(R.id.cancel);
            driver_image = (ImageView) view.findViewById(R.id.driver_image);
            main_layout = (LinearLayout) view.findViewById(R.id.main_layout);

        }
    }

    public Today_Addapter(List<Today_Details> today_detailsList) {
        this.today_details = today_detailsList;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.today_adapter, parent, false);
        context = parent.getContext();
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener captures this row's item; each bind replaces the listener,
        // so a recycled row opens the trip it now shows.
        final Today_Details list = today_details.get(position);
        holder.driver_name.setText(list.getDriver_name());
        holder.time.setText(list.getTime());
        holder.card.setText(list.getCard());

        Constant.isDouble(list.getCurrency());
        // With a currency string of "$" and a value of "8.00", the row reads "$8.00".
        holder.currency.setText(context.getString(R.string.currency) + list.getCurrency());

        // getImage() supplies only the file name, which is appended to the folder path; the ic
        // mipmap shows while loading and on failure.
        Picasso.with(context)
                .load("https://taxi-app.example/package/upload/rider/profile_image/" + list.getImage())
                .placeholder(R.mipmap.ic)
                .error(R.mipmap.ic)
                .into(holder.driver_image);

        // Status is compared as text, so only the exact string "0" counts as canceled and any
        // other value shows the fare; a null status throws NullPointerException.
        if (list.getStatus().equals("0")) {
            holder.cancel.setText("Canceled");
            holder.cancel.setVisibility(View.VISIBLE);
            holder.card.setVisibility(View.GONE);
            holder.currency.setVisibility(View.GONE);

        } else {
            // Both branches set all three views, so a recycled row that last showed a canceled
            // trip gets its card and fare back.
            holder.cancel.setText("Canceled");
            holder.cancel.setVisibility(View.GONE);
            holder.card.setVisibility(View.VISIBLE);
            holder.currency.setVisibility(View.VISIBLE);

        }

        holder.main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, TripDetails.class);
                // The int id is sent as text, e.g. 7 becomes "7".
                i.putExtra("id", String.valueOf(list.getId()));
                context.startActivity(i);

            }
        });



    }

    @Override
    public int getItemCount() {
        return today_details.size();
    }
}
