/*
 * Holds a start and an end time as process-wide static strings, assigned through the two static
 * setters.
 */
package com.mirelix.linboard;

import java.util.List;

public class OnlineTime {
    private static  String startTime;
    private  static  String endTime;
    private static List<String> AllTime;

    public static  void setStartTime(String  times){
        startTime = times;
    }

    public static void setEndTime(String times){
        endTime = times;
    }
}
