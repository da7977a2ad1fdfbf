/*
 * Keeps device records and app settings for the whole app in one SharedPreferences file, reached
 * only through static methods. setAppContext must run before any other call, because every method
 * opens the file from the stored context. addDevice appends a device and makes it active. The
 * active id then prefixes every key used by putValue and getValue, while SavePublic and
 * getPublicValue use bare keys. Deleting a device only flags it invalid, and getDeviceList skips
 * flagged ones.
 */
package com.rentazo.a700;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Static store over the private "setting" preferences file. Devices are numbered from
 * 1 and keep their fields under "device_<id>_<field>". Every write is committed synchronously on
 * the calling thread.
 */
public class mshDevice {

	public static boolean Login=false;
	/**
	 * Read by every method. If it is still null, the getSharedPreferences call throws
	 * NullPointerException.
	 */
	public static Context context;
	
	public static void setAppContext(Context c) {
		context =c;
	}
	
	public static Context getAppContext() {
		return context;
	}
	/**
	 * Walks ids 1 through count_device and collects the names of devices not flagged invalid, then
	 * copies them into an array of exact size. Returns null when the count is 0 or every device is
	 * flagged. Array positions are not ids: with a count of 3 and device 2 deleted, the result
	 * holds the names of devices 1 and 3, so index 1 is device 3.
	 */
	public static String[] getDeviceList()
	{
		Context context = getAppContext();
	    
		SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
	    // Unlike getDeviceCount, this defaults to 1. An empty file therefore yields a one-element
	    // list holding the placeholder name.
	    int num=settings.getInt("count_device", 1);
	    if (num==0)
	    	return null;
	    String[] d=new String[num];
	    int j=0;
	    for (int i=0;i<num;i++)
	    {
	    	boolean valid=settings.getBoolean("device_"+(i+1)+"_isValid", true);
	    	if (valid) 
	    	{
	    		d[j++] = settings.getString("device_" + (i + 1) + "_name", "دستگاهی ثبت نشده است");
	    	}
	    }
	    if (j==0)
	    	return null;
	    String[] dx=new String[j];
	    for (int i=0;i<j;i++)
	    {
	    	dx[i]=d[i];
	    }
	    return dx;
	    
	}
	/**
	 * Keeps the count and the device's data and changes only the isValid flag, so the ids of other
	 * devices stay the same. The active id becomes 1 whichever device was deleted; it is written
	 * both by this editor and by setActiveDeviceId.
	 */
	public static void DeleteActiveDevice()
	{
		Context context = getAppContext();
	    
		SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		// Defaults to 0 here, so when no active id is stored the flag is written to the key
		// device_0_isValid.
		int n=settings.getInt("active_device", 0);
	    
	    SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("device_"+n+"_isValid",false);
	    editor.putInt("active_device", 1);
	    editor.commit();
	    setActiveDeviceId(1);
	}
	public static int getDeviceCount()
	{
		Context context = getAppContext();
	    
		SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
	    // Counts every device ever added, including those flagged invalid, because deletion never
	    // lowers the count.
	    int n=settings.getInt("count_device", 0);
	    return n;
	}
	
	public static int getActiveDeviceId() 
	{
		Context context = getAppContext();
	    
		SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
	    int n=settings.getInt("active_device", 1);
	    return n;
	}
	public static void setActiveDeviceId(int i) 
	{
		Context context = getAppContext();
	    
		SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
        editor.putInt("active_device", i);
        editor.commit();
	}
	
	/**
	 * Reads the _number key, which holds the copy of number1 or number2 chosen in addDevice, not
	 * either of those fields directly.
	 */
	public static String getActiveDeviceNumber()
	{
		Context context = getAppContext();
	    
		SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		int n=settings.getInt("active_device", 1);
	    String number=settings.getString("device_"+n+"_number", "");
	    return number;
	}
	
	public static String getActiveDeviceNumber1()
	{
		Context context = getAppContext();
	    
		SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		int n=settings.getInt("active_device", 1);
	    String number=settings.getString("device_"+n+"_number1", "");
	    return number;
	}
	
	public static String getActiveDeviceNumber2()
	{
		Context context = getAppContext();
	    
		SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		int n=settings.getInt("active_device", 1);
	    String number=settings.getString("device_"+n+"_number2", "");
	    return number;
	}
	public static String getActiveDevicePassword()
	{
		Context context = getAppContext();
	    
		SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		int n=settings.getInt("active_device", 1);
	    String password=settings.getString("device_"+n+"_password", "");
	    return password;
	}
	public static String getActiveDeviceName()
	{
		Context context = getAppContext();
	    
		SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		// Defaults to 0, unlike the other active-device getters, which default to 1.
		int n=settings.getInt("active_device", 0);
	    String name=settings.getString("device_"+n+"_name", "");
	    return name;
	}
	public static String getDeviceNameById(int id)
	{
		Context context = getAppContext();
	    
		SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
	    String name=settings.getString("device_"+id+"_name", "");
	    return name;
	}
	public static String getDeviceNumberById(int id)
	{
		Context context = getAppContext();
	    
		SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
	    String number=settings.getString("device_"+id+"_number", "");
	    return number;
	}
	/**
	 * Appends num to the key, so num 1 or 2 reads the number1 or number2 field that addDevice
	 * wrote. For example, id 3 with num 2 reads device_3_number2.
	 */
	public static String getDeviceNumberById(int id, int num)
	{
		Context context = getAppContext();
	    
		SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
	    String number=settings.getString("device_"+id+"_number"+num, "");
	    return number;
	}
	public static String getDevicePasswordById(int id)
	{
		Context context = getAppContext();
	    
		SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
	    String password=settings.getString("device_"+id+"_password", "");
	    return password;
	}
	/**
	 * The new id is count_device+1, so the ids of deleted devices are never reused. An activenum
	 * of 1 copies number1 into the _number field; any other value copies number2. The device is
	 * made active in a second commit after the first.
	 */
	public static void addDevice(String name,String number1,String number2,String password,int activenum)
	{
		Context context = getAppContext();
	    
		SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    
	    int n = settings.getInt("count_device", 0)+1;
	    editor.putInt("count_device", n);
	    editor.putString("device_"+n+"_name", name);
	    editor.putString("device_"+n+"_number1", number1);
	    editor.putString("device_"+n+"_number2", number2);
	    editor.putString("device_"+n+"_password", password);
	    if(activenum==1)
	    editor.putString("device_"+n+"_number", number1);
	    else
	    editor.putString("device_"+n+"_number", number2);
	    
	    editor.commit();
	    
	    setActiveDeviceId(n);
		
	}
	public static void putValue(String name,String value) 
	{
		// The key is scoped to the current active device. With active id 2, the name speaker
		// becomes device_2_speaker, so switching devices changes which stored values are seen.
		String s="device_"+getActiveDeviceId()+"_"+name;
		Context context = getAppContext();
	    
	    SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
        editor.putString(s, value);
        editor.commit();
	}
	public static void putValue(String name,int value) 
	{
		String s="device_"+getActiveDeviceId()+"_"+name;
		Context context = getAppContext();
	    
	    SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
        editor.putInt(s, value);
        editor.commit();
	}
	/**
	 * The Float is unboxed for putFloat, so a null value throws NullPointerException.
	 */
	public static void putValue(String name,Float value) 
	{
		String s="device_"+getActiveDeviceId()+"_"+name;
		Context context = getAppContext();
	    
	    SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
        editor.putFloat(s, value);
        editor.commit();
	}
	public static void putValue(String name,long value) 
	{
		String s="device_"+getActiveDeviceId()+"_"+name;
		Context context = getAppContext();
	    
	    SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
        editor.putLong(s, value);
        editor.commit();
	}
	public static void putValue(String name,boolean value) 
	{
		String s="device_"+getActiveDeviceId()+"_"+name;
		Context context = getAppContext();
	    
	    SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(s, value);
        editor.commit();
	}
	
	
	/**
	 * Writes the bare name with no device prefix. The key is therefore shared by all devices, and
	 * this can overwrite bookkeeping keys such as count_device or active_device.
	 */
	public static void SavePublic(String name,String value) 
	{
		Context context = getAppContext();
	    
	    SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
        editor.putString(name, value);
        editor.commit();
	}
	public static void SavePublic(String name,int value) 
	{
		Context context = getAppContext();
	    
	    SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
        editor.putInt(name, value);
        editor.commit();
	}
	public static void SavePublic(String name,boolean value) 
	{
		Context context = getAppContext();
	    
	    SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(name, value);
        editor.commit();
	}
	
	
	/**
	 * Each getter must match the type used when the key was written. SharedPreferences throws
	 * ClassCastException when a key holds a different type.
	 */
	public static String getValue(String name,String defualt) 
	{
		String s="device_"+getActiveDeviceId()+"_"+name;
		Context context = getAppContext();
	    
	    SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
	    String value=settings.getString(s,defualt);
        return value;
	}
	public static int getValue(String name,int defualt) 
	{
		String s="device_"+getActiveDeviceId()+"_"+name;
		Context context = getAppContext();
	    
	    SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
	    int value=settings.getInt(s,defualt);
        return value;
	}
	public static long getValue(String name,long defualt) 
	{
		String s="device_"+getActiveDeviceId()+"_"+name;
		Context context = getAppContext();
	    
	    SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
	    long value=settings.getLong(s,defualt);
        return value;
	}
	/**
	 * The default is unboxed for getFloat, so a null default throws NullPointerException.
	 */
	public static Float getValue(String name,Float defualt) 
	{
		String s="device_"+getActiveDeviceId()+"_"+name;
		Context context = getAppContext();
	    
	    SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
	    Float value=settings.getFloat(s,defualt);
        return value;
	}
	public static boolean getValue(String name,boolean defualt) 
	{
		String s="device_"+getActiveDeviceId()+"_"+name;
		Context context = getAppContext();
	    
	    SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
	    boolean value=settings.getBoolean(s,defualt);
        return value;
	}
	
	
	/**
	 * Reads bare keys, pairing with SavePublic rather than with putValue.
	 */
	public static String getPublicValue(String name,String defualt) 
	{
		Context context = getAppContext();
	    
	    SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
	    String value=settings.getString(name, defualt);
        return value;
	}
	public static int getPublicValue(String name, int defualt) 
	{
		Context context = getAppContext();
	    
	    SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
	    int value=settings.getInt(name, defualt);
        return value;
	}
	public static boolean getPublicValue(String name,boolean defualt) 
	{
		Context context = getAppContext();
	    
	    SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
	    boolean value=settings.getBoolean(name, defualt);
        return value;
	}
	
	/**
	 * Clears all keys, including the count and the active id. Afterwards getDeviceCount returns 0,
	 * and new devices start again at id 1.
	 */
	public static void Reset()
	{
		Context context = getAppContext();
	    
		SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();
	}
	
	
	/**
	 * Lists every stored key and value, one per line, in the order in which the map from getAll
	 * iterates.
	 */
	public static String debug()
	{
		String result="";
		Context context = getAppContext();
	    
		SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		Map<String,?> keys = settings.getAll();
	    for(Map.Entry<String,?> entry : keys.entrySet()){
	        result+=entry.getKey()+": "+entry.getValue().toString()+"\n";
	    }
	    return result;
	}
	
	
}
