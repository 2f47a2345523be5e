/*
 * Supplies the permission list through a replaceable singleton. getInstance returns
 * com.weltaria.ad.ReplaceManager's own singleton when that class can be loaded and cast. Otherwise
 * it falls back to a lazily created default whose getPermissions returns a fixed list.
 */
package com.weltaria.ad;

import android.Manifest;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ReplaceManagerTemplate{
    public static ReplaceManagerTemplate instance;
    public static ReplaceManagerTemplate getInstance() {
	    Class ReplaceManagerTemplateClass = null;
	    ReplaceManagerTemplate temp = null;
		// Use the ReplaceManager implementation when it exists, otherwise fall back to this default.
		try {
			ReplaceManagerTemplateClass = Class
					.forName("com.weltaria.ad.ReplaceManager");
			Method method;
			method = ReplaceManagerTemplateClass
					.getMethod("getInstance");
			Object object = method.invoke(null);
			// If the returned object is not a ReplaceManagerTemplate, the cast throws and the
			// catch falls back to the default.
			temp = (ReplaceManagerTemplate) object;
		} catch (Exception e) {
			e.printStackTrace();
			if(instance == null){
				synchronized (ReplaceManagerTemplate.class) {
					if(instance == null){
						instance = new ReplaceManagerTemplate();
					}
				}
			}
			temp = instance;
		}
		return temp;
    }

    public List<String> getPermissions(){
	    // A new list is built on each call, so callers may modify it. It holds phone state,
	    // external storage write and both location permissions.
	    List<String> permissList = new ArrayList<String>();
		permissList.add(Manifest.permission.READ_PHONE_STATE);
		permissList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		permissList.add(Manifest.permission.ACCESS_FINE_LOCATION);
		permissList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
	    return permissList;
    }
}
