import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet
{
    public static GameMidlet midlet;

    private GameScreen screen;

    public GameMidlet()
    {
        midlet=this;
    }

    /**
     * The first start creates the screen and its loop thread; every start shows it.
     */
    protected void startApp()
    {
        if(screen==null)
        {
            screen=new GameScreen();
            new Thread(screen).start();
        }

        Display.getDisplay(this).setCurrent(screen);
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
    }
}
