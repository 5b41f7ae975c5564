/*
 * Extension service that registers with the host and builds one control for each host request.
 * Before building, it reads and clears the PREF_RING flag set by MyPreferenceActivity. When the
 * flag is set, the control is RingingSmartWatch2, which vibrates the watch; otherwise it is
 * MyControlSmartWatch2, which rings the phone. A host without the SmartWatch 2 API and screen gets
 * an IllegalArgumentException instead of a control.
 */
package eu.pelvonia.findme.extension;

import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.sonyericsson.extras.liveware.extension.util.ExtensionService;
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.registration.DeviceInfoHelper;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;

/**
 * Extension service responsible for communication with the connected Accessory
 * and the host application.
 */
public class MyExtensionService extends ExtensionService {
	public static final String LOG_TAG = "MyControlExtension";
	/**
	 * Key passed to the base service; MyPreferenceActivity also sends it with its START intent.
	 */
	public static final String EXTENSION_KEY = "eu.pelvonia.findme.key";
	/**
	 * Shared-preference flag written true by MyPreferenceActivity.startRinging and written false
	 * here and in RingingSmartWatch2.onPause.
	 */
	public static final String PREF_RING = "pref_ring";

    /**
     * Create extension service object.
     */
    public MyExtensionService() {
        super(EXTENSION_KEY);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(LOG_TAG, "SampleControlService: onCreate");
    }

    @Override
    protected RegistrationInformation getRegistrationInformation() {
        return new MyRegistrationInformation(this);
    }

    @Override
    protected boolean keepRunningWhenConnected() {
        return true;
    }

    @Override
    public ControlExtension createControlExtension(final String hostAppPackageName) {
    	// Read and reset the ring request flag
      	SharedPreferences prefs = 
  	      PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
      	
      	boolean ring=prefs.getBoolean(PREF_RING, false);
      	
		SharedPreferences.Editor editor=prefs.edit();
		
		// Cleared before any check, so one ring request affects only the next control, even when
		// this call throws below.
		editor.putBoolean(PREF_RING, false);
		
		editor.commit();
		
      
        Log.d("TUNNEL", "MyExtensionService: hostAppPackageName:" + hostAppPackageName);
        ControlExtension control=null;
        
        boolean advanceFeaturesSupported = DeviceInfoHelper.isSmartWatch2ApiAndScreenDetected(this, hostAppPackageName);

        // An unsupported host gets an exception instead of a null control.
        if(!advanceFeaturesSupported){
        	throw new IllegalArgumentException("No control for: " + hostAppPackageName);        	
        }

        Log.d("TUNNEL","MyExtensionService: advanceFeaturesSupported");
        controlStartRequest(hostAppPackageName);

        if (ring) {
        	Log.d("TUNNEL","RETURNING TUNNEL");
        	// The handler passed to either control is only checked for null there.
        	control = new RingingSmartWatch2(hostAppPackageName, this, new Handler());            
        }
        else{
	        control = new MyControlSmartWatch2(hostAppPackageName, this, new Handler());
        }
        
        return control;
    }
}
