/*
 * Mutable static switches; WelcomeActivity reads needLogin to choose the has_login value it
 * writes.
 */
package com.elvoria.shuju;

public class AppConfig {
	public static boolean needLogin = true;
	public static boolean showVpnButton = false;
}
