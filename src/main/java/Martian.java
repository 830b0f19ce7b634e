import javax.microedition.lcdui.Graphics;
// SKELETON, to be replaced
public class Martian
{
    public static boolean alarm;
    public static boolean sort;
    public int layer;
    public int facing;
    public boolean flagged;
    public Martian(int index) {}
    public void reset() {}
    public int getX() { return 0; }
    public int getY() { return 0; }
    public int getWidth() { return 0; }
    public int getHeight() { return 0; }
    public void setPosition(int x, int y) {}
    public int getState() { return 0; }
    public void setState(int s) {}
    public void setAnimFrame(int f) {}
    public void update() {}
    public void render(Graphics g) {}
    public static void startAlarm() {}
    public static void updateAlarm() {}
}
