import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The frame loop: update each frame, render and flush while repaintNeeded, then sleep out the
 * rest of the frame.
 */
public abstract class BaseCanvas extends GameCanvas implements Runnable
{
    public boolean repaintNeeded=true;
    public int backgroundColor=0x102040;

    private int frameTime=40;
    private boolean running=true;

    public BaseCanvas()
    {
        super(false);
    }

    public void setFrameRate(int fps)
    {
        frameTime=1000/fps;
    }

    public abstract void update();

    public abstract void render(Graphics g);

    public void run()
    {
        while(running)
        {
            long start=System.currentTimeMillis();

            try{
                update();

                if(repaintNeeded)
                {
                    render(getGraphics());
                    flushGraphics();
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            long rest=frameTime-(System.currentTimeMillis()-start);
            try{Thread.sleep((rest>1)?rest:1);}catch(Exception e){};
        }
    }

    /**
     * Ends the loop and lets the phone close the game.
     */
    public void exitGame()
    {
        running=false;
        GameMidlet.midlet.notifyDestroyed();
    }
}
