package com.mirelix.linboard;

import java.util.List;

public class OnlineTime {
    private static  String startTime;
    private  static  String endTime;
    private static List<String> AllTime;

    /**
     * Despite the "get" name, this stores the value in shared static state.
     */
    public static  void getStartTime(String  times){
        startTime = times;
    }

    public static void getEndTime(String times){
        endTime = times;
    }
}
