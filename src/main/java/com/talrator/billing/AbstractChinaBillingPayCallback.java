/*
 * Collects billing listeners and, when a billing result arrives, delivers it to every registered
 * listener on the game activity's UI thread. Results with code 1 are also posted as JSON to a
 * server URL on a background task first. The constructor seeds the list with one listener, and
 * addListener adds others. Subclasses supply getCallBack.
 */
package com.talrator.billing;

import android.os.AsyncTask;

import com.talrator.common.ExceptionHandler;
import com.talrator.common.HttpCaller;
import com.talrator.common.Log;
import com.talrator.common.Settings;

import java.util.ArrayList;

public abstract class AbstractChinaBillingPayCallback {

    /**
     * Iterated on the UI thread by launchResultReceived; addListener appends a listener only if
     * the list does not already contain it.
     */
    private ArrayList<IChinaBillingListener> listeners;


    public abstract Object getCallBack(String paramString1, String paramString2);

    public AbstractChinaBillingPayCallback(IChinaBillingListener billingListener) {
        this.listeners = new ArrayList<IChinaBillingListener>();

        this.listeners.add(billingListener);
    }

    public void addListener(IChinaBillingListener billingListener) {
        addUniqueListener(billingListener);
    }

    private void addUniqueListener(IChinaBillingListener billingListener) {
        if (!this.listeners.contains(billingListener))
            this.listeners.add(billingListener);
    }

    public void launchResultReceived(final BillingResult result) {
        // Only code 1 results are sent to the server log. Every result, including the code 2
        // failures built by the billing wrapper, still reaches the listeners below.
        if (result.getResultCode() == 1) {
            String json = Settings.Instance.getBillingResultJSON(result);

            String url = Settings.Instance.getBillingResultURL();

            new LogMessageSender().execute(json, url);
        }

        // Delivery goes through the game activity from Settings, so callers running on Timer or
        // MQTT threads can report results while listeners still run on the main thread.
        Settings.Instance.getGameMainActivity().runOnUiThread(new Runnable() {
            public void run() {
                for (IChinaBillingListener listener : AbstractChinaBillingPayCallback.this.listeners)
                    listener.onChinaBillingResult(result);
            }
        });
    }

    class LogMessageSender extends AsyncTask<String, Void, Void> {

        private Exception exception = null;

        /**
         * params[0] is the JSON body and params[1] the URL, matching the execute(json, url) order.
         * Any failure is logged and passed to ExceptionHandler and never rethrown, so listener
         * delivery does not depend on it.
         */
        protected Void doInBackground(String... params) {
            try {
                String data = params[0];
                String url = params[1];

                Log.i("MySDK_Billing", "Send billing result log url: " + url);
                Log.i("MySDK_Billing", "Send billing result log data: " + data);

                HttpCaller.makeRequest(url, data);

                Log.i("MySDK_Billing", "Billing result log data sent");
            } catch (Exception e) {
                this.exception = e;

                Log.e("MySDK_Billing", "Failure sending billing result JSON");
                ExceptionHandler.HandleException(LogMessageSender.class.getName(),
                        "doInBackground", e, true);
            }

            return null;
        }
   }
}
