/*
 * Runs an in-app payment over MQTT. initializeApp starts vendor billing, builds the connector, and
 * arranges for everything to close when the game activity is destroyed. doBilling validates common
 * and biller-specific requirements, records an IAPPaymentStatus under the order ID, and installs
 * connection, subscription and message listeners (partly supplied by subclasses) before opening
 * the connection. Outcomes go back through the payment callback: checkConfirmations reports code 1
 * once both the vendor SDK and the server have confirmed, while paymentFailed, timeouts and lost
 * connections report code 2. A shared Timer drives timeouts, which compare an order's status with
 * the status it had when the countdown started.
 */
package com.talrator.billing;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.talrator.common.Consts;
import com.talrator.common.ExceptionHandler;
import com.talrator.common.Log;
import com.talrator.common.MyMqttConnector;
import com.talrator.common.MyMqttConnector.MqttPaymentStatus;
import com.talrator.common.MyPhoneInfo;
import com.talrator.common.Settings;
import com.talrator.services.utils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

abstract class AbstractMqttBillingWrapper implements IBillingWrapper {
	public static final String TALRATOR_SERVER_VALIDATION_SUCCESS = "SUCCESS";
	public static final String TALRATOR_SERVER_VALIDATION_FAIL = "FAIL";
	public static final String TALRATOR_SERVER_VALIDATION_UNDECIDED = "UNDECIDED";
	public static final String TALRATOR_SERVER_VALIDATION_CANCEL = "CANCEL";
	public static final String TALRATOR_SERVER_VALIDATION_NOTINIT = "NOT_INITIALIZED";
	
	/**
	 * The broker URL and the personal topic are read from Settings when an instance is
	 * constructed, so Settings.Instance must already be populated before a subclass is created.
	 */
	protected String mqttHost = Settings.Instance.getWeChatMqttBrokerUrl();
	protected String mqttPort = "1883";
	protected String mqttPersonalTopic = "players/"+Settings.Instance.getAndroidID();
	protected String mqttPublishTopic = "billings";
	protected HashMap<String, BillingPoint> billingPoints;
	/**
	 * Keyed by order ID. An entry exists from doBilling until the payment succeeds or fails.
	 * Timeouts and lost connections use its absence to tell a finished payment from a pending one.
	 */
	protected HashMap<String, IAPPaymentStatus> currentIaps = new HashMap<String, IAPPaymentStatus>(1);
	/**
	 * Shared by every countdown. close() and checkConfirmations cancel and null it, and
	 * startTimeOutCountdown recreates it because a cancelled Timer accepts no new tasks.
	 */
	protected Timer timer = new Timer();
	protected MyMqttConnector connector;
	
	/**
	 * Progress of one order. The payment succeeds only once both the vendor flag and the server
	 * flag are set (see checkConfirmations), while paymentStatus is what timeouts compare against.
	 */
	protected class IAPPaymentStatus {
		private boolean vendorSDKConfirmed = false;
		private boolean talraTorConfirmed = false;
		private String orderID = "";
		private MqttPaymentStatus paymentStatus = MqttPaymentStatus.None;
		
		public IAPPaymentStatus(String orderID) {
			this.orderID = orderID;
		}
		
		public MqttPaymentStatus getPaymentStatus() {
			return paymentStatus;
		}
		
		public void setPaymentStatus(MqttPaymentStatus paymentStatus) {
			this.paymentStatus = paymentStatus;
		}
		
		public String getOrderID() {
			return orderID;
		}
		
		public void setOrderID(String orderID) {
			this.orderID = orderID;
		}
		
		public boolean isVendorSDKConfirmed() {
			return vendorSDKConfirmed;
		}
		
		public void setVendorSDKConfirmed(boolean vendorSDKConfirmed) {
			this.vendorSDKConfirmed = vendorSDKConfirmed;
		}
		
		public boolean isTalraTorConfirmed() {
			return talraTorConfirmed;
		}
		
		public void setTalraTorConfirmed(boolean talraTorConfirmed) {
			this.talraTorConfirmed = talraTorConfirmed;
		}
	}
	
	abstract String getBillerName();
	/**
	 * A method that checks if payment is OK to proceed in scope of payment type.
	 * @return String for payment error or empty string if approved to proceed.
	 */
	abstract String checkIfOkToContinuePaymentPaymentSpecificRequirements();
	/**
	 * Method for initialize vendor billing.
	 */
	abstract void initBilling(Activity activity	);
	
	/**
	 * Payload of the billing initialisation message.
	 */
	abstract Map<String, Object> getBillingInitialisationMessagePayload(PayInfo payInfo);
	
	/**
	 * MQTT connection action listener.
	 */
	abstract IMqttActionListener getConnectionActionListener(final PayInfo payInfo,
			final AbstractChinaBillingPayCallback payCallback);
	
	abstract IMyMqttCallback getMyMqttCallback();
	
	abstract IMyMqttActionListener getMySubcribtionActionListener();
	
	@Override
	public int isMusicEnabled() {
		return 2;
	}
	
	@Override
	public void initializeApp(final Activity activity) {
		// Register close method to activity close event
				activity.getApplication().registerActivityLifecycleCallbacks(
						new Application.ActivityLifecycleCallbacks() {
							@Override
							public void onActivityStopped(
									Activity activity) {}
							
							@Override
							public void onActivityStarted(
									Activity activity) {}
							
							@Override
							public void onActivitySaveInstanceState(
									Activity activity,
									Bundle outState) {}
							
							@Override
							public void onActivityResumed(
									Activity activity) {}
							
							@Override
							public void onActivityPaused(
									Activity activity) {}
							
							@Override
							public void onActivityDestroyed(
									final Activity currentActivity) {
								
								// Only destroying the activity whose class name matches the
								// configured game activity triggers close(); other activities of
								// the application are ignored.
								if (currentActivity
										.getClass()
										.getName()
										.equals(Settings.Instance
												.getGameActivityName())) {

									close();
								}
							}
							
							@Override
							public void onActivityCreated(
									Activity activity,
									Bundle savedInstanceState) {}
						});
		
		// The connector is created here, and doBilling dereferences it, so initializeApp must run
		// before any payment.
		initBilling(activity);
		initMyMqttConnector();
	}
	
	@Override
	public void deinitializeBilling() {
		
	}
	
	@Override
	public void doBilling(PayInfo payInfo, final AbstractChinaBillingPayCallback payCallback) {
		
		// Stays empty if the checks pass, so a later MqttException is reported with an empty
		// message.
		String errMsg = "";
		
		try {
			Activity activity = (Activity) payInfo.getContext();
			
			// Check common requirements
			errMsg = checkIfOkToContinuePaymentCommonRequirements(payInfo);
			// Biller-specific checks run only when the common ones pass, so when both would fail
			// the dialog lists only the common errors.
			if (errMsg == null || "".equals(errMsg)) {
				// Check payment processor specific requirements
				errMsg = checkIfOkToContinuePaymentPaymentSpecificRequirements();
			}
			if (errMsg != null && !"".equals(errMsg)) {
				Log.e("MySDK_Billing", errMsg);
				
				if (activity != null) {
					StaticHelper.showInfoDialog(activity, errMsg, Settings.Instance.getLocalisedTexts().get("dialog_title_payment_error"));
				}
				
				// Code 2 marks failure. No entry has been put in currentIaps yet, so nothing else
				// tracks this order.
				payCallback.launchResultReceived(new BillingResult(payInfo, 2, errMsg));
				return;
			}
			
			// Save payment status
			this.currentIaps.put(payInfo.getOrderID(), new IAPPaymentStatus(payInfo.getOrderID()));
			// All three listeners capture this payInfo and payCallback, so each doBilling call
			// rebinds the shared connector to the newest payment before the connection opens.
			this.connector.setConnectionActionListener(getConnectionActionListener(payInfo, payCallback));
			this.connector.setSubcribtionActionListener(getSubcribtionActionListener(payInfo, payCallback, getMySubcribtionActionListener()));
			this.connector.setMqttCallback(getMqttCallback(payInfo, payCallback, getMyMqttCallback()));
			this.connector.openConnection(payInfo.getContext());
			
		} catch (MqttException e) {
			ExceptionHandler.HandleException(AbstractMqttBillingWrapper.class.getName(),
					"doBilling", e, true);
			
			// Closes the connector and reports code 2 so the caller is not left waiting for a
			// connection that failed to open.
			if (connector != null) {
				this.connector.closeConnection();
			}
			
			payCallback.launchResultReceived(new BillingResult(payInfo, 2, errMsg));
		}
	}
	
	/**
	 * Converts price string to price in fens.
	 * @param price Price in Chinese yuans.
	 * @return Price in Chinese fens.
	 */
	protected int getPriceInFens(String price) {
		Log.i("MySDK_Billing", "Going to convert IAP price to fens. Price: " + price);
		
		// Keeps only digits and dots. For example, "6.00 yuan" becomes "6.00", and then 600 fens.
		// A price with no digits, or with two dots, makes the BigDecimal constructor throw
		// NumberFormatException.
		price = price.replaceAll("[^0-9.]", "");
		Log.i("MySDK_Billing", "Convert IAP price to fens. Step 1, remove extra characters. Price: " + price);
		
		BigDecimal priceBigDecimal = new BigDecimal(price);
		Log.i("MySDK_Billing", "Convert IAP price to fens. Step 2, make price BigDecimal value. Price: " + priceBigDecimal);
		
		priceBigDecimal = priceBigDecimal.multiply(new BigDecimal(100));
		Log.i("MySDK_Billing", "Convert IAP price to fens. Step 3, multiply BigDecimal value by 100. Price: " + priceBigDecimal);
		
		// intValue drops any fraction of a fen. For example, "0.995" times 100 gives 99.5, which
		// becomes 99.
		int fens = priceBigDecimal.intValue();
		Log.i("MySDK_Billing", "Convert IAP price to fens. Step 4, convert BigDecimal to int. Price: " + fens);
		
		return fens;
	}
	
	protected PaymentData getInitializationMessage(PayInfo payInfo) {
		// Relies on the billing-point check in doBilling; with a null billing point,
		// getPriceInFens(billingPoint.getPrice()) throws NullPointerException.
		BillingPoint billingPoint = this.getBillingPoint(payInfo.getBillingIndex());
		
		// Stamps the message with server time rather than device time, formatted with a time-zone
		// offset.
		String date = utils.getDate(Settings.Instance.getCurrentServerTimeInMilliseconds(),
				"yyyy-MM-dd HH:mm:ssZ");
		
		return new PaymentData(getBillerName(),
				Settings.Instance.getAndroidID(),
				payInfo.getOrderID(),
				Settings.Instance.getAndroidID(),
				payInfo.getBillingIndex(),
				getPriceInFens(billingPoint.getPrice()),
				date,
				Settings.Instance.getAppID(),
				Settings.Instance.getVendorID(),
				Settings.Instance.getInstallationID(),
				Settings.Instance.getChannelID(),
				"mysdk",
				payInfo.getCustomID(),
				payInfo.getExtraInfo());
	}
	
	/**
	 * The MQTT client ID is the Android ID, the same value that ends the personal topic.
	 */
	protected void initMyMqttConnector() { 		
		// Initialize MQTT connector
		this.connector = new MyMqttConnector(this.mqttHost,  
				this.mqttPort, 
				Settings.Instance.getAndroidID());
	} 
	
	/**
	 * Each key is a localized message, and its value is true when that check failed. Failed
	 * messages are joined as "* message" lines. For example, no internet and no billing point give
	 * two lines, in HashMap order, which is unspecified. Returns "" when nothing failed, and null
	 * values count as passed.
	 */
	protected String checkErrors(HashMap<String, Boolean> preparedChecks) {
		String errMsg = "";

		for (String key : preparedChecks.keySet()) {
			if (preparedChecks.get(key) != null && preparedChecks.get(key)) {
				if (!"".equals(errMsg)) {
					errMsg += "\n";
				}

				errMsg += "* " + key;
			}
		}
		return errMsg;
	}
	
	protected String checkIfOkToContinuePaymentCommonRequirements(PayInfo payInfo) {
		Activity activity = (Activity) payInfo.getContext();

		// Get billing point
		BillingPoint billingPoint = this.getBillingPoint(payInfo.getBillingIndex());
		
		// Checks whose localized texts are equal share one key, and the last value put wins.
		HashMap<String, Boolean> preparedChecks = new HashMap<String, Boolean>();

		// Null activity check
		preparedChecks.put(Settings.Instance.getLocalisedTexts()
				.get("payment_error_no_activity_in_payinfo"),
				activity == null);

		// Internet connection check
		boolean noInternetFail = !MyPhoneInfo.hasInternetConnection(activity);
		preparedChecks.put(Settings.Instance.getLocalisedTexts()
				.get("payment_error_no_internet"), noInternetFail);

		// Billing point check
		boolean billingPointNotSetFail = billingPoint == null;
		preparedChecks
				.put(Settings.Instance.getLocalisedTexts()
						.get("payment_error_no_billing_point"),
						billingPointNotSetFail);

		return this.checkErrors(preparedChecks);
	}
	
	@Override
	public BillingPoint getBillingPoint(String billingPointIndex) {
		// Returns null when no map is set or it is empty, which the common check reports as a
		// missing billing point.
		if (this.billingPoints != null && this.billingPoints.size() >= 1) {
			return this.billingPoints.get(billingPointIndex);
		}
		return null;
	}
	
	@Override
	public void setBillingPoints(HashMap<String, BillingPoint> billingPoints) {
		this.billingPoints = billingPoints;
	}
	
	@Override
	public void onPause(Context activity) {

	}
	
	@Override
	public void onResume(Context activity) {

	}
	
	@Override
	public void viewMoreGames(Context context, Consts.GameStore storeType) {
		Log.w("MySDK_Billing", "Calling viewMoreGames with unsupported Game Store "
				+ storeType.toString());
	}
	
	@Override
	public void viewMoreGames(Context context) {
		// Defaults to the TalraTor store, which the overload above only logs as unsupported.
		this.viewMoreGames(context, Consts.GameStore.TalraTor);
	}
	
	@Override
	public void exit(Context context, TalraTorExitCallback talraTorExitCallback) {

		try {
			Activity activity = (Activity) context;
			// A context that is not an Activity fails the cast here and is only logged, so no exit
			// dialog appears.
			StaticHelper.showMySDKExitConfirmDialog(activity, talraTorExitCallback.getTalraTorCallback());
		} catch (Exception e) {
			Log.w("MySDK_Billing", "Unable to launch confirm exit dialog. "
					+ "Please make sure parameter 'context' is current Activity.");
			ExceptionHandler.HandleException(AbstractMqttBillingWrapper.class.getName(),
					"exit", e, true);
		}
    }
	
	/**
	 * Cancels every pending timeout and drops the timer, then closes the connector. Entries in
	 * currentIaps are left as they are.
	 */
	protected void close() {
		if (this.timer != null) {
			this.timer.cancel();
			// After cancel, purge removes the cancelled tasks from the queue and returns how many
			// there were, for the log line.
			int nrTasks = this.timer.purge();
			this.timer = null;
			
			Log.i("MySDK_Billing", "AbstractMqttBillingWrapper: Cancelled and purged " + nrTasks + " scheduled tasks.");
		}
		
		if (this.connector != null) {
			this.connector.close();
		}
	}
	
	@Override
	public void checkUncompletedPayment(PayInfo payInfo, final AbstractChinaBillingPayCallback payCallback, boolean showMessageDialog) {
		// Reports code 2 with an empty message. paymentFailed routes here when the vendor has
		// confirmed but the server has not.
		payCallback.launchResultReceived(new BillingResult(payInfo, 2, ""));
	}
	
	/**
	 * period is in milliseconds, and the task fires once. originalStatus is the status the order
	 * must still have at expiry for the timeout to count as a failure.
	 */
	public void startTimeOutCountdown(int period, final PayInfo payInfo, final AbstractChinaBillingPayCallback payCallback,
			final MqttPaymentStatus originalStatus) {
		if (this.timer == null) {
			this.timer = new Timer();
		}
		this.timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Log.i("MySDK_Billing", "Timeout for IAP " + payInfo.getOrderID());				
				// Runs on the Timer's thread, not the UI thread.
				checkMessageStatus(payInfo, payCallback, originalStatus);
			}
		}, period);
    };
    
    protected void checkMessageStatus(PayInfo payInfo, AbstractChinaBillingPayCallback payCallback, MqttPaymentStatus originalStatus) {
    	// Orders that already succeeded or failed have been removed from currentIaps, so a late
    	// timeout for them does nothing.
    	if (!this.currentIaps.containsKey(payInfo.getOrderID())) {
    		Log.i("MySDK_Billing", "Checking timeout for IAP " + payInfo.getOrderID() 
    				+ ", but IAP is already completed.");
    		
    		return;
    	}
    	
    	String errMsg = "";
    	
    	if (this.currentIaps.containsKey(payInfo.getOrderID())) {
    		IAPPaymentStatus iapStatus = this.currentIaps.get(payInfo.getOrderID());
    		
    		if (iapStatus != null) {
    			MqttPaymentStatus paymentStatus = iapStatus.getPaymentStatus();
    			
    			if (paymentStatus == null) {
    				errMsg = "Payment issue!!! Payment status is not set!"
    						+ " TalraTor developer: Check payment module implementation!";
    			}
    			
    			else if (paymentStatus.equals(originalStatus)) {
    				errMsg = "Payment timeout! Payment '" + payInfo.getOrderID() 
    						+ "' status is " + paymentStatus.name();
    			}
    		}
    	}
    	
    	if (!errMsg.isEmpty()) {
    		this.paymentFailed(payInfo, payCallback, errMsg);
    	}    	
    }
    
    protected void paymentFailed(PayInfo payInfo, AbstractChinaBillingPayCallback payCallback, String errMsg) {
    	Log.w("MySDK_Billing", errMsg);
    	
    	// Without a callback no one can be told. Without payInfo the callback still receives code
    	// 2.
    	if (payInfo == null || payCallback == null) {
    		Log.i("MySDK_Billing", "AbstractMqttBillingWrapper, paymentFailed: "
    				+ "payInfo or payCallback was null.");
    		
    		if (payCallback != null) {
    			payCallback.launchResultReceived(new BillingResult(payInfo, 2, errMsg));
    		}
    		
    		return;
    	}
    	
    	IAPPaymentStatus iap = this.currentIaps.get(payInfo.getOrderID());
    	
    	if (iap == null) {
    		Log.i("MySDK_Billing", "AbstractMqttBillingWrapper, paymentFailed: "
    				+ "Iap was null.");
    		
    		payCallback.launchResultReceived(new BillingResult(payInfo, 2, errMsg));
    		
    		return;
    	}
    	
    	if (this.connector == null) {
    		Log.i("MySDK_Billing", "AbstractMqttBillingWrapper, paymentFailed: "
    				+ "connector was null.");
    		
    		payCallback.launchResultReceived(new BillingResult(payInfo, 2, errMsg));
    		
    		return;
    	}
    	
    	// When the vendor has confirmed but the server has not, the order is handed to
    	// checkUncompletedPayment instead of failing outright. Its entry and the connection stay
    	// open in that case.
    	if (iap.getPaymentStatus().equals(MqttPaymentStatus.Paying)
    			&& iap.isVendorSDKConfirmed() 
    			&& !iap.isTalraTorConfirmed()) {
    		this.checkUncompletedPayment(payInfo, payCallback, true);
    	}
    	
    	else {
    		// Otherwise the order is forgotten and the connection closed before listeners receive
    		// code 2.
    		this.currentIaps.remove(payInfo.getOrderID());
    		this.connector.closeConnection();
    		
    		payCallback.launchResultReceived(new BillingResult(payInfo, 2, errMsg));
    	}
	}
    
    MqttCallback getMqttCallback(final PayInfo payInfo, final AbstractChinaBillingPayCallback payCallback,
    		final IMyMqttCallback myCallback) {
    	return new MqttCallback() {
    		@Override
    		public void connectionLost(Throwable cause) {
    			Log.i("MySDK_Billing", "Mqtt callback: connectionLost");
    			
    			if (cause != null) {
    				cause.printStackTrace();
    			} else {
    				Log.i("MySDK_Billing", "Mqtt callback: Throwable was null.");
    			}

    			// Only a pending order fails on connection loss; after success or failure its
    			// entry is already gone.
    			if (AbstractMqttBillingWrapper.this.currentIaps.containsKey(payInfo.getOrderID())) {
    				paymentFailed(payInfo, payCallback, "Mqtt Connection was lost.");	
    			}
    		}
    		
    		@Override
    		public void messageArrived(String topic, MqttMessage msg)
    				throws Exception {
    			// Message handling belongs to the subclass callback, which receives this payment's
    			// payInfo and payCallback.
    			myCallback.mqttMessageArrived(topic, msg, payInfo, payCallback);
    		}
    		
    		@Override
    		public void deliveryComplete(IMqttDeliveryToken deliveryToken) {
    			Log.i("MySDK_Billing", "Mqtt callback: deliveryComplete");
    			
    			try {
    				Log.i("MySDK_Billing", "Mqtt callback, deliveryComplete: "
    						+ "IMqttDeliveryToken message is " + deliveryToken.getMessage());
    				
    			} catch (MqttException e) {
    				ExceptionHandler.HandleException(
        					AbstractMqttBillingWrapper.class.getName(),
        					"getSubcribtionActionListener", e, true);
    				e.printStackTrace();
    			}
    		}
    	};
    }
    
    /**
     * After subscribing, enables buffering while disconnected and lets the subclass listener
     * publish the initialization message. MQTT or encoding errors there become paymentFailed with
     * a descriptive message.
     */
    IMqttActionListener getSubcribtionActionListener(final PayInfo payInfo, final AbstractChinaBillingPayCallback payCallback,
    		final IMyMqttActionListener subActList) {
    	return new IMqttActionListener() {

			@Override
			public void onSuccess(IMqttToken token) {
				// Subcribe success
				Log.i("MySDK_Billing", "Subcribed successfully to topic " 
						+ AbstractMqttBillingWrapper.this.mqttPersonalTopic);
				
				Log.i("MySDK_Billing", 
						"Going to publish payment initialization message at topic '" + mqttPublishTopic + "'");
				
				try {
					// Set MQTT options to buffer messages if disconnected
					connector.setDisconnectedBufferOptions();
					subActList.onSuccess(token, payInfo, payCallback);
				} catch (MqttException e) {
					ExceptionHandler.HandleException(
        					AbstractMqttBillingWrapper.class.getName(),
        					"getSubcribtionActionListener", e, true);
					
					String errMsg = "MqttException when trying to publish payment initialization message.";
					paymentFailed(payInfo, payCallback, errMsg);
				} catch (UnsupportedEncodingException e) {
					ExceptionHandler.HandleException(
        					AbstractMqttBillingWrapper.class.getName(),
        					"getSubcribtionActionListener", e, true);
					String errMsg = "UnsupportedEncodingException when trying to publish payment initialization message.";
					paymentFailed(payInfo, payCallback, errMsg);
				}
			}
			
			@Override
			public void onFailure(IMqttToken token, Throwable t) {
				if (t != null) {
					t.printStackTrace();
				} else {
					String unknown = "No additional info about Failure "
							+ "(Throwable was null) - Unable to print stack trace.";

					String errMsg = "Failed to subscribe to personal topic. " + unknown;
					paymentFailed(payInfo, payCallback, errMsg);
				}
			}
    	};
    }
    
    /**
     * Call after either side confirms. With both confirmed, it cancels the timer, forgets the
     * order, closes the connection and reports code 1. With only the vendor confirmed, it starts a
     * countdown. With only the server confirmed, it waits.
     */
    public void checkConfirmations(PayInfo payInfo, AbstractChinaBillingPayCallback payCallback) {
		IAPPaymentStatus iapStatus = this.currentIaps.get(payInfo.getOrderID());
		
		if (iapStatus != null) {
			Log.i("MySDK_Billing", "AbstractMqttBillingWrapper, checkConfirmations: TalraTor: " + iapStatus.isTalraTorConfirmed() + ", Vendor: " + iapStatus.isVendorSDKConfirmed());
			if (iapStatus.isTalraTorConfirmed() && iapStatus.isVendorSDKConfirmed()) {
				if (timer != null) {
					// Cancels the whole shared Timer, including countdowns for any other order.
					timer.cancel();
					timer = null;
				}

				this.currentIaps.remove(payInfo.getOrderID());
				this.connector.closeConnection();
				
				payCallback.launchResultReceived(new BillingResult(payInfo, 1, ""));
			} else if (!iapStatus.isTalraTorConfirmed() && iapStatus.isVendorSDKConfirmed()) {
				Log.i("MySDK_Billing", "AbstractMqttBillingWrapper, checkConfirmations: " + getBillerName()
				+ " confirmed payment. Start countdown for timeout with TalraTor confirmation.");
				// Trace: if the status is still Paying after 10000 ms, checkMessageStatus calls
				// paymentFailed, which finds the vendor confirmed and the server not, and calls
				// checkUncompletedPayment.
				this.startTimeOutCountdown(10000, payInfo, payCallback, MqttPaymentStatus.Paying);
			}
		}
	}
}
