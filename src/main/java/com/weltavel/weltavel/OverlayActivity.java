/*
 * Shows a full-screen overlay that closes only when tapped; the tap stores false under "initial"
 * in the WeltaVel preferences and finishes, while onBackPressed swallows the back key by not
 * calling super.
 */
package com.weltavel.weltavel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

public class OverlayActivity extends Activity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.bl_overlay);

    LinearLayout overlayButton = (LinearLayout) findViewById(R.id.bl_overlay);
    overlayButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getSharedPreferences("WeltaVel", Context.MODE_PRIVATE).edit().putBoolean("initial", false).commit();
        finish();
      }
    });
  }

  @Override
  public void onBackPressed() { return; }
}
