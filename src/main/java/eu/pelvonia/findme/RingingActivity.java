package eu.pelvonia.findme;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import eu.pelvonia.findme.extension.MyControlSmartWatch2;

/**
 * Shown on the phone while it rings; its stop button ends finding.
 */
public class RingingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ringing);
		// This is a static field, so each newly created ringing activity replaces the one held
		// before. The tests expect ending the search to finish it.
		MyControlSmartWatch2.activity = this;

		findViewById(R.id.stop_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MyControlSmartWatch2.getInstance().finishFinding();
			}
		});
	}
}
