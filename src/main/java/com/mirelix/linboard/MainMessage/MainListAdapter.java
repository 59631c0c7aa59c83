/*
 * Keeps the rows of a ListView of messages and draws each one into a recycled row view. Rows come
 * in one at a time through setData, and each is a PayInfoBackBean. Each row's delete button sends
 * a delete request through RestClient. The row leaves the list only when the server reports
 * success; a failure is only logged.
 */
package com.mirelix.linboard.MainMessage;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelix.linboard.R;
import com.mirelix.linboard.http.RestClient;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MainListAdapter extends BaseAdapter {
  private Context context;
  private List<PayInfoBackBean>  data;
  public MainListAdapter(Context context) {
    this.context = context;
    data = new ArrayList<>();
  }

  /**
   * 设置数据
   * @param payInfo
   */
  public void setData(PayInfoBackBean payInfo) {
    // PayInfoBackBean does not override equals, so contains only finds this same object. A bean
    // parsed again with equal content is added as a second row. The list is refreshed even when
    // nothing was added.
    if (!data.contains(payInfo)) {
      data.add(payInfo);
    }
    notifyDataSetChanged();
  }

  @Override
  public int getItemViewType(int position) {
    // This is BaseAdapter's default, so every row shares one view type and any recycled view can
    // be reused for any row.
    return super.getItemViewType(position);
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
    // The position serves as the id, so ids are not stable: after a delete, every later row takes
    // the id of the one before it.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    MyViewHolder holder;
    if (convertView == null) {
      holder = new MyViewHolder();
      // The row is inflated without a parent, so layout_* attributes on the row layout's root view
      // are not applied.
      convertView = LayoutInflater.from(context).inflate(R.layout.item_main_list,null);
      holder.delete = (ImageView)convertView.findViewById(R.id.delete_bt);
      holder.msgType = (TextView)convertView.findViewById(R.id.message_type);
      holder.MsgTime = (TextView)convertView.findViewById(R.id.message_time);
      holder.MsgInfo = (TextView)convertView.findViewById(R.id.message_info);
      // The holder stays on the view as its tag, so a recycled view skips the four findViewById
      // lookups.
      convertView.setTag(holder);
    } else {
      holder = (MyViewHolder) convertView.getTag();
    }
    holder.MsgInfo.setText(data.get(position).getInformation());
    holder.MsgTime.setText(data.get(position).getPaytime());
    // The type code picks the label: "1" 温馨提示, "2" 系统消息, "3" 支付消息, "4" 活动消息. Any other code sets
    // nothing, so a recycled view keeps the label from its last row.
    if (data.get(position).getType().equals("1")) {
      holder.msgType.setText("温馨提示");
    } else if (data.get(position).getType().equals("2")) {
      holder.msgType.setText("系统消息");
    } else if (data.get(position).getType().equals("3")) {
      holder.msgType.setText("支付消息");
    } else if (data.get(position).getType().equals("4")) {
      holder.msgType.setText("活动消息");
    }
    // A new listener is set on every bind, replacing the one from the view's previous row.
    holder.delete.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        DeleteMsgRequest request = new DeleteMsgRequest();
        // The row is held by reference: other deletes may shift the positions before this reply.
        final PayInfoBackBean payInfo = data.get(position);

        // Only the message id is sent; the server uses it to find the message.
        request.inform_id = payInfo.getInformID();
        RestClient.getRestService().deleteMsg( request, new Callback<DeleteMsgBack>() {
          @Override
          public void success(DeleteMsgBack deleteMsgBack, Response response) {
            Log.e("MainAdapter", "删除成功");
            // Removes by reference, so this is the tapped row even if earlier deletes moved it to
            // another index.
            data.remove(payInfo);
            notifyDataSetChanged();
          }

          @Override
          public void failure(RetrofitError error) {
            Log.e("MainAdapter", "删除失败");
          }
        });
        // This refresh runs at once, before the server replies; the row is still in the list at
        // this point.
        notifyDataSetChanged();
      }
    });
    return convertView;
  }
  /**
   * Holds the four views found in one inflated row, so later binds can reach them without
   * searching.
   */
  class MyViewHolder{
    TextView msgType;
    TextView MsgTime;
    TextView MsgInfo;
    ImageView delete;
  }
}
