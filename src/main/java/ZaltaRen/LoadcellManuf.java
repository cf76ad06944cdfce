/*
 * Mutable record with two 32-byte text buffers and integer zero and max values.
 */
package ZaltaRen;

public class LoadcellManuf {
    public byte[] manufacturer;
    public byte[] product;
    public int zero;
    public int max;

    public LoadcellManuf() {
        manufacturer = new byte[32];
        product = new byte[32];
    }
}
