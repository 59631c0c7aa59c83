package com.mirelix.linboard.DriverVehicle;

/**
 * Called by VehicleAdapter after the server confirms a change, or an unbind fails, so the host
 * reloads its data.
 */
public interface UnBindVehicleListener {
    void setChange();
}
