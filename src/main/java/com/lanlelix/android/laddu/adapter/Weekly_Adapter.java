/*
 * Binds Weekly_Details trips into RecyclerView rows showing date, driver name, time, pickup
 * address, card label, a currency-prefixed fare and a profile image. The image address is built
 * from a fixed server folder plus the item's image name. A status of "0" switches the row to a
 * canceled label in place of card and fare. Tapping a row opens TripDetails with the trip id
 * passed as a String extra. The Context captured when rows are created serves binding, image
 * loading and the activity launch.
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
import com.lanlelix.android.laddu.model.Weekly_Details;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Weekly_Adapter extends RecyclerView.Adapter<Weekly_Adapter.ViewHolder> {
    /**
     * Held by reference, not copied; changes need the adapter to be notified before they show.
     */
    private List<Weekly_Details> weekly_details;
    /**
     * Assigned in onCreateViewHolder, which RecyclerView runs for a holder before binding it, so
     * binding can use it.
     */
    Context context;

    /**
     * Looks up each child view once per inflated row, so rebinding skips findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView date, driver_name, time, source_address, currency, card, cancel;
        public ImageView driver_image;
        LinearLayout main_layout;

        public ViewHolder(View view) {
            super(view);
            date = (TextView) view.findViewById(R.id.date);
            driver_name = (TextView) view.findViewById(R.id.driver_name);
            time = (TextView) view.findViewById(R.id.time);
            source_address = (TextView) view.findViewById(R.id.source_address);
            currency = (TextView) view.findViewById(R.id.currency);
            card = (TextView) view.findViewById(R.id.card);
            cancel = (TextView) view.findViewById(R.id.cancel);
            driver_image = (ImageView) view.findViewById(R.id.driver_image);
            main_layout = (LinearLayout) view.findViewById(R.id.main_layout);

        }
    }

    public Weekly_Adapter(List<Weekly_Details> weekly_detailsList) {
        this.weekly_details = weekly_detailsList;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.weekly_adapter, parent, false);
        context = parent.getContext();
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener captures this row's item; rebinding replaces the listener
        // along with the texts.
        final Weekly_Details list = weekly_details.get(position);
        holder.date.setText(list.getDate());
        holder.driver_name.setText(list.getDriver_name());
        holder.time.setText(list.getTime());
        holder.source_address.setText(list.getSource_address());
        holder.card.setText(list.getCard());
        // A currency string of "$" and a value of "15" give "$15".
        holder.currency.setText(context.getString(R.string.currency) + list.getCurrency());
        // Only the file name comes from the item; the ic mipmap shows while loading and when the
        // download fails.
        Picasso.with(context)
                .load("https://taxi-app.example/package/upload/rider/profile_image/" + list.getImage())
                .placeholder(R.mipmap.ic)
                .error(R.mipmap.ic)
                .into(holder.driver_image);

        // Only the exact string "0" counts as canceled, "1" or any other value shows the fare, and
        // a null status throws NullPointerException.
        if (list.getStatus().equals("0")) {
            holder.cancel.setText("Canceled");
            holder.cancel.setVisibility(View.VISIBLE);
            holder.card.setVisibility(View.GONE);
            holder.currency.setVisibility(View.GONE);

        } else {
            // Every toggled view is set in both branches, so a recycled row cannot keep the
            // previous trip's visibility.
            holder.cancel.setText("Canceled");
            holder.cancel.setVisibility(View.GONE);
            holder.card.setVisibility(View.VISIBLE);
            holder.currency.setVisibility(View.VISIBLE);

        }

        holder.main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, TripDetails.class);
                // The int id is sent as text, e.g. 12 becomes "12".
                i.putExtra("id", String.valueOf(list.getId()));
                context.startActivity(i);

            }
        });
    }

    @Override
    public int getItemCount() {
        return weekly_details.size();
    }
}
