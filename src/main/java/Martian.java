import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A Martian at its home on the field. States: 0 asleep, 1 awake (warned), 2 and 6 lost (an
 * animation, then home asleep), 3 hiding while the alarm lasts, 5 the game-over pose.
 * Frames of /img/martian.png (24x24 each): 0-1 asleep, 2-3 awake, 4-5 hiding, 6-14 lost by
 * state 2 and 16-24 by state 6 (from 6+layer or 16+layer in steps of 3), 25-26 game over.
 */
public class Martian
{
    public static boolean alarm;
    public static boolean sort;
    public int layer;
    public int facing;
    public boolean flagged;

    private static final int W=24;
    private static final int H=24;
    // x, y, layer of the six homes: lanes x 28, 76, 124, rows y 60, 94, 128
    private static final int[][] homes={{76,128,2},{28,94,1},{124,94,1},
                                        {76,60,0},{28,60,0},{124,60,0}};
    private static final int ALARM=44;  // 2 s at 22 fps
    private static final int DUCK=4;    // how far hiding lowers it
    private static final int STEP=4;    // frames per step of the lost animation
    private static int alarmTime;
    private static Image img;

    private int hx,hy;
    private int x,y;
    private int state;
    private int frame;
    private int t;

    public Martian(int index)
    {
        hx=homes[index][0];
        hy=homes[index][1];
        layer=homes[index][2];
        x=hx;
        y=hy;

        if(img==null)
        {
            try{
                img=Image.createImage("/img/martian.png");
            }
            catch(Exception e)
            {
                System.out.println("Exception during creating martian image");
            }
        }
    }

    public void reset()
    {
        setPosition(hx,hy);
        state=0;
        frame=0;
        t=0;
        flagged=false;
        facing=Sprite.TRANS_NONE;
    }

    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }

    public int getWidth()
    {
        return W;
    }

    public int getHeight()
    {
        return H;
    }

    public void setPosition(int nx, int ny)
    {
        if(ny!=y)  sort=true;
        x=nx;
        y=ny;
    }

    public int getState()
    {
        return state;
    }

    /**
     * A warning (1) wakes only a sleeping Martian: one hiding, lost or in the game-over pose
     * stays as it is. Any other state clears the player's flag.
     */
    public void setState(int s)
    {
        if((s==1)&&(state!=0))  return;

        state=s;
        t=0;
        if(s!=1)  flagged=false;

        switch(s)
        {
            case 0:
                frame=0;
                setPosition(hx,hy);
            break;

            case 1:
                frame=2;
            break;

            case 3:
                frame=4;
                setPosition(hx,hy+DUCK);
            break;

            case 5:
                frame=25;
            break;
        }
    }

    public void setAnimFrame(int f)
    {
        frame=f;
    }

    public void update()
    {
        t++;

        switch(state)
        {
            case 0:
                frame=(t/12)%2;
            break;

            case 1:
                frame=2+(t/4)%2;
            break;

            case 3:
                if(!alarm)
                    setState(0);
                else
                    frame=4+(t/6)%2;
            break;

            case 2:
            case 6:
                if(t%STEP==0)
                {
                    if(t>=STEP*3)
                        reset();
                    else
                        frame+=3;
                }
            break;

            case 5:
                frame=25+(t/6)%2;
            break;
        }
    }

    public void render(Graphics g)
    {
        if(img==null)  return;

        try{
            g.drawRegion(img,frame*W,0,W,H,facing,x,y,Graphics.TOP|Graphics.LEFT);
        }
        catch(Exception e)
        {
            System.out.println("Exception during drawing martian frame "+frame);
        }
    }

    public static void startAlarm()
    {
        alarm=true;
        alarmTime=ALARM;
    }

    public static void updateAlarm()
    {
        if(alarmTime>0)  alarmTime--;
        if(alarmTime==0)  alarm=false;
    }
}
