package tallelix;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class TallelixFonts {
    /**
     * Ids accepted by getFontTallelix.
     */
    public final static int TallelixBold = 0, TallelixLight = 1, TallelixMedium = 2, TallelixSemiBold = 3, TallelixThin = 4;
    private Font fontTallelixBold;
    private Font fontTallelixLight;
    private Font fontTallelixMedium;
    private Font fontTallelixSemiBold;
    private Font fontTallelixThin;
    private URL fBold;
    private URL fLight;
    private URL fMedium;
    private URL fSemiBold;
    private URL fThin;
    
    public TallelixFonts() {
        // Relative names resolve inside the tallelix package.
        fBold = getClass().getResource("resources/Tallelix-Bold.ttf");
        fLight = getClass().getResource("resources/Tallelix-Light.ttf");
        fMedium = getClass().getResource("resources/Tallelix-Medium.ttf");
        fSemiBold = getClass().getResource("resources/Tallelix-SemiBold.ttf");
        fThin = getClass().getResource("resources/Tallelix-Thin.ttf");
        // An absent resource leaves its URL null, so createFont throws NullPointerException, which
        // escapes the constructor. A caught failure stops the sequence, leaving that font and all
        // later ones null.
        try {
            fontTallelixBold = createFont(fBold);
            fontTallelixLight = createFont(fLight);
            fontTallelixMedium = createFont(fMedium);
            fontTallelixSemiBold = createFont(fSemiBold);
            fontTallelixThin = createFont(fThin);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (FontFormatException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /** Reads the font and closes its stream, which Font.createFont leaves open. */
    private Font createFont(URL url) throws FontFormatException, IOException {
        try (InputStream in = url.openStream()) {
            return Font.createFont(Font.TRUETYPE_FONT, in);
        }
    }

    public Font getFontTallelix(int font, float size) {
        // Unknown ids return null. A font whose load failed throws NullPointerException here.
        switch(font) {
            case TallelixBold:
                return fontTallelixBold.deriveFont(size);
            case TallelixLight:
                return fontTallelixLight.deriveFont(size);
            case TallelixMedium:
                return fontTallelixMedium.deriveFont(size);
            case TallelixSemiBold:
                return fontTallelixSemiBold.deriveFont(size);
            case TallelixThin:
                return fontTallelixThin.deriveFont(size);
            default:
                return null;
        }
    }
}
