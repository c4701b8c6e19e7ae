/*
 * Single-method callback interface that hands an implementer a string tag when it is invoked.
 */
package bingo.jmt.webview.utils;

public interface WebViewJavaScriptFunction {
	void onJsFunctionCalled(String tag);
}
