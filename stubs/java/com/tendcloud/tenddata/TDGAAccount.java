package com.tendcloud.tenddata;

import android.util.Log;

/** Stand-in for TalkingData game analytics' account: each call is written to the log. */
public class TDGAAccount {
    private final String accountId;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Nothing here is stored or sent to TalkingData, and each method only logs.
     */
    public static TDGAAccount setAccount(String accountId) {
        Log.i(TalkingDataGA.TAG, "setAccount " + accountId);
        return new TDGAAccount(accountId);
    }

    public void setGameServer(String server) {
        Log.i(TalkingDataGA.TAG, "setGameServer " + accountId + " " + server);
    }

    public void setAccountName(String name) {
        Log.i(TalkingDataGA.TAG, "setAccountName " + accountId + " " + name);
    }

    public void setLevel(int level) {
        Log.i(TalkingDataGA.TAG, "setLevel " + accountId + " " + level);
    }
}
