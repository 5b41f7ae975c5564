/*
 * Control shown when the phone asks the watch to ring. On resume it vibrates the watch and shows
 * the ringing layout. Any touch, or the control pausing, ends it through stopRequest. onPause also
 * clears PREF_RING, so the next control MyExtensionService creates is MyControlSmartWatch2 unless
 * another ring is requested.
 */
package eu.pelvonia.findme.extension;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.control.ControlObjectClickEvent;
import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;
import com.sonyericsson.extras.liveware.extension.util.control.ControlViewGroup;

import eu.pelvonia.findme.R;

/**
 * Control for Smart Watch 2 shown while the watch itself is being rung.
 */
public class RingingSmartWatch2 extends ControlExtension {

    private ControlViewGroup mLayout = null;
    private Context mContext=null;

    RingingSmartWatch2(String hostAppPackageName, Context context, Handler handler) {
        super(context, hostAppPackageName);
        // The handler is only checked for null and is not stored.
        if (handler == null) {
            throw new IllegalArgumentException("handler == null");
        }
    	mContext=context;
    }

    public static int getSupportedControlWidth(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.smart_watch_2_control_width);
    }

    @Override
    public void onStart() {
      super.onStart();
    }

    public static int getSupportedControlHeight(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.smart_watch_2_control_height);
    }

  @Override
  public void onDestroy() {
      Log.d(MyExtensionService.LOG_TAG, "SampleControlSmartWatch onDestroy");
  }

@Override
public void onResume() {
        Log.d(MyExtensionService.LOG_TAG, "onResume");
        // Vibrates 500 ms on and 500 ms off, with the repeat count -1 passed to the base class,
        // before the layout is shown.
        startVibrator(500,500,-1);
        showLayout(R.layout.ringing_sw2, null);
    }

    @Override
    public void onPause() {
        Log.d(MyExtensionService.LOG_TAG, "onPause");
    	SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(mContext);
    	
    	SharedPreferences.Editor editor=prefs.edit();
    	// Cleared again even though createControlExtension already reset it, so PREF_RING is false
    	// whenever this control pauses.
    	editor.putBoolean(MyExtensionService.PREF_RING, false);
    	editor.commit();
	
        stopRequest();
    }

    @Override
    public void onTouch(final ControlTouchEvent event) {
        Log.d(MyExtensionService.LOG_TAG, "onTouch() " + event.getAction());
        // Any touch action, not only a release, ends the control.
        stopRequest();
    }

    @Override
    public void onObjectClick(final ControlObjectClickEvent event) {
        Log.d(MyExtensionService.LOG_TAG, "onObjectClick() " + event.getClickType());
    }

    @Override
    public void onKey(final int action, final int keyCode, final long timeStamp) {
        Log.d(MyExtensionService.LOG_TAG, "onKey()");
    }

    @Override
    public void onMenuItemSelected(final int menuItem) {
        Log.d(MyExtensionService.LOG_TAG, "onMenuItemSelected() - menu item " + menuItem);
    }
}
