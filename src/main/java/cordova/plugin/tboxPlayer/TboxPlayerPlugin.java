/*
 * Cordova plugin whose "play" action opens TboxPlayerActivity, passing the first argument as the
 * "data" extra. The outcome comes back through onActivityResult to the stored callback: success
 * with a channel number, or an error with the activity's message.
 */
package cordova.plugin.tboxPlayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

 public class TboxPlayerPlugin extends CordovaPlugin {

 	private static final int TBOX_ACTIVITY_PLAYER_CODE = 402;
 	/**
 	 * Set by each execute call and answered in onActivityResult, so a newer call replaces the
 	 * earlier callback.
 	 */
 	private CallbackContext callbackContext;

 	@Override
 	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
 		boolean anyActionApplied = false;
 		this.callbackContext = callbackContext;

 		// Any other action returns false, which Cordova reports as an invalid action.
 		if (action.equals("play")) {
 			anyActionApplied = play(TboxPlayerActivity.class, args.getString(0));
 		}
 		return anyActionApplied;
 	}


 	private boolean play(final Class activityClass, final String data) {
 		final CordovaInterface cordovaObj = this.cordova;
 		final TboxPlayerPlugin plugin = this;
 		// The activity is started on the UI thread, so play returns true before the player opens.
 		cordova.getActivity().runOnUiThread(new Runnable() {

 			@Override
 			public void run() {
 				Intent playerIntent = new Intent(cordovaObj.getActivity().getApplicationContext(), activityClass);

 				Bundle extras = new Bundle();
 				extras.putString("data", data);
 				playerIntent.putExtras(extras);

 				cordovaObj.startActivityForResult(plugin, playerIntent, TBOX_ACTIVITY_PLAYER_CODE);
 			}
 		});
 		return true;
 	}

 	@Override
 	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
 		super.onActivityResult(requestCode, resultCode, intent);

 		if (TBOX_ACTIVITY_PLAYER_CODE == requestCode) {
 			if (Activity.RESULT_OK == resultCode) {
 				// Defaults to 0 when the result carries no "channel" extra.
 				int ch = 0;
 				if (intent != null && intent.hasExtra("channel")) {
 					ch = intent.getIntExtra("channel", 0);
 				}
 				callbackContext.success(ch);
 			} else {
 				// Result codes other than OK and CANCELED send nothing to the callback.
 				if (resultCode == Activity.RESULT_CANCELED) {
 					// Stays empty when the intent is null or has no "error" extra.
 					String errorMsg = "";
 					if( intent != null) {
 						if (intent.hasExtra("error")) {
 							errorMsg += intent.getStringExtra("error");
 						}
 					}
 					Log.i(CordovaActivity.TAG, "onActivityResult, errorMsg=" + errorMsg);
 					callbackContext.error(errorMsg);
 				}
 			}
 		}
 	}

 	private void toast(String message) {
 		Toast.makeText(cordova.getActivity().getWindow().getContext(), message, Toast.LENGTH_SHORT).show();
 	}

 }
