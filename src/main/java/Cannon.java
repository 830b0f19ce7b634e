import javax.microedition.lcdui.Graphics;
// SKELETON, to be replaced
public class Cannon
{
    public static int side;
    public static int timer;
    public static int delay;
    public static boolean fired;
    public static boolean spawned;
    public static boolean satedRunOver;
    public Cannon(int index) {}
    public void reset() {}
    public void setTarget(int x, int y) {}
    public void update() {}
    public void render(Graphics g) {}
    public int getX() { return 0; }
    public int getY() { return 0; }
    public int getWidth() { return 0; }
    public int getHeight() { return 0; }
    public int getState() { return -1; }
    public void setState(int s) {}
    public static void spawn() {}
}
