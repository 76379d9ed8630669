/*
 * Single-method callback interface, onRefresh, taking no arguments and returning nothing.
 */
package pelbezo.common;

public interface OnRefreshListener {
	
	void onRefresh();
}
