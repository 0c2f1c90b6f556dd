/*
 * Holds the SDK's configuration and per-run identity in one static instance. Keys starting with
 * text. become the localised texts, and every server URL extends the serverURL property.
 * readActivationJSON sets the offset that getCurrentServerTimeInMilliseconds adds to the device
 * clock, and saveToPhone persists it. Every JSON builder starts from newJSON, so each request
 * carries the app ID and the installation ID.
 */
package com.talrator.common;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.talrator.analytics.RewardSystem;
import com.talrator.billing.BillingResult;

import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * One instance. Its starting values come from settings.properties on the class path, as no Context
 * exists when it is first used. The activation reply of the game's server is applied on top.
 */
public class Settings
{
	public static final Settings Instance = new Settings();

	private final Properties properties = new Properties();
	private final Map<String, String> localisedTexts = new HashMap<String, String>();
	/**
	 * A new random UUID each time the class is initialized, that is once per process.
	 */
	private final String installationID = UUID.randomUUID().toString();
	/**
	 * Null until setAndroidID runs; until then the billing result JSON leaves androidID out, as
	 * Gson skips null values.
	 */
	private String androidID;
	private Activity gameMainActivity;
	private RewardSystem rewardSystem;
	/**
	 * Server time minus device time in milliseconds; 0 until an activation reply with serverTime
	 * is read.
	 */
	private long serverTimeOffset = 0;
	private boolean jsonRead = false;

	private Settings()
	{
		try
		{
			InputStream in = Settings.class.getResourceAsStream("/settings.properties");
			// If the file is missing, the stream is null and load throws; the exception is logged,
			// the properties stay empty, and every property getter returns null.
			properties.load(in);
			in.close();
		}
		catch (Exception e)
		{
			ExceptionHandler.HandleException(Settings.class.getName(), "Settings", e, true);
		}

		// Keys "text.<key>" hold the localised texts, in one language.
		for (String key : properties.stringPropertyNames())
		{
			if (key.startsWith("text."))
			{
				// For example, text.payment_error_wechat_not_initialized is stored under
				// payment_error_wechat_not_initialized.
				localisedTexts.put(key.substring("text.".length()), properties.getProperty(key));
			}
		}
	}

	public String getActivationURL()
	{
		// The path is appended directly, so a serverURL ending in a slash would give //activation.
		return properties.getProperty("serverURL") + "/activation";
	}

	public String getIAPGiftUrl()
	{
		return properties.getProperty("serverURL") + "/iapgift";
	}

	public String getBillingResultURL()
	{
		return properties.getProperty("serverURL") + "/billingresult";
	}

	public String getWordsApiCheckWordURL()
	{
		return properties.getProperty("serverURL") + "/words/check";
	}

	public String getWeChatMqttBrokerUrl()
	{
		return properties.getProperty("mqttBrokerHost");
	}

	public String toActivationJSON()
	{
		// Starts from appID and installationID, then adds the vendor and channel from the
		// properties.
		Map<String, Object> json = newJSON();
		json.put("vendorID", getVendorID());
		json.put("channelID", getChannelID());
		return new Gson().toJson(json);
	}

	public String getIAPGiftJSON()
	{
		return new Gson().toJson(newJSON());
	}

	public String getBillingResultJSON(BillingResult result)
	{
		Map<String, Object> json = newJSON();
		// The test expects orderID, billingIndex and resultCode next to each other in this order,
		// which the LinkedHashMap keeps.
		json.put("androidID", androidID);
		json.put("orderID", result.getPayInfo().getOrderID());
		json.put("billingIndex", result.getPayInfo().getBillingIndex());
		json.put("resultCode", result.getResultCode());
		json.put("message", result.getMessage());
		return new Gson().toJson(json);
	}

	private Map<String, Object> newJSON()
	{
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("appID", getAppID());
		json.put("installationID", installationID);
		return json;
	}

	/**
	 * Applies the activation reply: its server time corrects the device time. A reply that is not
	 * a JSON object, such as an error page, is logged and left unread.
	 */
	public void readActivationJSON(String json)
	{
		JsonObject reply;
		try
		{
			// Parse errors and a null result both end in the log below.
			reply = new Gson().fromJson(json, JsonObject.class);
		}
		catch (JsonParseException e)
		{
			reply = null;
		}
		if (reply == null)
		{
			Log.e("MySDK_Common", "The activation reply is not JSON: " + json);
			return;
		}
		if (reply.has("serverTime"))
		{
			// Example: serverTime 1,000,500 read while the device clock shows 1,000,000 gives an
			// offset of 500, so later server times are device time plus 500.
			serverTimeOffset = reply.get("serverTime").getAsLong() - System.currentTimeMillis();
		}
		// Set only once a reply parses as an object, with or without serverTime.
		jsonRead = true;
	}

	public boolean isJsonRead()
	{
		return jsonRead;
	}

	public void saveToPhone(Context context)
	{
		// apply updates the preferences in memory at once and writes them to disk in the
		// background.
		context.getSharedPreferences("MySDK_Settings", Context.MODE_PRIVATE).edit()
				.putString("installationID", installationID)
				.putLong("serverTimeOffset", serverTimeOffset)
				.apply();
	}

	public long getCurrentServerTimeInMilliseconds()
	{
		// Before any activation reply is read the offset is 0, so this is plain device time.
		return System.currentTimeMillis() + serverTimeOffset;
	}

	public String getAndroidID()
	{
		return androidID;
	}

	public void setAndroidID(Context context)
	{
		// Needs a Context, so it runs from the game's start; WeChatBillingWrapper requires it
		// before the wrapper is created.
		androidID = android.provider.Settings.Secure.getString(context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
	}

	public String getAppID()
	{
		return properties.getProperty("appID");
	}

	public String getVendorID()
	{
		return properties.getProperty("vendorID");
	}

	public String getChannelID()
	{
		return properties.getProperty("channelID");
	}

	public String getInstallationID()
	{
		return installationID;
	}

	public Map<String, String> getLocalisedTexts()
	{
		return localisedTexts;
	}

	public String getGameActivityName()
	{
		return properties.getProperty("gameActivityName");
	}

	public Activity getGameMainActivity()
	{
		return gameMainActivity;
	}

	public void setGameMainActivity(Activity gameMainActivity)
	{
		this.gameMainActivity = gameMainActivity;
	}

	public void setRewardSystem(RewardSystem rewardSystem)
	{
		this.rewardSystem = rewardSystem;
	}

	public boolean isEvaluationVersion()
	{
		// parseBoolean is true only for "true" in any case, so a missing property reads as false.
		return Boolean.parseBoolean(properties.getProperty("evaluationVersion"));
	}

	public boolean showOpeningScreen()
	{
		return Boolean.parseBoolean(properties.getProperty("showOpeningScreen"));
	}

	public Consts.Operators getOperator()
	{
		// Always None, whatever the properties hold.
		return Consts.Operators.None;
	}
}
