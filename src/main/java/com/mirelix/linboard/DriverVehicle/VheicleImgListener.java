/*
 * Single-method callback that passes the tapped photo's list position to its host.
 */
package com.mirelix.linboard.DriverVehicle;

public interface VheicleImgListener {

    /**
     * 点击照片监听
     */
    void BindVehicleListerer(int positon);
}
