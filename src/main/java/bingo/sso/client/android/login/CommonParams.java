/*
 * Static mutable values shared process-wide; login reads RANDOM_CODE and PAGE_KEY.
 */
package bingo.sso.client.android.login;

public class CommonParams {
	public static String RANDOM_CODE="";
	public static int TIME = 0;
	public static String PAGE_KEY;
	public static String THIRD_PARTY_ID="";
}
