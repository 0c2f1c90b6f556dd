/*
 * Shared enums: the single game store for viewMoreGames, and operators that each name the class of
 * their opening screen.
 */
package com.talrator.common;

public class Consts
{
	public enum GameStore
	{
		TalraTor
	}

	public enum Operators
	{
		None("com.talrator.common.MySplashScreen");

		private final String openingScreen;

		Operators(String openingScreen)
		{
			this.openingScreen = openingScreen;
		}

		/**
		 * @return The class name of the operator's opening screen.
		 */
		public String getOpeningScreen()
		{
			return openingScreen;
		}
	}
}
