package com.talrator.common.wordsapi;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.talrator.common.ExceptionHandler;
import com.talrator.common.Log;
import com.talrator.common.MyPhoneInfo;
import com.talrator.common.Settings;
import com.unity3d.player.UnityPlayer;

/**
 * Contains api for words.<br>
 * Create the class with an instance of {@link IWordsApiCallback} and it will receive update of the results.
 *
 */
public class WordsApi
{

	/**
	 * SuccessCode, no error. The word was valid.
	 */
	public static final int SUCCESS_CODE = 0;
	
	/**
	 * Error code. The data received are invalid
	 */
	public static final int ERROR_CODE_INCORRECT_JSON = 1;
	
	/**
	 * Error code. The word is not valid
	 */
	public static final int ERROR_CODE_WORD_NOT_VALID = 2;
	
	/**
	 * Error code. No all words have been loaded
	 */
	public static final int ERROR_CODE_WORDS_NOT_LOADED = 3;
	
	/**
	 * Error code. Server not available
	 */
	public static final int ERROR_CODE_SERVER_NOT_AVAILABLE = 4;
	
	/**
	 * Error code. Unauthorized
	 */
	public static final int ERROR_CODE_UNAUTHORIZED = 5;
	
	/**
	 * Error code. Internet is not available
	 */
	public static final int ERROR_CODE_NO_INTERNET = 6;	
	
	/**
	 * Error code. Unknown error
	 */
	public static final int ERROR_CODE_UNKNOWN_ERROR = 7;
	
	private String[] allWords;
	private IWordsApiCallback callback;	
	
	
	/**
	 * The constructor of the class. 
	 * 
	 * @param callback The callback to be called by the class with the results
	 */
	public WordsApi(IWordsApiCallback callback)
	{
		this.callback = callback;
		

	}
	
	
	
	/**
	 * Checks if the given word is a valid word
	 * 
	 * @param act The application context
	 * @param word The word to validate
	 */
	public void checkWord(Activity act, String word)
	{
		Log.i("MySDK_WordsAPI", "Entering checkWord()");
		// This fires before any check, so it runs even when the result is an immediate no-internet
		// error.
		callback.onCheckWord();
		
		// This stops only when both checks report no connection. If either one succeeds, the
		// request goes ahead.
		if(!MyPhoneInfo.hasInternetConnection(act.getApplicationContext()) && !MyPhoneInfo.hasFastInternetConnection(act.getApplicationContext()))
		{
			callback.onCheckWordResultReceived(ERROR_CODE_NO_INTERNET, "No internet connection detected. Could not validate word.");
			return;
		}
		

		// The word is JSON-encoded so quotes and backslashes are escaped. For example, a"b is sent
		// as {"word": "a\"b"}.
		try
		{
			new DataConn(){
				@Override
				protected void onPostExecute(String result)
				{
					// Null and the two literal strings are status markers, not JSON. They must be
					// tested before parsing.
					if(result == null)
					{
						callback.onCheckWordResultReceived(ERROR_CODE_UNKNOWN_ERROR, DataConn.ErrorMessage); 
					}
					else if("SERVER_NOT_AVAILABLE".equals(result))
					{
						callback.onCheckWordResultReceived(ERROR_CODE_SERVER_NOT_AVAILABLE, "Server not available"); 
					}
					else if("UNAUTHORIZED_401".equals(result))
					{
						callback.onCheckWordResultReceived(ERROR_CODE_UNAUTHORIZED, "Unauthorized"); 
					}					
					else
					{
						// Gson returns null for empty input and throws for a body that is not JSON,
						// such as an error page. Both are handled below.
						WordsApiSingleResult apiResult;
						try
						{
							apiResult = new Gson().fromJson(result, WordsApiSingleResult.class);
						}
						catch (JsonParseException e)
						{
							apiResult = null;
						}
						if(apiResult == null)
						{
							Log.e("MySDK_WordsAPI", "Parsing the result json failed. Result json was: " + result);
							callback.onCheckWordResultReceived(ERROR_CODE_INCORRECT_JSON, "Parsing the result json failed.");
							return;
						} 
						else
						{
							Log.i("MySDK_WordsAPI", apiResult.toString());
							if(apiResult.isValid())
							{
								callback.onCheckWordResultReceived(SUCCESS_CODE, "Word valid");
							}
							else
							{
								callback.onCheckWordResultReceived(ERROR_CODE_WORD_NOT_VALID, "Word not valid");
							}
						}
					}
				}
			}.execute("{\"word\": " + new Gson().toJson(word) + "}" , Settings.Instance.getWordsApiCheckWordURL(), "true");
		} 
		catch (Exception e) 
		{
			ExceptionHandler.HandleException(WordsApi.class.getName(), "checkWord", e, true);
			// Any exception while starting the request is reported as a JSON error.
			callback.onCheckWordResultReceived(ERROR_CODE_INCORRECT_JSON, "Incorrect JSON");
		}
	}
	
	
	/***
	 * Gets if a words is a valid word
	 * @param context The activity context
	 * @param gameObject The Unity game object that receives the result
	 * @param callback The callback to be called with the result
	 * @param word The word to be validated
	 */
    @Deprecated
	public static void checkWordUnity(Context context, final String gameObject, final String callback, String word)
	{
		Log.i("MySDK_Unity", "Entering checkWordUnity()");
        // The context must be an Activity, or the cast throws. A null context casts to null
        // without error.
        final Activity act = (Activity)context;
		
		IWordsApiCallback unityCallback = new IWordsApiCallback()
		{
			@Override
			public void onCheckWordResultReceived(final int result, final String message)
			{
				// With an activity, the Unity message is sent on the UI thread. Without one, it is
				// sent on the calling thread.
				if(act != null)
				{
					act.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							// The payload is "code:message", for example "2:Word not valid".
							UnityPlayer.UnitySendMessage(gameObject, callback, result + ":" + message);
						}
					});
				}
				else
				{
					UnityPlayer.UnitySendMessage(gameObject, callback, result + ":" + message);
				}				
			}

			@Override
			public void onCheckWord() {

			}
		};				
		
        WordsApi api = new WordsApi(unityCallback);
		api.checkWord(act, word);
	}	

}
