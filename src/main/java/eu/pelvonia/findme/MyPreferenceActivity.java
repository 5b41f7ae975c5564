/*
 * Settings screen that lets the user open an info dialog, pick a ringtone and ask the watch to
 * ring. The activity binds to TunnelService from onStart to onStop and talks to it through a
 * Messenger, and startRinging only works while that binding is live. A ring request passed in the
 * launch intent is held in mRing until the connection arrives. The chosen ringtone URI is kept in
 * default shared preferences, where MyControlSmartWatch2 reads it back through getRingtone.
 */
package eu.pelvonia.findme;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;

import com.sonyericsson.extras.liveware.extension.util.TunnelService;

import eu.pelvonia.findme.extension.MyExtensionService;

public class MyPreferenceActivity extends PreferenceActivity  {
	/**
	 * Boolean launch extra; when true, the activity starts ringing as soon as the tunnel service
	 * connects.
	 */
	public final static String EXTRA_RING = "extra_ring"; 
	
	private static final String FRAGMENT_ABOUT="about";
	private static final String PREF_RINGTONE = "ringtone";
	private static final int REQUEST_RINGTONE = 1;

	/**
	 * Pending ring request copied from the launch intent and consumed once in onServiceConnected.
	 */
	private boolean mRing=false;    
	
    /**
     * Set by the connection callbacks and cleared in onStop; startRinging checks it together with
     * mService.
     */
    boolean mBound;
    Messenger mService = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRing=getIntent().getBooleanExtra(EXTRA_RING, false);
		// Clears the flag on the activity's own intent, so later reads of getIntent() do not ask
		// for another ring.
		getIntent().putExtra(EXTRA_RING, false);

		addPreferencesFromResource(R.xml.preference);

		// The preference keys come from string resources, so the listeners assume those
		// keys exist in R.xml.preference; a missing key gives a null preference here.
		Preference about=findPreference(getText(R.string.preference_key_read_me));

		about.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				InfoDialogFragment newFragment = new InfoDialogFragment();
				newFragment.show(getFragmentManager(), FRAGMENT_ABOUT);
				return true;
			}
		});

		Preference ringtone=findPreference(getText(R.string.preference_key_ringtone));

		ringtone.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
				// Hides the picker's default entry, so the stored value is a concrete ringtone URI
				// or null.
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,getString(R.string.choose_ringtone));
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_INCLUDE_DRM, true);

				String existingUri = getRingtone(MyPreferenceActivity.this);
				if (existingUri != null) {
					// Preselects the current choice in the picker by turning the stored string
					// back into a Uri.
					intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(existingUri));
				} else {
					// No ringtone has been selected yet
					intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
				}

				startActivityForResult(intent, REQUEST_RINGTONE);
				return true;
			}
		});
		
		Preference find=findPreference(getText(R.string.preference_key_findme));

		find.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				startRinging();
				return true;
			}
		});
	}
	
	private void startRinging(){
		// Both checks are needed, because onStop clears mBound while mService is only cleared on
		// disconnect.
		if(!mBound || mService == null){
			Log.e("TUNEL","Service is not bounded");
			return;
		}
    	
		// The message carries the START intent built below as its obj and goes to the tunnel
		// service through mService.
		Message msg = Message.obtain(null, 3, 0, 0);
		Intent intent = new Intent();
		
		intent.setAction("com.sonyericsson.extras.aef.control.START");
		intent.putExtra("extension_key", MyExtensionService.EXTENSION_KEY);
		intent.putExtra("aha_package_name", "com.sonymobile.smartconnect.smartwatch2");

		msg.obj = intent;
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor=prefs.edit();
		// Written before the send so that MyExtensionService.createControlExtension, which reads
		// and clears this flag, builds RingingSmartWatch2 rather than MyControlSmartWatch2; commit
		// writes it synchronously.
		editor.putBoolean(MyExtensionService.PREF_RING, true);
		editor.commit();

		// Start current control
		try {
			mService.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}	
	}

	// Process result from intent
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, so a cancelled picker leaves the stored ringtone unchanged.
		switch (resultCode) {
		case RESULT_OK:
			// The picker returns a null URI when silence is chosen, and setRingtone then stores
			// null.
			Uri uri= data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			MyPreferenceActivity.setRingtone(this, uri);
			break;
		}
	}

	/**
	 * Returns the stored URI string, or null when none has been saved; MyControlSmartWatch2 falls
	 * back to its bundled ring sound on null.
	 */
	public static String getRingtone(Context context) {
		String selectedRingtone=PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_RINGTONE, null);
		Log.d(PREF_RINGTONE,"GET: " + selectedRingtone); 
		return selectedRingtone;
	}

	public static void setRingtone(Context context, Uri uri) {
		SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit=prefs.edit();
		// A null Uri stores null, so afterwards getRingtone reports that no ringtone is chosen.
		edit.putString(PREF_RINGTONE, uri==null?null:uri.toString());
		edit.commit();
	}
	
	  @Override
	  protected void onStart() {
	      super.onStart();
	
	      // Binding on each onStart means a pending mRing is served when the connection callback
	      // arrives, not in onCreate.
	      bindService(new Intent(this, TunnelService.class),
	              mConnection, Context.BIND_AUTO_CREATE);
	  }
	
	  @Override
	  protected void onStop() {
	      super.onStop();
	      // Pairs with the bindService call in onStart; mBound is cleared here because
	      // onServiceDisconnected is not called on a normal unbind.
	      unbindService(mConnection);
	      mBound = false;
	  }
	
	  /** Defines callbacks for service binding, passed to bindService() */
	  private ServiceConnection mConnection = new ServiceConnection() {
	
	      @Override
	      public void onServiceConnected(ComponentName className, IBinder service) {
	          mService = new Messenger(service);
	          mBound = true;
	          // mRing is cleared before startRinging, so a later reconnect after another onStart
	          // does not ring again.
	          if(mRing){
	        	  mRing=false;
	        	  startRinging();
	          }
	      }
	
	      @Override
	      public void onServiceDisconnected(ComponentName className) {
	    	  mService = null;
	          mBound = false;
	      }
	  };	
 
}
