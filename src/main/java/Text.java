import javax.microedition.lcdui.Graphics;
// SKELETON, to be replaced
public class Text
{
    public static void draw(Graphics g, String s, int x, int y) {}
    public static int width(String s) { return 0; }
    public static int height() { return 0; }
}
