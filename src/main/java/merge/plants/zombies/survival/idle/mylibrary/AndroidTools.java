/*
 * Static helpers that read device facts and use system services: total RAM, vibration, the
 * READ_PHONE_STATE permission, locale country, device name, API level, and CPU count and
 * frequency. Each method that takes an Activity returns a default (0, "", false or nothing) when
 * it is null. Most methods catch exceptions and return the same default. The methods share no
 * state, so they can be called in any order.
 */
package merge.plants.zombies.survival.idle.mylibrary;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Vibrator;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class AndroidTools {
    @SuppressWarnings("deprecation")
	public static long getTotalRam(Activity con){
    	// A null Activity gives 0, the same result as a failed lookup.
    	if(con==null){return 0;}
		try {
			ActivityManager actManager = (ActivityManager)con.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
			actManager.getMemoryInfo(memInfo);
			return memInfo.totalMem;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return 0;
    }
    public static void vibrate(Activity con,int time){
    	if(con==null){return;}
    	try {
			Vibrator v = (Vibrator) con.getSystemService(Context.VIBRATOR_SERVICE);
			// The duration is in milliseconds, and the int is widened to long for this deprecated
			// overload.
			v.vibrate(time);
		} catch (Exception e) {
			e.printStackTrace();
		}

    }
    public static boolean checkREADPHONESTATE(Activity con){
    	try {
			if(con==null){return false;}
	    	// Any exception is swallowed and counts as not granted.
	    	if (ActivityCompat.checkSelfPermission(con, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
	    		return true;
	    	}
		} catch (Exception e) {
		}
    	return false;
    }
    public static String getCountryZipCode(Activity activity){
    	if(activity==null){return "";}
        // Returns the locale's country code, such as "US", which can be an empty string.
        return activity.getResources().getConfiguration().locale.getCountry();
    }
    public static void getREADPHONESTATE(Activity con){
    	try {
			if(con==null){return;}
	    	// A request is made only when the permission is missing, and the Activity receives the
	    	// answer through its permission result callback with request code 100.
	    	if (ContextCompat.checkSelfPermission(con, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
	            ActivityCompat.requestPermissions(con,
	                    new String[]{
	                            Manifest.permission.READ_PHONE_STATE},
	                    100);
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		}

    }
    public static String getDeviceModel(){
        return Build.DEVICE;
    }
    public static int getApiLevel() {
        int m = 0;
        try {
            // If reading SDK_INT throws, m stays 0.
            m = Build.VERSION.SDK_INT;
        } catch (Exception e) {
        }
        return m;

    }
	// Returns "<cpu count>-<max frequency of cpu0>", or "0-0" on failure.
	public static String getCPUInfo(){
	    String RV="0-0";
	    try {
	        long freq=0;
	        int i=0;
	        // Counts the consecutive cpuN directories starting at cpu0 and stops at the first gap
	        // or at 32, so cpu0 to cpu7 gives i=8.
	        while(i<32){
	            File file=new File("/sys/devices/system/cpu/cpu"+i);
	            if (!file.exists()){break;}
	            i++;
	        }
	        String fileName="/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
	        BufferedReader br = new BufferedReader(new FileReader(fileName));
	        String re =br.readLine();
	        // An empty file leaves freq at 0, and non-numeric text throws, which keeps "0-0".
	        if(re!=null){
	            freq = Long.parseLong(re);
	        }
	        br.close();
	        // For example, 8 CPUs at 2016000 kHz gives "8-2016000".
	        RV=i+"-"+freq;
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
		return RV;
	}
}
