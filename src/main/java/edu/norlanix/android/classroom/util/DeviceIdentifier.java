package edu.norlanix.android.classroom.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceIdentifier {
	
	private static UUID uuid;
	
   public static UUID getDeviceUuid(Context context) {
        // Double-checked under the class lock so concurrent first calls compute the id only once.
        if ( uuid == null ) {
            synchronized ( DeviceIdentifier.class ) {
                if ( uuid == null ) {
                	
                	// use the previously stored UUID from shared preferences if available
                	String deviceUUIDStr = ClassroomUtils.getDeviceUUID(context);
                	
                	// A stored id wins, so the id stays the same across launches even when it was
                	// random. A malformed stored string makes fromString throw
                	// IllegalArgumentException.
                	if ( deviceUUIDStr != null && deviceUUIDStr.length() > 0) {

                		uuid = UUID.fromString(deviceUUIDStr);
                	}
                	else {
                        try {
                            final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                            // Use the Android ID unless it's broken, in which case fallback on deviceId,
                            // then on the MAC address, then on a randomly generated UUID
                            if (androidId != null && androidId.length() > 0 && !androidId.equals("9774d56d682e549c")) {
                            	// nameUUIDFromBytes always gives the same UUID for the same input,
                            	// so a given source value maps to one fixed id.
                            	uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                            } else {
                            	final String deviceId = ((TelephonyManager)context.getSystemService( Context.TELEPHONY_SERVICE )).getDeviceId();
                                if (deviceId != null && deviceId.length() > 0) {
                                	uuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
                                } else {
                                	// if unable to get the MAC address then last resort is to generate UUID
                                	WifiManager wifiManager  = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                            	    String macAddress = wifiManager.getConnectionInfo().getMacAddress();

                            	    if (macAddress != null && macAddress.length()>0)                            	    
                                        uuid = UUID.nameUUIDFromBytes(macAddress.getBytes("utf8"));
                                    else
                                    	uuid = UUID.randomUUID();
                                }
                            }
                        } catch (UnsupportedEncodingException e) {
                            // UTF-8 is always supported on the platform, so this only wraps a
                            // checked exception.
                            throw new RuntimeException(e);
                        }
                    
                        // store the generated UUID for future use into shared preferences
                        ClassroomUtils.setDeviceUUID(context, uuid.toString());
                	}
                }
            }
        }
        return uuid;
    }
}
