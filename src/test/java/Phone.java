import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the real GameMidlet in MicroEmulator once per JVM, with the RMS in memory and the suite's
 * attributes, and gives tests their own GameScreen to drive frame by frame.
 */
public class Phone
{
    private static Graphics g;

    public static synchronized void boot()
    {
        if(GameMidlet.midlet!=null)  return;

        Headless.main(new String[]{"--rms","memory","--appclassloader","system",
                                   "--propertiesjad","src/main/midlet.mf","GameMidlet"});
        for(int i=0;(GameMidlet.midlet==null)&&(i<100);i++)
            try{Thread.sleep(50);}catch(Exception e){};
        g=Image.createImage(176,220).getGraphics();
    }

    /** A fresh screen, not started: the test runs its frames. */
    public static GameScreen game()
    {
        boot();
        return new GameScreen();
    }

    /** One frame as BaseCanvas.run does it. */
    public static void frame(GameScreen s)
    {
        s.update();
        if(s.repaintNeeded)  s.render(g);
    }

    public static void frames(GameScreen s, int n)
    {
        for(int i=0;i<n;i++)  frame(s);
    }

    /** Presses a key and runs frames until it is taken. */
    public static void press(GameScreen s, int key)
    {
        s.keyPressed(key);
        for(int i=0;(i<100)&&(((Integer)get(s,"key")).intValue()!=-144);i++)  frame(s);
        frame(s);
    }

    public static Object get(Object o, String name)
    {
        try{
            return field(o.getClass(),name).get(o);
        }
        catch(Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    public static void set(Object o, String name, Object value)
    {
        try{
            field(o.getClass(),name).set(o,value);
        }
        catch(Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    private static Field field(Class c, String name) throws Exception
    {
        for(;c!=null;c=c.getSuperclass())
        {
            try{
                Field f=c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            }
            catch(NoSuchFieldException e)
            {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
