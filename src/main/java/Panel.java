import javax.microedition.lcdui.Graphics;
// SKELETON, to be replaced
public class Panel
{
    public static void draw(Graphics g, int x, int y, int w, int h) {}
}
