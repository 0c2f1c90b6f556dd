/*
 * Holds a Gson-mapped words array; getWords returns an empty array, never null, when none is set.
 */
package com.talrator.common.wordsapi;

import com.google.gson.annotations.SerializedName;

public class WordsApiMultipleResult
{
	
	@SerializedName("words")
	private String[] words;
	
	public String[] getWords()
	{
		if(words == null)
		{
			return new String[0];
		}
		return words;
	}
	
	public void setWords(String[] words)
	{
		this.words = words;
	}

}
