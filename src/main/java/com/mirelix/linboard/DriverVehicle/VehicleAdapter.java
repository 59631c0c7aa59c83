/*
 * ListView adapter for the driver's vehicles. Each row shows the chassis and plate numbers and a
 * radio button checked when isSelect is 1. A radio click asks the server to select that vehicle. A
 * delete click asks the server to unbind it and drops the row at once. Server replies call the
 * listener's setChange, which in DriverUnBindVehicleActivity refetches the list and passes it back
 * through setVehicleData. The adapter keeps no state of its own beyond the last bean it was given.
 */
package com.mirelix.linboard.DriverVehicle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelix.linboard.R;
import com.mirelix.linboard.base.BaseApplication;
import com.mirelix.linboard.driverInfo.ClearBackBean;
import com.mirelix.linboard.http.RestClient;
import com.mirelix.linboard.utils.SpUtils;
import com.mirelix.linboard.utils.ToastUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 代表车辆组以及点击删除事件
 */
public class VehicleAdapter extends BaseAdapter{
    private Context context;
    /**
     * Starts as an empty bean, so before the first load getCount returns 0 as long as its data is
     * null. setVehicleData replaces it wholesale.
     */
    private VehicleBackBean backBean;
    /**
     * Called after server replies so the host reloads; the adapter never refetches on its own.
     */
    private UnBindVehicleListener listener;


    public VehicleAdapter(Context context,UnBindVehicleListener listener){
        this.context=context;
        backBean=new VehicleBackBean();
        this.listener=listener;

    }
    public void setVehicleData(VehicleBackBean backBean){
        this.backBean=backBean;
        // The whole list is redrawn from the new bean.
        notifyDataSetChanged();
    }



    @Override
    public int getCount() {
        // Null data counts as an empty list.
        return backBean.getData()!=null ? backBean.getData().size():0;
    }

    @Override
    public Object getItem(int i) {
        return backBean.getData().get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the ID, so IDs are not stable across reloads or removals.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final MyViewHolder holder;
        // A view is inflated only when the ListView has none to recycle. Its child views are
        // cached in a holder set as the tag, so recycled rows skip the findViewById lookups.
        if(view==null){
            holder=new MyViewHolder();
            view= LayoutInflater.from(context).inflate(R.layout.item_vehicle,viewGroup,false);
            holder.chassis=(TextView) view.findViewById(R.id.chassisnumber);
            holder.license=(TextView) view.findViewById(R.id.licenseplace);
            holder.delete=(RelativeLayout) view.findViewById(R.id.vehicle_delete);
            holder.selectRadio=(RadioButton)view.findViewById(R.id.vehiclestate);

            view.setTag(holder);
        }else{
            holder=(MyViewHolder)view.getTag();
        }
        // Text and checked state are set on every bind, because a recycled view still shows the
        // values of the row it last held.
        holder.chassis.setText("车架号: "+backBean.getData().get(position).getSn());
        holder.license.setText("车牌: "+backBean.getData().get(position).getPlateNumber());
        if(backBean.getData().get(position).getIsSelect()==1){
            holder.selectRadio.setChecked(true);
        }else{
            holder.selectRadio.setChecked(false);
        }
         // Listeners are reassigned on each bind so the captured position belongs to the row now
         // shown, not to the one the view was first made for.
         holder.selectRadio.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 SelectVehicle(position);
                 // A click checks the radio, but this redraw resets it from the unchanged isSelect
                 // values. The new choice appears only after the server confirms and the listener
                 // reloads the data.
                 notifyDataSetChanged();
             }
         });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //一定要先处理数据，再通知去刷新
                unBindVehicle(position);
                // unBindVehicle reads sn and snCpy at this position, so it must run before the
                // removal. The row goes at once; a refusal or failure shows a toast and reloads the
                // list, which brings the row back.
                backBean.getData().remove(position);
                notifyDataSetChanged();
            }
        });
        return view;
    }
    /**
     * 功能：当被点击删除键时
     * @param position
     */
    private void unBindVehicle(final int position){
        // Sends the driver ID from "AccoundID" and the row's sn and snCpy as sn_id and sn_cpy.
        UnBindVehicleRequest request=new UnBindVehicleRequest();
        request.user_id= SpUtils.getString("AccoundID",null,BaseApplication.getContext());
        request.sn_id=backBean.getData().get(position).getSn();
        request.sn_cpy=backBean.getData().get(position).getSnCpy();
        RestClient.getRestService().UnBindVehicle(request, new Callback<ClearBackBean>() {
            @Override
            public void success(ClearBackBean clearBackBean, Response response) {
                // Success, refusal and failure all call setChange, so the list is always
                // refetched. That puts back a removed row when the unbind did not take effect.
                if(clearBackBean.getErrorCode().equals("0")){
                    ToastUtils.show("删除解绑成功",2);
                    listener.setChange();

                }else{
                    ToastUtils.show("删除解绑失败",2);
                    listener.setChange();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtils.show("删除解绑失败",2);
                listener.setChange();
            }
        });
    }

    /**
     * Sends the driver ID and the row's sn as sn_id to chooseVehicle.
     */
    private void SelectVehicle(int position){
        SelectVehicleRequest request=new SelectVehicleRequest();
        request.user_id=SpUtils.getString("AccoundID",null,BaseApplication.getContext());
        request.sn_id=backBean.getData().get(position).getSn();
        RestClient.getRestService().chooseVehicle(request, new Callback<ClearBackBean>() {
            @Override
            public void success(ClearBackBean clearBackBean, Response response) {
                // Only error code "0" shows a toast and reloads. A non-zero code does nothing
                // visible, and the radio keeps its redrawn, unchanged state.
                if(clearBackBean.getErrorCode().equals("0")){
                    ToastUtils.show("绑定成功",3);
                    listener.setChange();
                }
            }
            @Override
            public void failure(RetrofitError error) {
                // A network failure shows a toast but does not reload, since the data was never
                // changed locally.
                ToastUtils.show("绑定失败",3);
            }
        });
    }


    /**
     * Caches one row's child views so getView can rebind a recycled row without looking them up
     * again.
     */
    class MyViewHolder{
        TextView chassis;
        TextView license;
        RelativeLayout delete;
        RadioButton selectRadio;
    }
}
