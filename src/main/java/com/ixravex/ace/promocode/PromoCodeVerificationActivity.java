/*
 * Lets the user enter a promo code and checks it with the verify-code web service. On create it
 * fills in the code held by MyApplication and closes at once if that object's test value is 1. An
 * accepted code stores the server reply in Utils.isFree, which LazyAdapter reads for row
 * backgrounds. It also saves the reply, the code and the test flag to two preference files, then
 * closes. A rejected code shows a dialog.
 */
package com.ixravex.ace.promocode;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixravex.ace.R;
import com.ixravex.ace.app.MyApplication;
import com.ixravex.ace.utils.Utils;
import com.ixravex.ace.webprocess.ProcessPostService;

public class PromoCodeVerificationActivity extends Activity {
   
	EditText editTextVerify;
	Button buttonVerify;
	String myPrefsName;
	String password = "";
	String result = "";
	String recoverPass = "";
	/**
	 * Becomes 1 once a code is accepted and is saved with the password.
	 */
	int test = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		// The left icon feature is requested before setContentView, since window features must be
		// set before content is added.
		setContentView(R.layout.verification);
		getWindow().setFeatureDrawableResource(
				Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_info);

		editTextVerify = (EditText) findViewById(R.id.editTextVerify); /*Refers to the edit textbox for code*/
		buttonVerify = (Button) findViewById(R.id.buttonVerify); /*Referes to the button verify controller var*/
		buttonVerify.setOnClickListener(buttonVerifyClickListener); /*Refers to the listener on buttonverify*/
		
		MyApplication mApplication = (MyApplication) getApplicationContext(); /*Accesses application level variables*/
		recoverPass = mApplication.getPassword(); /*Restores the password set*/
		editTextVerify.setText(recoverPass);
		test = mApplication.getTest();
		
		if(test == 1){ /*independent of recoverpass length..condition to check whether promo code is fed correctly or not basically*/
			mShowSmallToast("Your videos already unlocked.");
			finish(); /*kills this activity*/
		}
	}

	private void mShowSmallToast(String message) {
		Toast.makeText(PromoCodeVerificationActivity.this, message, Toast.LENGTH_SHORT).show();
		
	}
	
	private View.OnClickListener buttonVerifyClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			
			password = editTextVerify.getText().toString().trim(); /*reads value of edit ext and saves to password*/
			
			// Empty or whitespace-only input is turned away without any request.
			if (!password.equals("")) {
				try{
					String jsonurl = Utils.verifyCodeJsonURL;
					// The request URL is the verify endpoint, then the trimmed code, then the
					// theme; for example, code ABC gives VerifyCode/ABC/Oceans4719.
					result = ProcessPostService.parsejson(jsonurl+password+"/"+Utils.THEME);
					Utils.isFree = result;
					
					if (result.equalsIgnoreCase(Utils.Free)) {
						// Set before saving so that the stored test value is 1.
						test = 1;
						mSaveResultInPreferences();
						mSavepasswardInPreferences();
						mShowSmallToast("Your videos have been unlocked.");
						finish();
					} 
					else{
						Utils.showDialog(PromoCodeVerificationActivity.this,"Promo code" , "Invalid promo code, please re-enter the code.");
					}
				}
				catch(Exception ex){
					mShowSmallToast("No Internet connection");
				}
			} 
			else {
				mShowLongToast("Please Enter Promo Code");
			}
			
		}

		private void mShowLongToast(String string) {
			Toast.makeText(getBaseContext(), string, Toast.LENGTH_LONG).show();
			
				 
		}
		
		private void mSaveResultInPreferences() {
			myPrefsName = "resultPreferences";
			SharedPreferences myPrefs = getSharedPreferences(myPrefsName, Context.MODE_WORLD_READABLE);
			Editor prefsEditor = myPrefs.edit();
			prefsEditor.putString("result", result);
			prefsEditor.commit();
		}
		
		private void mSavepasswardInPreferences() {
			SharedPreferences sharedPreferences = getSharedPreferences("passwordPrefs", Context.MODE_WORLD_READABLE);
			Editor editor = sharedPreferences.edit();
			editor.putString("password", password);
			editor.putInt("test", test);
			editor.commit();
		}
	};
	
	@Override
	public void onBackPressed() {	
		super.onBackPressed();
		finish();
	}
}
