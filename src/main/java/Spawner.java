import javax.microedition.lcdui.Graphics;
// SKELETON, to be replaced
public class Spawner
{
    public int index;
    public boolean done;
    public boolean spawnSated;
    public void setType(int t) {}
    public void tick() {}
    public void trigger() {}
    public void render(Graphics g) {}
}
