package com.fendetro.utils;

import android.util.Patterns;

/**
 * Checks what the user typed before it is sent. Surrounding spaces are ignored, as the screens
 * trim the text they send.
 */
public class Validator
{
	public static boolean isValidEmail(String email)
	{
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}

	/**
	 * From 6 to 20 characters, with no white space: the limits of the registration and login
	 * screens.
	 */
	public static boolean isValidPassword(String password)
	{
		return password != null && password.length() >= 6 && password.length() <= 20 && !password.matches(".*\\s.*");
	}
}
