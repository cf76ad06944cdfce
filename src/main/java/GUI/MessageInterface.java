/*
 * Callbacks from the screens into the main window: error dialogs, the login state and weight unit
 * the screens read, tab focus, and the login and account actions.
 */
package GUI;

import ZaltaRen.Device;

/**
 * Callbacks from the screens into the main window.
 */
public interface MessageInterface
{
	public void devNotResponse(byte err, Device dev);
	public void devErrorMsg(String text);
	public boolean isLogin();
	public boolean getMeasure();
	public void setMeasure(boolean lbs);
	public void focusSetup(int module, int channel);
	public void actionEditNetGroups();
	public void actionLogin();
	public void actionLogout();
	public void actionChUser();
	public void actionChPasswd();
}
