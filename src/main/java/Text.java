import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Screen text in the phone's own small font, in one light colour.
 */
public class Text
{
    private static Font font=Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);

    public static void draw(Graphics g, String s, int x, int y)
    {
        g.setFont(font);
        g.setColor(0xe8f0ff);
        g.drawString(s,x,y,Graphics.TOP|Graphics.LEFT);
    }

    public static int width(String s)
    {
        return font.stringWidth(s);
    }

    public static int height()
    {
        return font.getHeight();
    }
}
