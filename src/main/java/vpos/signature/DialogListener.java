/*
 * Callback contract whose single method hands implementers an untyped Object.
 */
package vpos.signature;

public interface DialogListener {
	
	public void refreshActivity(Object obj);
}
