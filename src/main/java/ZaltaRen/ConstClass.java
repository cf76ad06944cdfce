/*
 * Holds two shared text colors and parses a dotted decimal string into a short scaled by 100.
 */
package ZaltaRen;

import java.awt.Color;

public class ConstClass {
    public final static Color ColorEditText = Color.RED;
    public final static Color ColorText = Color.BLACK;
    
    /**
     * "3.5" gives 300 + 5*10 = 350 and "3.05" gives 305; text without exactly one dot returns 0,
     * and non-numeric parts throw.
     */
    public static short getShortComma(String strNm) {
        String[] args = strNm.split("\\.");
        short val = 0;
        if (args.length == 2) {
            val = Short.valueOf(args[0]);
            val *= 100;
            short val10 = Short.valueOf(args[1]);
            if (!args[1].startsWith("0") && val10 < 10)
                val10 *= 10;
            val += val10;
        }
        return val;
    }
}
