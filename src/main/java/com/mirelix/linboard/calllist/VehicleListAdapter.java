/*
 * RecyclerView adapter for open orders, backed by a VehicleListBackBean whose getData list
 * supplies the rows; setData swaps in a whole new bean. Binding shows the departure and arrival
 * addresses, plus an age worked out from create_time against the current clock. A holder's order
 * button sends getOrder for its row. If the reply has error code "0", a non-empty list and state 1
 * on its first row, the row is dropped locally. The driver is then sent to OrderReceivActivity
 * with a UtilsBean, and the trip id and customer mobile are stored. Any other state replaces the
 * list with the reply. sendCMDMessage builds a Hyphenate CMD message to the customer's account.
 */
package com.mirelix.linboard.calllist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.mirelix.linboard.R;
import com.mirelix.linboard.base.BaseActivity;
import com.mirelix.linboard.base.BaseApplication;
import com.mirelix.linboard.http.RestClient;
import com.mirelix.linboard.journey.OrderReceivActivity;
import com.mirelix.linboard.utils.SpUtils;
import com.mirelix.linboard.utils.ToastUtils;

import java.util.Calendar;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VehicleListAdapter extends RecyclerView.Adapter<VehicleListAdapter.MyViewHolder> {
    private Context context;
    /**
     * Starts as an empty bean, so getItemCount returns 0 until a reply arrives, because getData()
     * is null then.
     */
    private VehicleListBackBean data;
    public VehicleListAdapter(Context contexts) {
        context = contexts;
        data = new VehicleListBackBean();
    }
    /**
     * The bar is null when the reply comes from taking an order, where there is no progress bar to
     * hide.
     */
    public void setData(VehicleListBackBean backBean, ProgressBar bar) {
        data = backBean;
        notifyDataSetChanged();
        if (bar != null ) {
        bar.setVisibility(View.GONE);
        }
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent but without attaching, so the parent's layout params apply and
        // RecyclerView attaches the view itself.
        MyViewHolder holder =new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_callvehicle,parent, false));
        return holder;
    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        holder.start_Tx.setText(context.getString(R.string.start_location, data.getData().get(position).getDeparture_addr()));
        holder.end_Tx.setText(context.getString(R.string.end_location,data.getData().get(position).getArrival_addr()));
        // Stores the bound index for the order button, because its listener is set once in the
        // constructor and does not receive the position.
        holder.positions = position;
        // Reads the current time in the device's default time zone; only day, hour and minute are
        // used below.
        Calendar c = Calendar.getInstance();
        int minute = c.get(Calendar.MINUTE);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int year = c.get(Calendar.YEAR);// 数字的年份
        int month = c.get(Calendar.MONTH);// 获取到的月份是从0开始计数
        int day = c.get(Calendar.DAY_OF_MONTH);// 获取到的天数
        // create_time is cut by fixed offsets: day at 8-10, hour at 11-13, minute at 14-16. The age
        // is counted in minutes: created 14:07, now 16:02 gives minutevalue 115, hourvalue 1 and
        // shows 1小时前; a negative age gives hourvalue -1.
        int hourvalue = hour-Integer.parseInt(data.getData().get(position).getCreate_time().substring(11, 13));
        int minutevalue = hourvalue*60+minute-Integer.parseInt(data.getData().get(position).getCreate_time().substring(14, 16));
        // Integer division rounds down, so 59 minutes gives hourvalue 0 and 60 gives 1.
        hourvalue = minutevalue<0?-1:minutevalue/60;

        // orderTime shows an age only for today's orders; a row of another day is cleared.
        if (String.format("%02d", day).equals(data.getData().get(position).getCreate_time().substring(8, 10))) {
            Log.e("000000",String.valueOf(day));
            // The label depends on the age: a positive hourvalue shows hours, 0 shows minutes, and
            // -1 shows 无效订单. For example, created 16:05 and now 16:02 gives minutevalue -3, so
            // hourvalue becomes -1.
            if (hourvalue>0 ) {
                holder.orderTime.setText(hourvalue+"小时前");
            }else if (hourvalue==0) {
                // An age of exactly 0 minutes shows 1分钟内; 1 to 59 minutes show the count, such as
                // 12分钟前.
                if (minutevalue==0) {
                    holder.orderTime.setText("1分钟内");
                }else {
                    holder.orderTime.setText(minutevalue+"分钟前");
                }
            }else {
                holder.orderTime.setText("无效订单");
            }
        } else {
            holder.orderTime.setText("");
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        Button call_img;
        Button order;
        TextView start_Tx;
        TextView end_Tx;
        TextView orderTime;
        /**
         * The index from the last bind; the order button reads it when tapped.
         */
        int positions;

        public MyViewHolder(View itemView) {
            super(itemView);
            call_img = (Button)itemView.findViewById(R.id.call_user);
            start_Tx = (TextView)itemView.findViewById(R.id.start_location);
            end_Tx = (TextView)itemView.findViewById(R.id.end_location);
            order = (Button)itemView.findViewById(R.id.order_btn);
            orderTime = (TextView)itemView.findViewById(R.id.order_time);
            call_img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Dialing is left to BaseActivity.callToUser, with only the adapter's context
                    // passed in.
                    BaseActivity.callToUser(context);
                }
            });

            order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // The network is checked before the request; without a connection only a toast
                    // is shown.
                    if (BaseApplication.isNetworkAvailable()) {
                        // Uses the index from the last bind of this holder; the row itself is kept,
                        // as the holder may be rebound before the reply.
                        final VehicleListBackBean.DataBean row = data.getData().get(positions);
                        GetOrderRequest request = new GetOrderRequest();
                        // The driver id comes from the same "AccoundID" preference that
                        // VehicleListActivity uses to load the list.
                        request.driver_id = SpUtils.getString("AccoundID", null, BaseApplication.getContext());
                        request.trip_id = row.getTrip_id();
                        RestClient.getRestService().getOrder(request, new Callback<VehicleListBackBean>() {
                            @Override
                            public void success(VehicleListBackBean bean, Response response) {
                                // Error code "0" with a non-empty list means the order still exists.
                                if (bean.getErrorCode().equals("0")&&bean.getData().size()!=0) {
                                    // Only state 1 on the first row of the reply opens the order
                                    // screen; any other state replaces the list with the reply.
                                    if (((bean.getData().get(0)).getState()==1) ){
                                        // Removes by reference, so the correct row goes even if
                                        // the list was rebound while the request was in flight.
                                        data.getData().remove(row);
                                        UtilsBean utilsBean = new UtilsBean();
                                        utilsBean.setArrival_addr(bean.getData().get(0).getArrival_addr());
                                        utilsBean.setArrival_lat(bean.getData().get(0).getArrival_lat());
                                        utilsBean.setArrival_lng(bean.getData().get(0).getArrival_lng());
                                        // The customer id is read from the nested customer object
                                        // of the first reply row.
                                        utilsBean.setCustomer_id(bean.getData().get(0).getCustomer().getAccountId());
                                        //出发点
                                        utilsBean.setDeparture_addr(bean.getData().get(0).getDeparture_addr());
                                        utilsBean.setDeparture_lng(bean.getData().get(0).getDeparture_lng());
                                        utilsBean.setDeparture_lat(bean.getData().get(0).getDeparture_lat());
                                        utilsBean.setTrip_id(bean.getData().get(0).getTrip_id());
                                        OrderReceivActivity.OrderIntent(context,utilsBean,"0");
                                        // The trip id and customer mobile are stored under
                                        // "trip_id" and "user_poone" in preferences.
                                        SpUtils.putString("trip_id",bean.getData().get(0).getTrip_id(),BaseApplication.getContext());
                                        SpUtils.putString("user_poone",bean.getData().get(0).getCustomer().getMobile(),BaseApplication.getContext());
                                        // Refreshes after the local removal so the taken order
                                        // disappears from the list.
                                        notifyDataSetChanged();

                                    }else {
                                        // Replaces the whole list with the reply's rows; with a
                                        // null bar, setData hides nothing.
                                        setData(bean,null);
                                    }
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                Log.e("ss",error.toString());
                                // A failed request leaves the list unchanged and only shows a
                                // toast.
                                ToastUtils.show("抢单失败",4);
                            }
                        });
                    } else {
                        ToastUtils.show("网络异常",3);
                    }
                }
            });
        }
    }
    @Override
    public int getItemCount() {
        // A bean with no row list counts as empty rather than failing.
        return data.getData()==null?0:data.getData().size();
    }

    /**
     * 发送CMD消息
     * @param bean
     */
    private void sendCMDMessage(VehicleListBackBean.DataBean bean){
        // The message carries no text body, only an action and attributes the receiver can read.
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        String action = "THEORDER";//action可以自定义
        EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
        // The receiver is the customer's account id, turned into a String.
        cmdMsg.setReceipt(String.valueOf(bean.getCustomer().getAccountId()));
        cmdMsg.setAttribute("action", "THEORDER");
        // The driver id and phone are read from the stored "AccoundID" and "mobile" preferences;
        // either may be null.
        cmdMsg.setAttribute("driverID", SpUtils.getString("AccoundID", null, BaseApplication.getContext()));
        cmdMsg.setAttribute("state",  "已接单");
        cmdMsg.setAttribute("driver_phone", SpUtils.getString("mobile", null, BaseApplication.getContext()));
        cmdMsg.addBody(cmdBody);
        EMClient.getInstance().chatManager().sendMessage(cmdMsg);
        // The status callback only logs on success; errors and progress are ignored.
        cmdMsg.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.d("VehicleList", "send share location success");
            }

            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onProgress(int i, String s) {
            }
        });
    }
}
