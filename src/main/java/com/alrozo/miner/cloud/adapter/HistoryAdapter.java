/*
 * Binds withdrawal history entries to item_history rows, showing each entry's amount, its address
 * in the date view, and a status label. The list is held by reference, so FragmentHistory appends
 * to the same list and then calls notifyDataSetChanged to redraw. Every row uses itemViewHolder.
 */
package com.alrozo.miner.cloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrozo.miner.cloud.R;
import com.alrozo.miner.cloud.model.HistoryResp;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's own list, so entries the caller
     * adds appear after a notify call.
     */
    List<HistoryResp.DataBean> datumArrayList = new ArrayList<>();
    Context context;
    private boolean isLoading;

    public HistoryAdapter(Context context, List<HistoryResp.DataBean> datumArrayList) {
        this.context = context;
        this.datumArrayList = datumArrayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_history, viewGroup, false);
        // Every view type gets an itemViewHolder, which the cast in onBindViewHolder depends on.
        return new itemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        itemViewHolder holder = (itemViewHolder) viewHolder;
        holder.tv_amount.setText(datumArrayList.get(position).getAmount());
        // tv_date receives the entry's address, not a date.
        holder.tv_date.setText(datumArrayList.get(position).getAddress());
        // "0" shows Pending and "2" shows Failed. Any other status shows no status text, and a
        // null status throws.
        if(datumArrayList.get(position).getStatus().equals("0")){
            holder.txt_status.setText("Pending");
        } else if(datumArrayList.get(position).getStatus().equals("2")){
            holder.txt_status.setText("Failed");
        } else {
            // Holders are recycled, so clearing the text keeps a row from showing a status left
            // over from an earlier binding.
            holder.txt_status.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return datumArrayList.size();
    }

    public void setLoaded() {
        isLoading = false;
    }

    public class itemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_date, tv_amount, txt_status;

        public itemViewHolder(View itemView) {
            super(itemView);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_amount = itemView.findViewById(R.id.tv_amount);
            txt_status = itemView.findViewById(R.id.txt_status);
        }
    }

    public class ProgressBarViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public ProgressBarViewHolder(View itemView) {
            super(itemView);
        }
    }
}
