/*
 * Mutable record: a 24-byte name buffer, an error flag byte, limits, warnings and weight.
 */
package ZaltaRen;

public class LoadcellGroup {
    public byte[] name;
    public byte errFlags;
    public int limitMax;
    public int limitMin;
    public int warnMax;
    public int warnMin;
    public int weight;

    public LoadcellGroup() {
        name = new byte[24];
    }
}
