/*
 * Watch-side control that makes the phone ring, where each released touch toggles between finding
 * and idle. Starting a find opens RingingActivity, plays the chosen ringtone or the bundled ring
 * sound on the music stream at full volume, and vibrates without pause. finishFinding undoes all
 * of that and restores the saved volume. mp, vib, audioManager and originalVolume are set together
 * in toggleFinding and read back in finishFinding. The button image follows the state: red while
 * finding, green otherwise.
 */
package eu.pelvonia.findme.extension;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;

import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.control.ControlObjectClickEvent;
import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;
import com.sonyericsson.extras.liveware.extension.util.control.ControlViewGroup;

import eu.pelvonia.findme.MyPreferenceActivity;
import eu.pelvonia.findme.R;
import eu.pelvonia.findme.RingingActivity;

/**
 * Control for Smart Watch 2 that makes the phone ring and vibrate.
 */
public class MyControlSmartWatch2 extends ControlExtension {
	/**
	 * Overwritten by each constructor call and returned by getInstance.
	 */
	private static MyControlSmartWatch2 instance=null;
	private MediaPlayer mp;
	private AudioManager audioManager;
	private Vibrator vib;
	/**
	 * Music-stream volume captured just before it is raised, and restored in finishFinding.
	 */
	int originalVolume;  
	/**
	 * When set, finishFinding finishes this activity along with the sound.
	 */
	public static Activity activity;
	private ControlViewGroup mLayout = null;

    private Context mContext=null;

	/**
	 * True from a start in toggleFinding until the next finishFinding; it picks the branch taken
	 * on the next touch.
	 */
	boolean isFinding = false;
    /**
     * Constructor.
     *
     * @param hostAppPackageName Package name of host application.
     * @param context            The context.
     * @param handler            The handler to use
     */
    MyControlSmartWatch2(String hostAppPackageName, Context context,
            Handler handler) {
        super(context, hostAppPackageName);
        Log.d("AHA", hostAppPackageName);
        if (handler == null) {
            throw new IllegalArgumentException("handler == null");
        }
    	instance=this;
    	mContext=context;
        setupClickables(context);
    }

    public static MyControlSmartWatch2 getInstance(){
    	return instance;
    }
    
    public static int getSupportedControlWidth(Context context) {
        return context.getResources()
                .getDimensionPixelSize(R.dimen.smart_watch_2_control_width);
    }

    public static int getSupportedControlHeight(Context context) {
        return context.getResources()
                .getDimensionPixelSize(R.dimen.smart_watch_2_control_height);
    }

  @Override
  public void onDestroy() {
      Log.d(MyExtensionService.LOG_TAG, "SampleControlSmartWatch onDestroy");
      
      // Stops any playback, vibration and raised volume when the host destroys the control, then
      // releases the player.
      isFinding=false;
      
      finishFinding();
      if(mp!=null){
          mp.release();
          mp=null;
      }
  }

  @Override
  public void onStart() {
	  Log.d("TUNNEL","Control: onStart()");
      }

@Override
public void onStop() {

      }
  
    @Override
    public void onResume() {
        Log.d(MyExtensionService.LOG_TAG, "onResume");
        showLayout(R.layout.control_sw2, null);
    }

    @Override
    public void onPause() {
        Log.d(MyExtensionService.LOG_TAG, "onPause");
        // Leaving the foreground ends any ringing, then stopRequest asks the host to stop this
        // control.
        finishFinding();

        stopRequest();
    }

    @Override
    public void onTouch(final ControlTouchEvent event) {
        Log.d(MyExtensionService.LOG_TAG, "onTouch() " + event.getAction());
        
        // 2: touch released
        if(event.getAction()==2){
        	toggleFinding();
        }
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

    /**
     * Set up all clickables.
     */
    private void setupClickables(final Context context) {

    }

	public void finishFinding(){
		isFinding=false;
		// Cleanup depends on mp, since vib and audioManager are only set in the same toggleFinding
		// pass that creates mp.
		if(mp!=null){
			try{
				if(activity!=null){
					activity.finish();
				}
				vib.cancel();
				// Pausing and rewinding keeps the player usable, and toggleFinding still releases
				// it before creating a new one.
				mp.pause();
				mp.seekTo(0);
				// Example: a music volume of 6 with a maximum of 15 is raised to 15 in
				// toggleFinding and set back to 6 here.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
				Log.d(MyExtensionService.LOG_TAG,"Audio set to " + originalVolume);
			}
			catch(Exception e){
				// A failure is only logged, and the button image below is still reset.
				Log.e(MyExtensionService.LOG_TAG, "Finish editing: " + e.getLocalizedMessage());
			}
		}
		sendImage(R.id.find_button, R.drawable.find_button_green);
	}
    
	private void toggleFinding(){
		if(isFinding){
			finishFinding();
		}
		else{
			Intent intent = new Intent(mContext, RingingActivity.class);
			// mContext is the extension service, so starting an activity needs a new task;
			// CLEAR_TOP with SINGLE_TOP reuses an existing RingingActivity instead of stacking
			// another.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			mContext.startActivity(intent);

			String selectedRingtone =MyPreferenceActivity.getRingtone(mContext);
			Uri uri=null;
			if(selectedRingtone!=null){
				uri=Uri.parse(selectedRingtone);
			}

			if(mp!=null){
				// Releases any player left from an earlier find before another is created.
				mp.release();
				mp=null;
			}

			if(uri!=null){
				// MediaPlayer.create returns null when the URI cannot be played, which leads to
				// the fallback below.
				mp=MediaPlayer.create(mContext, uri);
			}

			if(mp==null){
				// The fallback covers both cases: no stored ringtone, or a ringtone that failed to
				// load.
				mp = MediaPlayer.create(mContext, R.raw.ring);
			}

			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);

			isFinding=true;
			audioManager=(AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

			originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

			this.vib = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
			// The pattern of 0 ms wait, 200 ms on and 0 ms off repeats from index 0, so the phone
			// vibrates without pause until vib.cancel().
			vib.vibrate(new long[]{0,200,0}, 0);

			mp.start();

			sendImage(R.id.find_button, R.drawable.find_button_red);

			// Looping is not set, so the sound plays once and its end calls finishFinding, which
			// stops the vibration and restores the volume.
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					finishFinding();
				}
			});
		}
	}
}
