/*
 * Configures the library's manager service for this app. It picks a data directory on external
 * storage, registers a file store and an activity-intent service, caches an icon bitmap and
 * creates a discovery manager. resolveStoragePath takes the directory name from the service's
 * "home" meta-data when present, otherwise the given default, and moves an older directory into
 * place. getStorageDir resolves the path again on each call.
 */
package com.dalvolix.android.lupispot;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.dalvolix.android.ubitalkie.techdemo.R;
import com.dalvolix.api.FailureException;
import com.dalvolix.bridge.ServiceRegistry;
import com.dalvolix.connect.FileStorage;
import com.dalvolix.libandroid.bluetooth.ActivityIntentRequest;
import com.dalvolix.libandroid.item.LupiDiscoveryManager;
import com.dalvolix.libandroid.item.LupiManagerService;
import com.dalvolix.libandroid.item.ManagerBinder;
import com.dalvolix.libandroid.ui.ConvertActivity;
import com.dalvolix.core.Logger;

import java.io.File;
import java.io.IOException;

public class LupiSpotService extends LupiManagerService {

	private static String dataDirName = ".lupispot";
	public static String getStoragePath(Context context) {
		return resolveStoragePath(context,dataDirName);
	}
	protected static String resolveStoragePath(Context context, String defaultName) {
		String t = null;
		String tag = LupiSpotService.class.getSimpleName();
		File file = Environment.getExternalStorageDirectory();
		String path=file.getAbsolutePath()+"/"+defaultName;
		ComponentName cmp = new ComponentName(context, LupiSpotService.class);
		try {
			PackageManager pm = context.getPackageManager();
			@SuppressLint("InlinedApi")
			ServiceInfo lsinfo = pm.getServiceInfo(cmp, PackageManager.GET_META_DATA);
			// t stays null unless the service info, its meta-data and a "home" string all exist;
			// the value is trimmed before use.
			t = ((lsinfo!=null)&&(lsinfo.metaData!=null)&&((t = lsinfo.metaData.getString("home"))!=null)) ? t.trim() : null;
			if(t != null) path = file.getAbsolutePath()+"/"+t;
		} catch (PackageManager.NameNotFoundException e) { Logger.logException(tag,e); } 
		catch(Exception e) { Logger.logException(tag,e); }
		finally {
			// move data from the old directory name
			String name = file.getAbsolutePath()+"/.lupitechspot";
			file = new File(name);
			// Runs in finally, so the move is attempted even when the package lookup threw; the
			// old directory is renamed only if it exists.
			if(file.exists()) file.renameTo(new File(path));
		}
		return path;
	}
	private static String logTag=LupiSpotService.class.getSimpleName();

	@Override
	protected String getStorageDir() { return resolveStoragePath(this,dataDirName); }
	@Override
	protected boolean registerServices(ServiceRegistry services) {
		// error starts true, so an IOException during registration makes the method return false;
		// otherwise the result follows the superclass.
		boolean error = true;
		try {
			services.register(new FileStorage(getStorageDir()+"/installed",new LupiSpotServiceHelper(this)));
			services.register(new ActivityIntentRequest(this,ConvertActivity.class));
			error = !super.registerServices(services);
		} catch (IOException e) { Logger.logException(logTag,e); }
		return !error;
	}
	@Override
	protected void initServices() {
		setDebug(BuildFlags.debug);
		Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.light_conn_1);
		cacheBitmap("com.dalvolix.lupispot.icon", image);
	}

	@Override
	protected ManagerBinder createManager() {
		return createDiscoveryManager();
	}
	protected LupiDiscoveryManager createDiscoveryManager() {
		// Stays null, and is returned as null, when the constructor throws FailureException, after
		// the exception is logged.
		LupiDiscoveryManager mgr = null;
		try {
			mgr=new LupiDiscoveryManager(this);
		} catch (FailureException e) {
			Logger.logException(logTag,e);
		}
		return mgr;
	}
}
