import javax.microedition.lcdui.Graphics;

/**
 * A filled box with a frame, drawn behind text.
 */
public class Panel
{
    public static void draw(Graphics g, int x, int y, int w, int h)
    {
        g.setColor(0x203870);
        g.fillRect(x,y,w,h);
        g.setColor(0x90b0f0);
        g.drawRect(x,y,w-1,h-1);
    }
}
