import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * One of six visitor slots. States: -1 free, 0 appearing at the teleport, 1-3 walking down
 * (1 + the Martian row it is passing), 4 at the bed, 5 sated in the bed (not drawn), 6 running
 * to the spawner. A visitor walks straight down its teleport's lane through rows 0 and 1, turns
 * to the middle lane through row 2 and stops in the bed, so it passes over the Martians' homes.
 * Frames of /img/cannon.png (20x20 each): 0-1 appearing, 2-3 walking, 4 at the bed, 5-6 running.
 */
public class Cannon
{
    public static int side;
    public static int timer;
    public static int delay;
    public static boolean fired;
    public static boolean spawned;
    public static boolean satedRunOver;

    private static final int W=20;
    private static final int H=20;
    private static final int EVERY=40;   // frames between visitors, plus delay
    private static final int APPEAR=12;  // frames in state 0
    private static final int BED=16;     // frames in state 4
    private static final int WALK=2;     // px a frame
    private static final int RUN=4;
    private static final int SHOT=8;     // frames between shots: SHOT plus 0..SHOT-1
    private static final int ROW1=118;   // feet line of Martian rows 1 and 2
    private static final int ROW2=152;
    private static final int MID=78;     // x of the middle lane and the bed
    private static final int TURN=100;   // y where the side lanes turn to the middle
    private static final int BEDY=160;
    private static Image img;
    private static Random rnd=new Random();

    private int x,y;
    private int tx,ty;
    private int state=-1;
    private int t;
    private int shot;
    private int facing;

    public Cannon(int index)
    {
        if(img==null)
        {
            try{
                img=Image.createImage("/img/cannon.png");
            }
            catch(Exception e)
            {
                System.out.println("Exception during creating cannon image");
            }
        }
    }

    public void reset()
    {
        state=-1;
        t=0;
    }

    public void setTarget(int nx, int ny)
    {
        tx=nx;
        ty=ny;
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

    public int getState()
    {
        return state;
    }

    public void setState(int s)
    {
        state=s;
        t=0;

        if(s==0)
        {
            x=tx;
            y=ty;
            facing=Sprite.TRANS_NONE;
        }
        else if(s==1)
        {
            shot=SHOT/2+Math.abs(rnd.nextInt())%SHOT;
        }
    }

    public void update()
    {
        t++;

        switch(state)
        {
            case 0:
                if(t>=APPEAR)  setState(1);
            break;

            case 1:
            case 2:
            case 3:
                if(y<TURN)
                    moveTo(x,TURN,WALK);
                else
                    moveTo(MID,BEDY,WALK);

                if((x==MID)&&(y==BEDY))
                {
                    setState(4);
                    break;
                }

                state=(y+H>=ROW2)?3:((y+H>=ROW1)?2:1);

                shot--;
                if(shot<=0)
                {
                    fired=true;
                    shot=SHOT+Math.abs(rnd.nextInt())%SHOT;
                }
            break;

            case 4:
                if(t>=BED)  setState(5);
            break;

            case 6:
                moveTo(tx,ty,RUN);
                if((x==tx)&&(y==ty))
                {
                    satedRunOver=true;
                    reset();
                }
            break;
        }
    }

    public void render(Graphics g)
    {
        int f;

        if((img==null)||(state<0)||(state==5))  return;

        switch(state)
        {
            case 0:  f=(t/3)%2;  break;
            case 4:  f=4;  break;
            case 6:  f=5+(t/2)%2;  break;
            default: f=2+(t/4)%2;  break;
        }

        try{
            g.drawRegion(img,f*W,0,W,H,facing,x,y,Graphics.TOP|Graphics.LEFT);
        }
        catch(Exception e)
        {
            System.out.println("Exception during drawing cannon frame "+f);
        }
    }

    public static void spawn()
    {
        timer++;
        if(timer>=EVERY+delay)
        {
            timer=0;
            spawned=true;
        }
    }

    // steps toward (px,py) by at most d on each axis
    private void moveTo(int px, int py, int d)
    {
        int dx=Math.max(-d,Math.min(d,px-x));

        if(dx!=0)  facing=(dx<0)?Sprite.TRANS_MIRROR:Sprite.TRANS_NONE;
        x+=dx;
        y+=Math.max(-d,Math.min(d,py-y));
    }
}
