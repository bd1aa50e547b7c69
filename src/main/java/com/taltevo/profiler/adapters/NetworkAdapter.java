/*
 * Shows networks in a RecyclerView and opens AccountDetailActivity for the tapped one. Each view
 * holder keeps the same network list and context as the adapter. A tap resolves its position
 * against that current list and launches the detail screen with the network's name, logo and hint
 * as extras.
 */
package com.taltevo.profiler.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.profiler.R;
import com.taltevo.profiler.activities.AccountDetailActivity;
import com.taltevo.profiler.models.Network;

import java.util.ArrayList;

public class NetworkAdapter extends RecyclerView.Adapter<NetworkAdapter.MyViewHolder>{



    /**
     * Replaced by the constructor's list; the holders share that same instance.
     */
    ArrayList<Network> networks = new ArrayList<>();
    Context context;

    public NetworkAdapter(ArrayList<Network> networks, Context context){
        this.networks = networks;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return networks.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.networkNameView.setText(networks.get(position).getNetworkName());
        holder.networkLogoView.setImageResource(networks.get(position).getNetworkLogo());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with the parent's context, while the stored context goes to the holder
        // for starting activities.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.network_list_row,parent,false);
        return new MyViewHolder(view,context,networks);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView networkNameView;
        ImageView networkLogoView;
        ArrayList<Network> networks = new ArrayList<>();
        Context context;

        public MyViewHolder(View view, Context context, ArrayList<Network> networks) {
            super(view);
            this.networks = networks;
            this.context = context;
            // The holder itself is the click listener for the whole row.
            view.setOnClickListener(this);
            networkNameView = view.findViewById(R.id.networkName);
            networkLogoView = view.findViewById(R.id.networkLogo);
        }

        @Override
        public void onClick(View v) {

            // Read at click time rather than stored at bind time, so the index follows the row
            // after items move.
            int index = getAdapterPosition();
            Network network = this.networks.get(index);
            Intent intent = new Intent(this.context, AccountDetailActivity.class);
            // These extra keys are the contract with the detail activity, which must read the same
            // names.
            intent.putExtra("networkName", network.getNetworkName());
            intent.putExtra("networkLogo", network.getNetworkLogo());
            intent.putExtra("networkHint", network.getNetworkHint());
            this.context.startActivity(intent);
        }
    }
}
