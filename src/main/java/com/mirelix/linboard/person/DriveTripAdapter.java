/*
 * Binds a driver's trip list, held in one DriverTripBackBean, to RecyclerView rows showing
 * departure time, pay state, start and end addresses and payment. The owning screen passes each
 * server reply to setData, which replaces the whole bean, redraws every row and hides the loading
 * spinner. Unpaid trips (state 4) show an urge button; tapping it sends that row's trip id to the
 * server through RestClient and shows a toast when the reply reports success.
 */
package com.mirelix.linboard.person;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirelix.linboard.R;
import com.mirelix.linboard.driverInfo.ClearBackBean;
import com.mirelix.linboard.http.RestClient;
import com.mirelix.linboard.journey.OrderRequest;
import com.mirelix.linboard.utils.LogUtils;
import com.mirelix.linboard.utils.ToastUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DriveTripAdapter extends RecyclerView.Adapter<DriveTripAdapter.MyHolder> {
    private Context context;
    /**
     * Starts as an empty bean so the list can be asked for its size before any reply arrives;
     * getItemCount treats a null list as zero rows.
     */
    private DriverTripBackBean data;

    public DriveTripAdapter(Context context) {
        this.context = context;
        data = new DriverTripBackBean();
    }

    /**
     * Replaces the bean rather than merging, so after a refresh only the latest reply is shown;
     * progressBar may be null, in which case only the list is redrawn.
     */
    public void setData(DriverTripBackBean data, ProgressBar progressBar) {
        this.data = data;
        notifyDataSetChanged();
        if (progressBar!=null){
            progressBar.setVisibility(View.GONE);
        }


    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_drivertrip,parent,false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // Rows are filled only when the bean's error code is "0"; otherwise the holder keeps
        // whatever text it showed last.
        if (data != null && data.getErrorCode().equals("0")) {
            holder.tripTime.setText(data.getData().get(position).getDeparture_time());
            // State 4 counts as unpaid: the urge button appears and the label reads unpaid. Every
            // other state reads as paid and hides the button.
            if (data.getData().get(position).getState() == 4){
                holder.tripUrged.setVisibility(View.VISIBLE);
                holder.tripPay.setText("未支付");
            }else{
                holder.tripUrged.setVisibility(View.GONE);
                holder.tripPay.setText("已支付");
            }
            holder.tripStart.setText(context.getString(R.string.start_location,data.getData().get(position).getDeparture().getAddress()));
            holder.tripEnd.setText(context.getString(R.string.end_location,data.getData().get(position).getArrival().getAddress()));
            // The payment value is appended after the yuan sign exactly as its string form reads,
            // with no rounding or formatting here.
            holder.tripMoney.setText("¥"+data.getData().get(position).getPayment());
            // Stores the bound position so the urge click handler knows which trip to send.
            holder.position = position;
        }
    }

    @Override
    public int getItemCount() {
        return data.getData() == null ? 0 : data.getData().size();
    }

    class MyHolder extends RecyclerView.ViewHolder{
        TextView tripTime;
        TextView tripMoney;
        TextView tripStart;
        TextView tripEnd;
        TextView tripPay;
        LinearLayout tripUrged;
        int position;

        public MyHolder(View itemView) {
            super(itemView);
            tripTime = itemView.findViewById(R.id.trip_time);
            tripMoney = itemView.findViewById(R.id.trip_money);
            tripStart = itemView.findViewById(R.id.trip_start);
            tripEnd = itemView.findViewById(R.id.trip_end);
            tripPay = itemView.findViewById(R.id.trip_paystate);
            tripUrged = itemView.findViewById(R.id.trip_urged);
            tripUrged.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderRequest request = new OrderRequest();
                    // Reads the current bean at click time, so the stored position must still be
                    // valid for the list set by the latest setData.
                    request.trip_id = data.getData().get(position).getTrip_id();
                    RestClient.getRestService().urgedOrder(request, new Callback<ClearBackBean>() {
                        @Override
                        public void success(ClearBackBean clearBackBean, Response response) {
                            // Success needs error code "0" and a null data payload. Any other
                            // reply, and network failures, only log, so the user sees no toast.
                            if (clearBackBean.getErrorCode().equals("0") && clearBackBean.getData() == null){
                                LogUtils.d("催单成功");
                                ToastUtils.show("已向乘客发送催单请求",5);
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            LogUtils.d("催单失败");
                        }
                    });
                }
            });
        }
    }
}
