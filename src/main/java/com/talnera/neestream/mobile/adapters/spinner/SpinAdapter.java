/*
 * Shows a list of Country objects in a spinner, with each country's name as the text of both the
 * closed view and the drop-down rows. In the closed view the item at position 0 is drawn grey in a
 * bundled font, and every other item is black.
 */
package com.talnera.neestream.mobile.adapters.spinner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talnera.neestream.mobile.R;
import com.talnera.neestream.mobile.model.settings.Country;

import java.util.List;

public class SpinAdapter extends ArrayAdapter<Country> {
    private List<Country> list;
    private Context context;

    public SpinAdapter(Context context, int textViewResourceId, List<Country> list) {
        super(context, textViewResourceId, list);
        this.context = context;
        this.list = list;

    }

    public int getCount() {
        return list.size();
    }

    public Country getItem(int i) {
        return list.get(i);
    }

    /**
     * The position doubles as the id, so an id only identifies a country while the list stays
     * unchanged.
     */
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The superclass inflates or reuses the row from the resource id given to the constructor,
        // so that layout must be a bare TextView or this cast fails.
        TextView tv = (TextView) super.getView(position, convertView, parent);
        Typeface externalFont = Typeface.createFromAsset(context.getAssets(),"montserrat_light.otf");
        tv.setTypeface(externalFont);

        // Every position sets its colour, so a recycled view that showed position 0 in grey
        // returns to black when it is bound to any other item.
        if (position == 0) {
            tv.setTextColor(context.getResources().getColor(R.color.md_grey_500));
        } else {
            tv.setTextColor(Color.BLACK);
        }
        // This replaces whatever text the superclass derived from the Country with the country's
        // name.
        tv.setText(list.get(position).getName());
        return tv;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) super.getDropDownView(position, convertView, parent);
        tv.setTextColor(Color.BLACK);
        tv.setText(list.get(position).getName());
        return tv;
    }
}
