/*
 * Mutable record of a channel's fields; only the 24-byte name buffer is allocated, and every int
 * starts at zero.
 */
package ZaltaRen;

public class LoadcellChannel {
    public byte[] name;
    public int group;
    public int type;
    public int tCap;
    public int tMax;
    public int tMin;
    public int motor;
    public int motCap;
    public int limitMax;
    public int limitMin;
    public int warnMax;
    public int warnMin;
    public int zero;
    public int weight;
    public int adc;
    public int localMax;

    public LoadcellChannel() {
        name = new byte[24];
    }
}
