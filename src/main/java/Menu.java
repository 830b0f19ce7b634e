import javax.microedition.lcdui.Graphics;
// SKELETON, to be replaced
public class Menu
{
    public int type;
    public int transition;
    public Menu(int width, int height) {}
    public void setEnabled(int item, boolean on) {}
    public void rebuild() {}
    public int choice() { return 0; }
    public void setConfirm(boolean next) {}
    public void adjust(boolean down) {}
    public boolean changed() { return false; }
    public void draw(Graphics g) {}
}
