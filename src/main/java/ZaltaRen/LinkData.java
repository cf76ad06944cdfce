/*
 * Stores a link byte, an id, a six-byte MAC and a cached Device.
 */
package ZaltaRen;

public class LinkData {
    public int ID;
    public byte link;
    public byte[] mac;
    public Device dev;

    public LinkData() {
        mac = new byte[6];
        dev = null;
    }

    /**
     * A changed ID resets dev to null; mac must have at least six bytes, copied into the own
     * array.
     */
    public void setLinkData(byte link, int ID, byte[] mac) {
        this.link = link;
        if (this.ID != ID) {
            this.ID = ID;
            dev = null;
        }
        for (int i = 0; i < 6; i++)
            this.mac[i] = mac[i];
    }
}
