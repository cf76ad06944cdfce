/*
 * Holds calendar and clock fields, one byte each.
 */
package ZaltaRen;

public class DevRealTime {
    public byte second;
    public byte minute;
    public byte hour;
    public byte day;        // day in week
    public byte date;       // day in month
    public byte month;
    public byte year;

    public DevRealTime() {
    }

    /**
     * Packs second, minute, hour, weekday, date, month, year in that order into a new seven-byte
     * array.
     */
    public byte[] getBytes() {
        byte[] bytes = new byte[7];
        bytes[0] = second;
        bytes[1] = minute;
        bytes[2] = hour;
        bytes[3] = day;
        bytes[4] = date;
        bytes[5] = month;
        bytes[6] = year;
        return bytes;
    }
}
