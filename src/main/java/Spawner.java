import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The spawner at its point of Levels.spawnLevel. It calls one sated visitor over every CALL
 * frames and ends the level when QUOTA visitors have reached it. Frames of /img/spawner.png
 * (24x24 each): 0-3, a loop.
 */
public class Spawner
{
    public int index;
    public boolean done;
    public boolean spawnSated;

    private static final int QUOTA=8;
    private static final int CALL=30;
    private static Image img;

    private int count;
    private int t;

    public void setType(int type)
    {
        index=type;
        count=0;
        t=0;
        done=false;
        spawnSated=false;

        if(img==null)
        {
            try{
                img=Image.createImage("/img/spawner.png");
            }
            catch(Exception e)
            {
                System.out.println("Exception during creating spawner image");
            }
        }
    }

    public void tick()
    {
        t++;
        if(t%CALL==0)  spawnSated=true;
    }

    public void trigger()
    {
        count++;
        if(count>=QUOTA)  done=true;
    }

    public void render(Graphics g)
    {
        if(img==null)  return;

        try{
            g.drawRegion(img,((t/4)%4)*24,0,24,24,0,
                         Levels.spawnLevel[index][0],Levels.spawnLevel[index][1],
                         Graphics.TOP|Graphics.LEFT);
        }
        catch(Exception e)
        {
            System.out.println("Exception during drawing spawner");
        }
    }
}
