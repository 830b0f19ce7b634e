/*
 * Plays five short WAV sounds one at a time and vibrates the phone, each gated by soundOn or
 * vibraOn. load builds a prefetched player per id once. play then starts, rewinds or stops those
 * players and remembers the last id it started.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Sounds: 0 menu click, 1 warning, 2 hit, 3 sated, 4 level done.
 */
public class Sound
{
    public static boolean soundOn=true;
    public static boolean vibraOn=true;

    /**
     * Slot i holds /snd/i.wav; a slot whose loading failed stays null, and play ignores that id.
     */
    private Player[] players=new Player[5];
    private int playing=-1;

    public void load()
    {
        for(int i=0;i<5;i++)
        {
            try{
                players[i]=Manager.createPlayer(getClass().getResourceAsStream("/snd/"+i+".wav"),
                                                "audio/x-wav");
                players[i].realize();
                players[i].prefetch();
            }
            catch(Throwable e)
            {
                players[i]=null;
                System.out.println("No sound "+i+": "+e.getMessage());
            }
        }
    }

    /**
     * With start, plays sound id when soundOn: an interrupting sound stops the one playing, any
     * other is dropped while one plays. Without start, stops sound id.
     */
    public void play(boolean start, int id, boolean interrupt)
    {
        try{
            if(!start)
            {
                if(players[id]!=null)  players[id].stop();
                return;
            }

            if((!soundOn)||(players[id]==null))  return;

            // playing keeps the last started id after that sound ends, so the player's state
            // decides whether a sound is still running.
            if((playing>=0)&&(players[playing].getState()==Player.STARTED))
            {
                if(!interrupt)  return;
                players[playing].stop();
            }

            // Rewind so that a replayed sound starts from its beginning.
            players[id].setMediaTime(0);
            players[id].start();
            playing=id;
        }
        catch(Throwable e)
        {
            System.out.println("No sound "+id+": "+e.getMessage());
        }
    }

    public static void vibrate(int ms)
    {
        if(vibraOn)
            Display.getDisplay(GameMidlet.midlet).vibrate(ms);
    }
}
