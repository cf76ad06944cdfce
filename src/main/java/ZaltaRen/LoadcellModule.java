/*
 * Mutable record of a module: name buffer, error bytes, relay ints, four channel slots, a
 * certification time, power, battery and version numbers.
 */
package ZaltaRen;

public class LoadcellModule {
    /**
     * One mask per bit: l0 to l3 cover the low nibble and h0 to h3 the high nibble of a flag byte.
     */
    public final static byte ErrMask_l0 = 0x01;
    public final static byte ErrMask_l1 = 0x02;
    public final static byte ErrMask_l2 = 0x04;
    public final static byte ErrMask_l3 = 0x08;
    public final static byte ErrMask_h0 = 0x10;
    public final static byte ErrMask_h1 = 0x20;
    public final static byte ErrMask_h2 = 0x40;
    public final static byte ErrMask_h3 = (byte)0x80;
    public byte[] name;
    public byte errLim, errWarn;
    public int rele_setup;
    public int rele_status;
    public LoadcellChannel[] channel;
    public DevRealTime certif;
    public int power;
    public int battStatus;
    public int verMajor;
    public int verMinor;
    
    public LoadcellModule() {
        name = new byte[24];
        errLim = 0;
        errWarn = 0;
        // Only the array is created; all four channel entries stay null until assigned.
        channel = new LoadcellChannel[4];
    }
}
