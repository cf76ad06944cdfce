/*
 * Keeps a named list of Device objects without duplicates and sends group-wide commands to every
 * member. sendNetGroupCreate hands the whole list to each member, and sendIdentify sends each one
 * an identify call. setBypassTimer starts one shared Swing timer that counts a tick value down
 * every 50 ms and pushes it to the members. The timer stops once the count reaches zero.
 */
package ZaltaRen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ConcurrentModificationException;
import java.util.Vector;

import javax.swing.Timer;

public class NetGroup {
    private Vector<Device> devices;
    private String name;

    /**
     * Returns the first "netGroup_N", for N from 1 to 9999, that matches no group's toString; if
     * all are taken, "netGroup_9999" is returned anyway.
     */
    static public String generateName(Vector<NetGroup> netGroups) {
        String str = null;
        for (int i = 1; i < 10000; i++) {
            str = "netGroup_" + i;
            boolean err = false;
            if (!netGroups.isEmpty()) {
                for (NetGroup ng : netGroups) {
                    if (str.equals(ng.toString())) {
                        err = true;
                        break;
                    }
                }
            }
            if (!err)
                return str;
        }
        return str;
    }
    
    public NetGroup(String str) {
        devices = new Vector<Device>();
        name = str;
    }
    
    public void setName(String str) {
        name = str;
    }
    
    @Override
    public String toString() {
        return name;
    }
    
    public int size() {
        return devices.size();
    }
    
    public boolean addDevice(Device device) {
        // Rejects null and any device already present by equals; true only when the device is
        // appended.
        if (device != null && !(!devices.isEmpty() && devices.contains(device)))
            return devices.add(device);
        return false;
    }
    
    public boolean containsDevice(Device device) {
        if (device != null && !devices.isEmpty())
            return devices.contains(device);
        return false;
    }
    
    public boolean removeDevice(Device device) {
        if (device != null && !devices.isEmpty())
            return devices.remove(device);
        return false;
    }
    
    /**
     * True when devCont's id matches the only member, or when a member with another id reports via
     * linkDataCheckDevice that it knows devCont; members with the same id are otherwise skipped.
     */
    public boolean compareGroupDevices(Device devCont) {
        if (devCont != null && !devices.isEmpty()) {
            for (Device dev : devices) {
                if (dev.getId() == devCont.getId()) {
                    if (devices.size() == 1) {
                        return true;
                    }
                    continue;
                }
                if (dev.linkDataCheckDevice(devCont))
                    return true;
            }
        }
        return false;
    }

    public Vector<Device> getDeviceList() {
        return devices;
    }
    
    public void sendIdentify() {
        if (devices != null)
            for (Device dev : devices) {
                dev.sendIdentify((byte)0xff, (byte)0xff);
            }
    }

    /**
     * Each member receives the full list, itself included.
     */
    public void sendNetGroupCreate() {
        for (Device dev : devices) {
            dev.sendLinkData(devices);
        }
    }

    public void sendSyncNetGroup() {
        sendIdentify();
    }
    
    public void printDevices() {
        int cnt = 1;
        System.out.println(toString());
        for (Device lnk : devices) {
            System.out.println(" " + cnt + ". " + lnk.toString() + " - " + lnk.getId() + "/" + lnk.getIpAddr());
            cnt++;
        }
    }

    /**
     * Counts in 50 ms ticks: timBypass is the remaining count and timBypassTop the count set by
     * the last call.
     */
    private int timBypass = 0, timBypassTop = 0;
    private Timer bypassTimer;

    public void setBypassTimer(int t) {
        // Seconds to ticks, for example t=3 gives 3*1000/50 = 60.
        timBypass = t * 1000 / 50;
        timBypassTop = timBypass;
        try {
            for (Device dev : devices) {
                dev.setNetgroupBypassTimer(timBypass);
            }
        } catch (ConcurrentModificationException e) {
            System.err.println("NetGroup BypassTimer:\n" + e);
        }
        // The timer is built once; later calls only reset the counts and restart it if it stopped.
        if (bypassTimer == null) {
            bypassTimer = new Timer(50, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ev) {
                    // A tick that finds zero stops the timer but still pushes 0 to the members.
                    if (timBypass > 0)
                        timBypass--;
                    else
                        ((Timer)ev.getSource()).stop();
                    try {
                        boolean updated = false;
                        for (Device dev : devices) {
                            updated |= dev.updateNetgroupBypassTimer(timBypass);
                        }
                        // If no member reports an update, the count drops to 0 so the next tick
                        // stops the timer.
                        if (!updated) {
                            timBypass = 0;
                        }
                    } catch (ConcurrentModificationException e) {
                        System.err.println("NetGroup BypassTimer:\n" + e);
                    }
                }
            });
        }
        if (!bypassTimer.isRunning())
            bypassTimer.start();
    }
    
    /**
     * Truncates and adds 1: 59 ticks give 2950/1000 + 1 = 3 sec, and 0 ticks give 1 sec.
     */
    public String getBypassSec() {
        return (timBypass * 50 / 1000 + 1) + " sec";
    }
    
    public int getBypassTime() {
        return timBypass;
    }
    
    public int getBypassTimeTop() {
        return timBypassTop;
    }
}
