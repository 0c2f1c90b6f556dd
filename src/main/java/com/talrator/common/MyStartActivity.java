/*
 * Runs at launch, decides which screen comes next and hands over to it. On API 23 and up it first
 * asks for any manifest permissions not yet granted, and the rest of startup waits for
 * onRequestPermissionsResult. Otherwise startApp runs at once, then getNextActivityIntent and
 * launchNextIntent. Both paths share the Settings.Instance singleton: startApp touches it first,
 * then the next screen is chosen from it.
 */
package com.talrator.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.talrator.analytics.AnalyticsSystem;
import com.talrator.analytics.RewardSystem;
import com.talrator.services.utils;

import java.util.ArrayList;
import java.util.List;

public class MyStartActivity extends Activity
{
	/**
	 * Tags the permission request so onRequestPermissionsResult can recognise its own answer.
	 */
	private static final int REQUEST_PERMISSIONS_CODE = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		try
		{
			final boolean requiredPermissionsAreSet;

			// Greater than LOLLIPOP_MR1 means API 23 or later, where permissions are granted at
			// runtime. Older versions grant them at install, so they count as already set.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
			{
				List<String> ungrantedPermissions = getUngrantedPermissions();
				if (!ungrantedPermissions.isEmpty())
				{
					requiredPermissionsAreSet = false;
					// After asking, onCreate stops here; the activity stays open until the user
					// answers the permission dialog.
					requestPermissions(ungrantedPermissions);
				}
				else
				{
					requiredPermissionsAreSet = true;
				}
			}
			else
			{
				requiredPermissionsAreSet = true;
			}

			if (requiredPermissionsAreSet)
			{
				startApp();

				// Throws ClassNotFoundException when the chosen class name does not resolve; the
				// first catch below handles that case.
				Intent intent = getNextActivityIntent();
				Log.d("MYSDK", "<MyStartActivity:moveToNextActivity> start " + intent.getComponent());
				launchNextIntent(intent);
				Log.d("MYSDK", "<MyStartActivity:moveToNextActivity> exit " + "MyStartActivity");
			}
		}
		catch(ClassNotFoundException cnfe)
		{
			Log.e("MySDK_Common", "Could not load next Activity. " + cnfe.getLocalizedMessage());
			ExceptionHandler.HandleException(MyStartActivity.class.getName(), "onCreate", cnfe, true);
		}
		catch(Exception ex)
		{
			Log.e("MySDK_Common", "Mysterious Exception when loading next Activity. " + ex.getLocalizedMessage());
			ExceptionHandler.HandleException(MyStartActivity.class.getName(), "onCreate", ex, true);
		}
	}

	/**
	 * The two network tasks start only when a connection is found. The analytics event, Android
	 * ID, reward system and province lookup run either way. Settings are saved to the phone only
	 * when isJsonRead reports true at this point.
	 */
	protected void startApp()
	{
		MyPhoneInfo phoneInfo = new MyPhoneInfo();
		Log.i("MySDK_Common", "{\"device\" : " + phoneInfo.toJSON() + "}");

		if (MyPhoneInfo.hasInternetConnection(getApplicationContext()))
		{
			new SettingsGetter(getApplicationContext()).execute(Settings.Instance.toActivationJSON(), Settings.Instance.getActivationURL());
			new IAPGiftGetter().execute(Settings.Instance.getIAPGiftJSON(), Settings.Instance.getIAPGiftUrl());
		} 
		else
		{
			Log.w("MySDK_Common", "No internet connection found.");
		}

		AnalyticsSystem analyticsSystem = new AnalyticsSystem(getApplicationContext());
		analyticsSystem.saveStartEvent();

		Settings.Instance.setAndroidID(getApplicationContext());
		Settings.Instance.setRewardSystem(new RewardSystem(getApplicationContext()));

		utils.getChinaProvinceID(this);

		if (Settings.Instance.isJsonRead())
		{
			Log.d("MySDK_Common", "JSON data is received and in use. Going to save settings to phone.");
			Settings.Instance.saveToPhone(getApplicationContext());
		}
	}

	/**
	 * The branches are checked in order: an evaluation version always wins. Next comes the
	 * operator's own opening screen, which needs showOpeningScreen and an operator other than
	 * None. Otherwise it falls back to None's opening screen. For example, with showOpeningScreen
	 * true but operator None, the third branch is taken.
	 */
	private Intent getNextActivityIntent() throws ClassNotFoundException
	{
		Intent intent = new Intent();

		if (Settings.Instance.isEvaluationVersion())
		{
			intent.setClass(this, Class.forName("com.talrator.common.EvaluateVersionActivity"));
		}
		else if (Settings.Instance.showOpeningScreen() && !Consts.Operators.None.equals(Settings.Instance.getOperator()))
		{
			Log.i("MySDK_Common", "MyStartActivity: Setting next activity to " + Settings.Instance.getOperator().getOpeningScreen());
			Log.i("MySDK_Common", "Operators.None: " +  Consts.Operators.None.toString() + " Current: " + Settings.Instance.getOperator().toString());
			Log.i("MySDK_Common", "Screens start up: " +  Settings.Instance.showOpeningScreen());
			intent.setClass(this, Class.forName(Settings.Instance.getOperator().getOpeningScreen()));
		}
		else 
		{
			Log.i("MySDK_Common", "MyStartActivity: Setting next activity to MySplashScreen");
			intent.setClass(this, Class.forName(Consts.Operators.None.getOpeningScreen()));
		}

		return intent;
	}

	private void launchNextIntent(Intent intent)
	{
		try
		{
			// Finishing first removes this activity from the back stack, so Back from the next
			// screen does not return here. Passing zero to overridePendingTransition suppresses
			// the transition animation.
			finish();
			startActivity(intent);
			overridePendingTransition(0, 0);
		}
		catch (ActivityNotFoundException anfe)
		{
			Log.e("MySDK_Common", "Failed to find next activity! Unable to continue.");
			anfe.printStackTrace();
			finish();
		}
	}
	
	/**
	 * Each requested permission is checked against the grant flag at the same index in
	 * requestedPermissionsFlags. If the manifest requests no permissions, requestedPermissions is
	 * null. The exception this raises is caught and an empty list is returned, so startup proceeds
	 * as if everything were granted.
	 */
	private List<String> getUngrantedPermissions()
	{
		List<String> ungrantedPermissions = new ArrayList<String>();
		
		try
		{
			PackageInfo info = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_PERMISSIONS);
			final int permissionsCount = info.requestedPermissions.length;
			for (int i = 0 ; i < permissionsCount ; i++ )
			{
				if ((info.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) == 0)
				{
					ungrantedPermissions.add(info.requestedPermissions[i]);
				}
			}
		}
		catch (Exception e)
		{
			Log.e("MySDK_Common", "Failed to get permissions info! Unable to request missing permissions.");
		}

		return ungrantedPermissions;
	}
	
	private void requestPermissions(List<String> permissionsToGrant)
	{
		ActivityCompat.requestPermissions(this, permissionsToGrant.toArray(new String[permissionsToGrant.size()]), REQUEST_PERMISSIONS_CODE);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull final int[] grantResults)
	{
		// Results for any other request code are ignored.
		if (requestCode == REQUEST_PERMISSIONS_CODE)
		{
			final int permissionsCount = permissions.length;
			for (int i = 0 ; i < permissionsCount ; i++ )
			{
				String permission = permissions[i];
				// Each result is only logged; a denial does not stop startup.
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
				{
					Log.w("MySDK_Common", "User didn't grant permission to " + permission);
				}
				else
				{
					Log.i("MySDK_Common", "User granted permission to " + permission);
				}
			}
			
			// Resumes the same startup sequence that onCreate skipped while waiting for the user.
			startApp();
			
			try
			{
				Intent intent = getNextActivityIntent();
				launchNextIntent(intent);
			}
			catch (ClassNotFoundException cnfe)
			{
				Log.e("MySDK_Common", "Could not load next Activity. " + cnfe.getLocalizedMessage());
				ExceptionHandler.HandleException(MyStartActivity.class.getName(), "onCreate", cnfe, true);
			}
			catch (Exception ex)
			{
				Log.e("MySDK_Common", "Mysterious Exception when loading next Activity. " + ex.getLocalizedMessage());
				ExceptionHandler.HandleException(MyStartActivity.class.getName(), "onCreate", ex, true);
			}
		}
	}
}
