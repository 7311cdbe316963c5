/*
 * Drives the promo code screen as a user would. It is opened from the settings row, an empty code
 * gets a toast, and a code the service refuses gets an alert while neither result nor password
 * preferences gain a value.
 */
package com.ixravex.ace.promocode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.ixravex.ace.R;
import com.ixravex.ace.TestDevice;
import com.ixravex.ace.VideoWallpaperSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PromoCodeVerificationActivityTest {

	@Before
	public void setUp() throws Exception {
		TestDevice.setUp();
	}

	@Test
	public void theStandInRefusesACodeAndNothingIsUnlocked() {
		VideoWallpaperSettings settings = Robolectric.setupActivity(VideoWallpaperSettings.class);
		TestDevice.tap(settings, "Promo code");
		Intent intent = shadowOf(settings).getNextStartedActivity();
		// The activity is built from the intent the settings started, so it gets whatever extras
		// the settings pass.
		PromoCodeVerificationActivity activity = Robolectric
				.buildActivity(PromoCodeVerificationActivity.class, intent).setup().get();

		// The code field is still empty here.
		activity.findViewById(R.id.buttonVerify).performClick();
		assertEquals("Please Enter Promo Code", ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.editTextVerify)).setText("OCEAN2012");
		activity.findViewById(R.id.buttonVerify).performClick();
		assertEquals("Invalid promo code, please re-enter the code.",
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		// Neither resultPreferences nor passwordPrefs holds anything after a refusal, so nothing
		// unlocks.
		assertFalse(activity.getSharedPreferences("resultPreferences", Context.MODE_PRIVATE).contains("result"));
		assertFalse(activity.getSharedPreferences("passwordPrefs", Context.MODE_PRIVATE).contains("test"));
	}
}
