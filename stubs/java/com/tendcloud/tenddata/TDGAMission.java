package com.tendcloud.tenddata;

import android.util.Log;

/** Stand-in for TalkingData game analytics' mission events: each call is written to the log. */
public class TDGAMission {
    public static void onCompleted(String missionId) {
        Log.i(TalkingDataGA.TAG, "onCompleted " + missionId);
    }
}
