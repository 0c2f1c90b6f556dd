/*
 * Holds one word's verdict, filled by Gson from the JSON keys word and valid.
 */
package com.talrator.common.wordsapi;

import com.google.gson.annotations.SerializedName;

public class WordsApiSingleResult
{

	@SerializedName("word")
	private String word;

	/**
	 * Stays false when the key is absent, since Gson leaves the field at its default.
	 */
	@SerializedName("valid")
	private boolean valid;

	public boolean isValid()
	{
		return valid;
	}

	@Override
	public String toString()
	{
		return "{\"word\": " + word + ", \"valid\": " + valid + "}";
	}

}
