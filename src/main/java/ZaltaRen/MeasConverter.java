/*
 * Converts integer weights by fixed-point factors between kilograms and pounds, and parses weight
 * text, with failed parses giving 0.
 */
package ZaltaRen;

public class MeasConverter {
    /**
     * Scales by 2.2046 with one extra digit, then rounds it off: 100 becomes 2204600, then 2204,
     * stays below the rounding step, and yields 220; val times 22046 must fit an int.
     */
    public static int getLbs(int val) {
        val *= 22046;
        val /= 1000;
        
        // round to nearest on the last digit
        if ((val % 10) >= 5)
            val += 5;
        val /= 10;
        return val;
    }
    
    /**
     * Scales by 0.4536 with one extra digit: 220 becomes 997920, then 997, rounds up to 1002, and
     * yields 100.
     */
    public static int getKg(int val) {
        val *= 4536;
        val /= 1000;
        
        // round to nearest on the last digit
        if ((val % 10) >= 5)
            val += 5;
        val /= 10;
        return val;
    }
    
    /**
     * Any parse failure, including null or out-of-range text, yields 0.
     */
    public static short getShort(String str) {
        short val = 0;
        try {
            val = Short.parseShort(str);
        } catch (Exception e) {
        }
        return val;
    }
    
    public static int getInt(String str) {
        int val = 0;
        try {
            val = Integer.parseInt(str);
        } catch (Exception e) {
        }
        return val;
    }

    /**
     * In pound mode the text is read as pounds and converted to kilograms before narrowing to
     * short.
     */
    public static short getValueFromStr(String str, boolean measLbs) {
        short weight = 0;
        
        if (measLbs) {
            weight = getShort(str);
            weight = (short) getKg(weight);
        } else
            weight = getShort(str);

        return weight;
    }
    
    public static int getIntValueFromStr(String str, boolean measLbs) {
        int weight = 0;
        
        if (measLbs) {
            weight = getInt(str);
            weight = getKg(weight);
        } else
            weight = getInt(str);

        return weight;
    }
    
    /**
     * Takes kilograms and renders pounds when measLbs is set, otherwise the number unchanged.
     */
    public static String getValueStr(int wgh, boolean measLbs) {
        String s = "";
        
        if (measLbs) {
            wgh = getLbs(wgh);
            s += wgh;
        } else {
            s += wgh;
        }

        return s;
    }
}
