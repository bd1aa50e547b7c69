/*
 * Lists suggested networks with a checkbox each and stores the tick state on the Network itself
 * through its deselected flag. Every call inflates a fresh row, so that flag is what carries the
 * user's choice across redraws.
 */
package com.taltevo.profiler.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taltevo.profiler.R;
import com.taltevo.profiler.models.Network;

import java.util.List;

public class SuggestionAdapter extends ArrayAdapter<Network> {

    public SuggestionAdapter(Context context, List<Network> suggestions) {
        super(context, R.layout.network_list_row, suggestions);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        final Network network = getItem(position);
        View view = layoutInflater.inflate(R.layout.network_list_suggestion_row, parent, false);
        TextView networkName = view.findViewById(R.id.networkName);
        ImageView networkLogo = view.findViewById(R.id.networkLogo);
        CheckBox checkBox = view.findViewById(R.id.checkboxSuggestion);


        // Attached before the checkbox state is set below, so unchecking it there also runs this
        // listener, which writes the same deselected value back.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means selected: ticking clears deselected and unticking sets it.
                if (isChecked) {
                    network.setDeselected(false);
                } else {
                    network.setDeselected(true);
                }
            }
        });


        networkName.setText(network.getNetworkName());
        networkLogo.setImageResource(network.getNetworkLogo());
        // Only ever unchecks; a network that is not deselected keeps whatever checked state the
        // layout gives the checkbox.
        if(network.isDeselected()){
            checkBox.setChecked(false);
        }


        return view;
    }
}
