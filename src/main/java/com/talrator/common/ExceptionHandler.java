/*
 * Writes a failure to the error log under the tag MySDK_Exception as Class.method failed:
 * exception, with the stack trace added on request.
 */
package com.talrator.common;

public class ExceptionHandler
{
	/**
	 * Logs which class and method failed, with the exception, and its stack trace when asked.
	 */
	public static void HandleException(String className, String methodName, Exception e, boolean logStackTrace)
	{
		Log.e("MySDK_Exception", className + "." + methodName + " failed: " + e
				+ (logStackTrace ? "\n" + android.util.Log.getStackTraceString(e) : ""));
	}
}
