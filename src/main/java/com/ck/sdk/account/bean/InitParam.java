/*
 * Plain holder for the values the account center is set up with: app, channel and sub-app ids, one
 * integer switch per third-party login, and an area code. Each setter only stores its value and
 * each getter only returns it.
 */
package com.ck.sdk.account.bean;

/** 账号中心初始化参数：openXxx为1时开启对应的第三方登录，area为2时是香港版 */
public class InitParam {
    private String ckAppId;
    private String ckChannel;
    private String ckSubAppId;
    /**
     * An int field is 0 until its setter runs, so each login switch stays off unless it is set to
     * 1.
     */
    private int openWXLogin;
    private int openFBLogin;
    private int openGoogleLogin;
    private int openTwitterLogin;
    private int openNaver;
    private int area;

    public String getCkAppId() {
        return ckAppId;
    }

    public void setCkAppId(String ckAppId) {
        this.ckAppId = ckAppId;
    }

    public String getCkChannel() {
        return ckChannel;
    }

    public void setCkChannel(String ckChannel) {
        this.ckChannel = ckChannel;
    }

    public String getCkSubAppId() {
        return ckSubAppId;
    }

    public void setCkSubAppId(String ckSubAppId) {
        this.ckSubAppId = ckSubAppId;
    }

    public int getOpenWXLogin() {
        return openWXLogin;
    }

    public void setOpenWXLogin(int openWXLogin) {
        this.openWXLogin = openWXLogin;
    }

    public int getOpenFBLogin() {
        return openFBLogin;
    }

    public void setOpenFBLogin(int openFBLogin) {
        this.openFBLogin = openFBLogin;
    }

    public int getOpenGoogleLogin() {
        return openGoogleLogin;
    }

    public void setOpenGoogleLogin(int openGoogleLogin) {
        this.openGoogleLogin = openGoogleLogin;
    }

    public int getOpenTwitterLogin() {
        return openTwitterLogin;
    }

    public void setOpenTwitterLogin(int openTwitterLogin) {
        this.openTwitterLogin = openTwitterLogin;
    }

    public void setOpenNaver(int openNaver) {
        this.openNaver = openNaver;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }
}
