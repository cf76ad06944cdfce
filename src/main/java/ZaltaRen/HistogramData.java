/*
 * Pairs a timestamp with an array of short values.
 */
package ZaltaRen;

public class HistogramData {
    public DevRealTime rtc;
    public short[] data;
}
