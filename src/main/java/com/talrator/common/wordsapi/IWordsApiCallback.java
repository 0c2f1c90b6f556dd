/*
 * Word-check callbacks: a start notice, then a result code with a message.
 */
package com.talrator.common.wordsapi;

/**
 * Implemented by the game to receive the results of {@link WordsApi}.
 */
public interface IWordsApiCallback
{
	void onCheckWord();

	void onCheckWordResultReceived(int result, String message);
}
