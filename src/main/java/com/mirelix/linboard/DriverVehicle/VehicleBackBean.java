/*
 * Holds the decoded reply to a vehicle-list request: a string error code plus a list of
 * per-vehicle records. Each record is a flat set of string and int fields with plain getters and
 * setters. MainActivity reads getErrorCode and getData after its AllVehicle call. There, only a
 * code of "0" counts as a usable reply, and a null or empty list means the driver has no bound
 * vehicle.
 */
package com.mirelix.linboard.DriverVehicle;

import java.util.List;

/**
 * 车辆列表返回的对象
 */
public class VehicleBackBean {

    /**
     * Status string from the reply. Callers treat "0" as success and give no feedback for any
     * other value.
     */
    private String errorCode;

    /**
     * May be null or empty. MainActivity treats both the same way: it opens the bind-vehicle
     * dialog instead of going on duty.
     */
    private List<DataBean> data;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One vehicle record, stored exactly as received with no checks or conversion. Ids, times and
     * status all stay strings, so any parsing or comparison is left to the reader.
     */
    public static class DataBean {
        private String frontForkId;
        private String gpsId;
        private String lastModify;
        private String plateNumber;
        private String machineKind;
        private String dealerId;
        private String imsi;
        private String controllerPassword;
        /**
         * An int rather than a String, so when the key is absent it stays at the Java default of 0
         * instead of null.
         */
        private int isSelect;
        private String meterId;
        /**
         * Also a primitive int, so an absent value reads as 0 and cannot be told apart from an
         * explicit 0.
         */
        private int machineType;
        private String snCpy;
        private String sn;
        /**
         * The only snake_case field. Its accessors keep the underscore (getMachine_id and
         * setMachine_id) and match the field name exactly.
         */
        private String machine_id;
        private String gpsVendor;
        private String controllerId;
        private String createTime;
        private String elctControllerId;
        private String snVendor;
        private String snPassword;
        private String status;
        private String snPic;
        private String statisData;

        /**
         * Each accessor below reads or replaces one field and does nothing else. Nothing is
         * validated, copied or derived, and passing null to a setter simply stores null.
         */
        public String getGpsId() {
            return gpsId;
        }

        public void setGpsId(String gpsId) {
            this.gpsId = gpsId;
        }

        public String getGpsVendor() {
            return gpsVendor;
        }

        public void setGpsVendor(String gpsVendor) {
            this.gpsVendor = gpsVendor;
        }

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public String getSnVendor() {
            return snVendor;
        }

        public void setSnVendor(String snVendor) {
            this.snVendor = snVendor;
        }

        public String getSnPassword() {
            return snPassword;
        }

        public void setSnPassword(String snPassword) {
            this.snPassword = snPassword;
        }

        public String getControllerId() {
            return controllerId;
        }

        public void setControllerId(String controllerId) {
            this.controllerId = controllerId;
        }

        public String getControllerPassword() {
            return controllerPassword;
        }

        public void setControllerPassword(String controllerPassword) {
            this.controllerPassword = controllerPassword;
        }

        public String getElctControllerId() {
            return elctControllerId;
        }

        public void setElctControllerId(String elctControllerId) {
            this.elctControllerId = elctControllerId;
        }

        public String getFrontForkId() {
            return frontForkId;
        }

        public void setFrontForkId(String frontForkId) {
            this.frontForkId = frontForkId;
        }

        public String getMeterId() {
            return meterId;
        }

        public void setMeterId(String meterId) {
            this.meterId = meterId;
        }

        public String getImsi() {
            return imsi;
        }

        public void setImsi(String imsi) {
            this.imsi = imsi;
        }

        public String getMachineKind() {
            return machineKind;
        }

        public void setMachineKind(String machineKind) {
            this.machineKind = machineKind;
        }

        public int getMachineType() {
            return machineType;
        }

        public void setMachineType(int machineType) {
            this.machineType = machineType;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getLastModify() {
            return lastModify;
        }

        public void setLastModify(String lastModify) {
            this.lastModify = lastModify;
        }

        public String getDealerId() {
            return dealerId;
        }

        public void setDealerId(String dealerId) {
            this.dealerId = dealerId;
        }

        public String getSnPic() {
            return snPic;
        }

        public void setSnPic(String snPic) {
            this.snPic = snPic;
        }

        public String getStatisData() {
            return statisData;
        }

        public void setStatisData(String statisData) {
            this.statisData = statisData;
        }

        public String getSnCpy() {
            return snCpy;
        }

        public void setSnCpy(String snCpy) {
            this.snCpy = snCpy;
        }

        public String getPlateNumber() {
            return plateNumber;
        }

        public void setPlateNumber(String plateNumber) {
            this.plateNumber = plateNumber;
        }

        public int getIsSelect() {
            return isSelect;
        }

        public void setIsSelect(int isSelect) {
            this.isSelect = isSelect;
        }

        public String getMachine_id() {
            return machine_id;
        }

        public void setMachine_id(String machine_id) {
            this.machine_id = machine_id;
        }
    }
}
