/*
 * Static hub between native game code and Android. init stores the context, creates a main-thread
 * handler, starts NetworkSignalUtil and picks a per-channel SDKBridge from the native channel ID.
 * Login, logout, pay, token, notify and JSON commands go through that bridge and do nothing while
 * it is null. Replies go back to native code through onJsonToCpp on the GL thread.
 * getNativeVariable answers device queries itself and hands other names to the bridge. Most
 * helpers read the shared static context, so init has to run before them.
 */
package com.jalvalia.utilities;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.UUID;

public class JniBridge
{
	/**
	 * Assigned only by init; every device query and bridge constructor reads it.
	 */
	private static Context mContext = null;
	private static GLSurfaceView mGLSurfaceView = null;
	private static Handler mMainThreadHandler = null;
	private static Handler mGLThreadHandler = null;
	
	private static SDKBridge mBridge = null;
    /**
     * Created when the class is first initialised, so it is bound to the looper of the thread that
     * loads JniBridge, and toasts are shown on that thread.
     */
    private static Handler mHandler = new ToastHandler(); //used to show messages, like showToast

	public static void init(Context context)
	{
		mContext = context;
		// Made once and kept across repeated init calls. new Handler() binds to the calling
		// thread's looper, so init must run on the main thread for runOnMainThread to reach it.
		if(null == mMainThreadHandler)
		{
			mMainThreadHandler = new Handler();
		}
		NetworkSignalUtil.InitNetworkSignalUtil(context);
		// Runs after mContext is set because each bridge is constructed from it.
		initSDKBridge();
	}

	static public void setGLSurfaceView(GLSurfaceView glSurfaceView)
	{
		mGLSurfaceView = glSurfaceView;
	}
	
	public native static String getChannelID();
	
	public static void initSDKBridge()
	{
		String channelID = getChannelID();
		// Only the superdream check uses contains, so an ID such as "superdream_x" also gets
		// DefaultBridge; every other ID must match a constant exactly.
		if(channelID.equals(SDKBridge.NO_CHANNEL_ID) || channelID.contains(SDKBridge.SUPERDREAM)) {
			mBridge = new DefaultBridge(mContext);
		}
		else if(channelID.equals(SDKBridge.MECORP)) {
			mBridge = new MecorpBridge(mContext);
		}
		else if(channelID.equals(SDKBridge.SHINEZONE)) {
			mBridge = new ShineZoneBridge(mContext);
		}
		else if(channelID.equals(SDKBridge.FUNMOBI)) {
			mBridge = new FunMobiBridge(mContext);
		}
		else if(channelID.equals(SDKBridge.FUNMOBI2)) {
			mBridge = new DefaultBridge(mContext);
		}
		else if(channelID.equals(SDKBridge.FUNMOBI3)) {
			mBridge = new FunMobiBridge(mContext);
		}
		else if(channelID.equals(SDKBridge.QUICK)) {
			mBridge = new DefaultBridge(mContext);
		}
		else if(channelID.equals(SDKBridge.QUICK2)) {
			mBridge = new DefaultBridge(mContext);
		}
		else if(channelID.equals(SDKBridge.QUICK_TEST)) {
			mBridge = new DefaultBridge(mContext);
		}
		else if(channelID.equals(SDKBridge.IAPPPAY)) {
			mBridge = new DefaultBridge(mContext);
		}
		else if(channelID.equals(SDKBridge.VEGA)) {
			mBridge = new DefaultBridge(mContext);
		}
		else if(channelID.equals(SDKBridge.VGP)) {
			mBridge = new DefaultBridge(mContext);
		}
		else if(channelID.equals(SDKBridge.SNAIL)) {
			mBridge = new DefaultBridge(mContext);
		}
		else if(channelID.equals(SDKBridge.REGULATORY)) {
			mBridge = new DefaultBridge(mContext);
		}
		else if(channelID.equals(SDKBridge.SNAIL_OVERSEA)) {
			mBridge = new DefaultBridge(mContext);
		}
		else if(channelID.equals(SDKBridge.SNAIL_YY)){
			mBridge = new DefaultBridge(mContext);
		}
		else if(channelID.equals(SDKBridge.SNAIL_JT)){
			mBridge = new DefaultBridge(mContext);
		}
		else if(channelID.equals(SDKBridge.SNAIL_FT)){
			mBridge = new DefaultBridge(mContext);
		}
		else if(channelID.equals(SDKBridge.SNAIL_TY)){
			mBridge = new DefaultBridge(mContext);
		}
		else if(channelID.equals(SDKBridge.QHOOPLAY)){
			mBridge = new DefaultBridge(mContext);
		}
		else if(channelID.equals(SDKBridge.MTPV)){
			mBridge = new DefaultBridge(mContext);
		}
		else if(channelID.equals(SDKBridge.COOL_FT)){
			mBridge = new DefaultBridge(mContext);
		}
		else if(channelID.equals(SDKBridge.QIWAN)){
			mBridge = new DefaultBridge(mContext);
		}
		else {
			// An unknown ID leaves mBridge as it was: null on the first call, which turns every
			// bridge-backed call into a no-op.
			Log.d("JniBridge", "SDKBridge doesn't init, channelID = " + channelID);
		}	
		if(mBridge != null){
			// initSDK is forwarded once per initSDKBridge call, to whichever bridge is current.
			mBridge.initSDK();
		}
	}
	
    public static String getNativeVariable(String name)
    {
    	// Built-in names are checked first, so a bridge can never override them. For example,
    	// "isWifi" is answered here, while "foo" goes to the bridge, or gives "" with no bridge.
    	if(name.equals("memory")) {
    		return getRunningMemory();    	}
    	else if(name.equals("imei")) {
    		return getIMEI();
    	}
    	else if(name.equals("uuid")) {
    		return getUUIDWithoutPermission();
    	}
    	else if(name.equals("isWifi")) {
    		return isWifi();
    	}
    	else if(name.equals("isCharging")) {
    		return isCharging();
    	}
    	else if(name.equals("battery_level")) {
    		return getBatteryLevel();
    	}
    	else if(name.equals("signal_level")) {
    		// isWifi returns text, so it is compared with "true" to get the boolean that
    		// NetworkSignalUtil expects.
    		return String.valueOf(NetworkSignalUtil.getNetworkSignalStrength(isWifi().equals("true")));
    	}
    	else if(mBridge != null){
    		return mBridge.getNativeVariable(name);
    	}    	

    	return "";
    }
    
    public static void getToken() {
       	// Like the forwarders below, it drops the call silently while no bridge is chosen.
       	if(mBridge != null){
    		mBridge.getToken();
    	}    	
    }

    public static void showLogin()	{
    	if(mBridge != null)	{
    		mBridge.showLogin();
    	}
    }  
    
    public static void showLogout()	{
    	if(mBridge != null)	{
    		mBridge.showLogout();
    	}
    }    
   
    public static void showPay(String payInfo)	{
    	if(mBridge != null)	{
    		mBridge.showPay(payInfo);
    	}
    }

	public static void gameNotify(String data) {
		if(mBridge != null)	{
			mBridge.gameNotify(data);
		}
	}

	public static void jsonToJava(String command) {
    	if(mBridge != null)	{
    		// Native JSON commands reach the bridge's jsonFromCpp here.
    		mBridge.jsonFromCpp(command);
    	}
	}
	
	public static native void jsonToCpp(String data);

	public static void onJsonToCpp(final String data)
    {
        // Queued rather than called directly, so Java code on any thread can reply to native code
        // on the GL thread.
        runOnGLThread(new Runnable() {
                @Override
                public void run() {
			        jsonToCpp(data);
                }
			});
	}

	public static void runOnMainThread(Runnable task)
	{
		// The handler from init takes priority. Without it, an Activity context posts through
		// runOnUiThread, and any other case drops the task.
		if(mMainThreadHandler != null)
		{
			mMainThreadHandler.post(task);
		}
		else if(mContext != null && mContext instanceof Activity)
		{
			((Activity)mContext).runOnUiThread(task); 
		}
	}

	public static void runOnGLThread(Runnable task)
	{
		// The GL view's queue is used when set. With neither the view nor a handler, the task runs
		// at once on the caller's thread.
		if(mGLSurfaceView != null)
		{
			mGLSurfaceView.queueEvent(task);
		}
		else if(mGLThreadHandler != null)
		{
			mGLThreadHandler.post(task);
		}
		else
        {
			task.run();
		}
	}
	
	public static void showToast(String info)
	{
        // What 0 is the only value ToastHandler shows; other codes are ignored.
        Message message = mHandler.obtainMessage(0);
        message.obj = info;
		mHandler.sendMessage(message);		
	}

	public static void openURL(String url)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
        mContext.startActivity(intent);
	}	

	public static void copyToClipboard(final String text)
	{		
		// Posted to the main thread. The clip is always labelled "invite code", whatever the text
		// is.
		runOnMainThread(new Runnable() {
			@Override
	        public void run() {	
				ClipboardManager cm = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clipData = ClipData.newPlainText("invite code", text);
				if (cm != null && clipData != null) {
					cm.setPrimaryClip(clipData);
				}
	        }
		});
	}

	public native static boolean checkObbFileValid(String path);
		
	public static String getObbFileFullPath()
	{
		Environment.getExternalStorageDirectory();
		// Builds a path in the app's OBB directory. For example, versionCode 7 and package a.b
		// give <obbDir>/main.7.a.b.obb. If the name lookup fails, the path ends in "/".
		String fullPath = mContext.getObbDir().getPath() + "/" + getObbFileName();				
		Log.e("obb_path:", fullPath);
		return fullPath;
	}
	
	public static String getObbFileName()
	{
		String obbFileName = "";
		try
		{
			obbFileName = "main."+mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode
					+ "." + mContext.getPackageName() + ".obb";
		}
		catch(PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		return obbFileName;
	}	

	static class ToastHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Casts msg.obj to String, which showToast always sets.
			String text = (String) msg.obj;
			switch (msg.what)
			{
				case 0:
				{
					Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
					break;
				}	
			}
					
		}
	}
	
	public static String getRunningMemory(){
        // Returns "total,available" as formatted sizes. Available memory comes from
        // ActivityManager and stays 0 if that service is missing.
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if(null != activityManager){
        	activityManager.getMemoryInfo(memoryInfo);
        }
        long availableMem = memoryInfo.availMem;
        
        long totalMem = 0;
        try {  
            FileReader fr = new FileReader("/proc/meminfo");  
            BufferedReader br = new BufferedReader(fr, 8192);  
            // The first line of /proc/meminfo is in kB. For example, "MemTotal: 2048000 kB" gives
            // field 2048000, and times 1024 that is 2097152000 bytes. On IOException the total
            // stays 0.
            String[] memTotalFields = br.readLine().split("\\s+");  
            totalMem = Long.parseLong(memTotalFields[1]) * 1024; 
            br.close();  
        } catch (IOException e) {  
            e.printStackTrace();
        }
        
        return Formatter.formatFileSize(mContext, totalMem) + "," + Formatter.formatFileSize(mContext, availableMem);
	}
	
	public static String getUUID()
	{
		String uuid = "";
		try
		{
			final TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			// Concatenating with "" turns a null value into the text "null", so missing IDs still
			// hash.
			final String tmDevice = "" + tm.getDeviceId();
			final String tmSerial = "" + tm.getSimSerialNumber();
			final String androidId = "" + Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	
			// The Android ID hash fills the high 64 bits, and the device and SIM hashes fill the
			// low 64. Any exception, such as a missing permission, leaves "".
			UUID deviceUUID = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32)
					| tmSerial.hashCode());
			uuid = deviceUUID.toString();
		}
		catch(Exception e)
		{
			
		}
			
	    return uuid;
	}
	
	public static String getUUIDWithoutPermission(){	
		if(mContext == null)
			return "";
		String serial = Build.SERIAL;
		// Build.SERIAL is used when it holds a real value. Otherwise a random UUID is saved under
		// "UDID" in the private "data" preferences; commit writes it synchronously, so later calls
		// return the same value.
		if(serial != null && !serial.isEmpty() && !serial.equals("unknown"))
			return serial;
		SharedPreferences sharedPrefs = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
		String UDID = sharedPrefs.getString("UDID", null);		
		if(UDID == null || UDID.isEmpty())
		{
			UDID = UUID.randomUUID().toString();
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.putString("UDID", UDID);
			editor.commit();
		}
		return UDID;
	}
	
	public static String getIMEI()
	{
		String imei = "";
		try
		{
			final TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		}
		catch(Exception e)
		{
		}					
		
		// A null ID or any exception from the lookup gives "", never null.
		return imei != null ? imei : "";
	}

	public static String isWifi()
	{
		// Returns text, not a boolean, and no active network counts as "false".
		ConnectivityManager connectMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
		{
			return "true";
		}
		else
		{
			return "false";
		}
	}

	public static String isCharging()
	{
		try
		{
			// A null receiver only reads the last sticky battery broadcast and registers nothing.
			Intent intent = mContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			if(null == intent)
			{
				return "false";
			}
			int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
			// Only AC or USB counts as charging. Any other plug value, including -1 when the extra
			// is absent, gives "false".
			boolean isCharging = plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB;
			return isCharging ? "true" : "false";            		
		}
		catch(Exception e)
		{  
            return "false";  
		}			
	}
	
	public static String getBatteryLevel()
	{
		String Battery_level = "0";
		try
		{   			
			Intent intent = mContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			if(null == intent)
			{
				Battery_level = "0";
			}
			else
			{
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
				if ( level!=-1 && scale!=-1)
				{
					// Level over scale as a percentage: for example, 45 of 100 gives "45.0". A
					// missing intent or extra leaves "0".
					Battery_level = String.valueOf((float)level/(float)scale*100.0f);
					if(Battery_level.equals("null")){
						Battery_level = "0";
					}	  			
				}
			}
		}
		catch(Exception e)
		{  
			Battery_level = "0";
		}           		
		return Battery_level;
	}
}
