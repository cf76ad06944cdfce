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
     * Writes seven bytes in the order second, minute, hour, day, date, month, year.
     */
    public byte[] getBytes() {
        byte[] certif = new byte[7];
        certif[0] = second;
        certif[1] = minute;
        certif[2] = hour;
        certif[3] = day;
        certif[4] = date;
        certif[5] = month;
        certif[6] = year;
        return certif;
    }
}
