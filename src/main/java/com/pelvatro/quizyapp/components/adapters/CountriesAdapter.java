/*
 * Shows countries with name, region, dial code and a flag image, and handles a tap in one of two
 * modes chosen by PICKER_CODE. With PICKER_CODE null a tap goes to the CountrySelectListener;
 * otherwise the hosting Activity returns the tapped Country as the "country" extra, with
 * PICKER_CODE as result code, and then finishes.
 */
package com.pelvatro.quizyapp.components.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import app.models.Country;

import com.pelvatro.quizyapp.R;

import java.util.List;

public class CountriesAdapter extends RecyclerView.Adapter<CountriesAdapter.CountriesAdapterViewHolder> {
    public Context context;
    public List<Country> countries;
    public CountrySelectListener countrySelectListener;
    /**
     * Null selects listener mode; any value selects picker mode and is passed to setResult as the
     * result code, not used as a request code.
     */
    public Integer PICKER_CODE = null;

    public CountriesAdapter(Context context, List<Country> countries, CountrySelectListener countrySelectListener, Integer PICKER_CODE) {
        this.context = context;
        this.countries = countries;
        this.countrySelectListener = countrySelectListener;
        this.PICKER_CODE = PICKER_CODE;
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(CountriesAdapterViewHolder holder, int position) {
        Country country = countries.get(holder.getAdapterPosition());
        holder.countryname.setText(country.name);
        // Joins region, a bar and the dial code with a plus sign, e.g. region Europe and dialCode
        // 44 give "Europe | +44".
        holder.otherInfo.setText(country.region + " | +" + country.dialCode);
        // Glide loads the flag from its URL asynchronously into this row's ImageView.
        Glide.with(context).load(country.flagUrl).into(holder.flag);
        // The listener is set again on every bind and captures this row's country, so a recycled
        // row never reports the country it showed before.
        holder.root.setOnClickListener(v -> {
            if (PICKER_CODE == null)
                countrySelectListener.onSelect(country);
            else {
                Intent returnIntent = new Intent();
                // putExtra compiles here only because Country is Serializable or Parcelable.
                returnIntent.putExtra("country", country);
                ((Activity) context).setResult(PICKER_CODE, returnIntent);
                ((Activity) context).finish();
            }
        });
    }

    @Override
    public CountriesAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.countries_single_row, parent, false);
        return new CountriesAdapterViewHolder(view);
    }

    public interface CountrySelectListener {
        void onSelect(Country country);
    }

    public class CountriesAdapterViewHolder extends RecyclerView.ViewHolder {
        public TextView countryname, otherInfo;
        public ImageView flag;
        public LinearLayout root;

        public CountriesAdapterViewHolder(View itemView) {
            super(itemView);
            countryname = itemView.findViewById(R.id.countryname);
            otherInfo = itemView.findViewById(R.id.other_info);
            flag = itemView.findViewById(R.id.flag);
            root = itemView.findViewById(R.id.country_root);
        }
    }
}
