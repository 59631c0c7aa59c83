/*
 * Feeds a list view the withdrawal rows. setData swaps in a list and asks the view to redraw, and
 * getView fills each row's two text views from the entry at that position.
 */
package com.mirelix.linboard.wallet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirelix.linboard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the withdrawal history: amount and time.
 */
public class WithdrawaAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts as an empty list, so getCount works before setData; setData keeps the caller's list
     * object itself.
     */
    private List<WithdrawBackBean.DataBean> data = new ArrayList<>();

    public WithdrawaAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the rows with the given list.
     */
    public void setData(List<WithdrawBackBean.DataBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered; a reused view keeps its layout
        // and just gets new text.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_withdrawal, null);
        }
        TextView amount = (TextView) convertView.findViewById(R.id.withdrawal_amount);
        TextView time = (TextView) convertView.findViewById(R.id.withdrawal_time);
        // Shows the amount with two decimals and the yuan sign, so 12.5 becomes "12.50元";
        // String.format uses the default locale.
        amount.setText(String.format("%.2f元", data.get(position).getAmount()));
        time.setText(data.get(position).getTime());
        return convertView;
    }
}
