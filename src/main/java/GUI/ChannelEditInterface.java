/*
 * Callbacks, each keyed by a device id and a channel id, through which a channel, its name or one
 * of four checked flags is edited.
 */
package GUI;

public interface ChannelEditInterface
{
	public void editChannel(int devId, int channelId);
	public void editChannelName(int devId, int channelId);
	public void editChannelLimH(int devId, int channelId, boolean checked);
	public void editChannelLimL(int devId, int channelId, boolean checked);
	public void editChannelWarnH(int devId, int channelId, boolean checked);
	public void editChannelWarnL(int devId, int channelId, boolean checked);
}
