/*
 * Backs the message-center list with an in-memory list that setData either appends to or clears.
 * Each row's view type comes from the message's type code: REMINDMESSAGE 1, SYSTEMMESSAGE 2,
 * PAYMESSAGE 3, ACTIVITYMESSAGE 4, and 0 for anything else. getView uses that type to choose the
 * row's title text and icon, then fills in the message text and creation time. Rows are recycled
 * through a MyViewHolder kept in each row view's tag.
 */
package com.mirelix.linboard.driverInfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelix.linboard.R;

import java.util.ArrayList;
import java.util.List;

public class MsgListAdapter extends BaseAdapter {

    private Context context;
    private List<MsgCenterBackBean.DataBean> backBean;
    /**
     * Each constant is both the server's type code and the value getItemViewType returns for it.
     */
    private int PAYMESSAGE = 3;
    private int SYSTEMMESSAGE = 2;
    private int REMINDMESSAGE = 1;
    private int ACTIVITYMESSAGE = 4;

    public MsgListAdapter(Context context) {
        this.context = context;
        this.backBean = new ArrayList<>();
    }

    /**
     * With isOpt true the list is cleared and data is ignored, so null is fine; with isOpt false,
     * data is appended and must not be null.
     */
    public void setData(List<MsgCenterBackBean.DataBean> data, boolean isOpt) {
        if (isOpt) {
            backBean.clear();
        } else {
            backBean.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return backBean != null ? backBean.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return backBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Known codes map to themselves and every other code maps to 0; for example, type 3 returns 3
     * and type 7 returns 0.
     */
    @Override
    public int getItemViewType(int position) {

        return backBean.get(position).getType() == PAYMESSAGE ? PAYMESSAGE
                : backBean.get(position).getType() == SYSTEMMESSAGE ? SYSTEMMESSAGE
                : backBean.get(position).getType() == REMINDMESSAGE ? REMINDMESSAGE
                : backBean.get(position).getType() == ACTIVITYMESSAGE ? ACTIVITYMESSAGE : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;
        // Inflates and caches the four row views only for a new row; recycled rows reuse the
        // holder stored in their tag.
        if (convertView == null) {
            holder = new MyViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_msg_center, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.msg_icon);
            holder.title = (TextView) convertView.findViewById(R.id.title_msg);
            holder.message = (TextView) convertView.findViewById(R.id.info_msg);
            holder.time = (TextView) convertView.findViewById(R.id.time_msg);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        // For view type 0 no branch matches, so the title and icon stay as the inflated or
        // recycled row already had them.
        if (getItemViewType(position) == PAYMESSAGE) {
            holder.title.setText("支付消息");
            holder.icon.setImageResource(R.mipmap.pay_icon);
        } else if (getItemViewType(position) == SYSTEMMESSAGE) {
            holder.title.setText("系统消息");
            holder.icon.setImageResource(R.mipmap.system_icon);
        } else if (getItemViewType(position) == REMINDMESSAGE) {
            holder.title.setText("温馨提示");
            holder.icon.setImageResource(R.mipmap.warm_icon);
        } else if (getItemViewType(position) == ACTIVITYMESSAGE) {
            holder.title.setText("活动消息");
            holder.icon.setImageResource(R.mipmap.activity_icon);
        }
        // The message text and time are set for every row, whatever its type.
        holder.message.setText(backBean.get(position).getInfo());
        holder.time.setText(backBean.get(position).getCreate_time());
        return convertView;
    }

    class MyViewHolder {
        ImageView icon;
        TextView title;
        TextView message;
        TextView time;
    }
}
