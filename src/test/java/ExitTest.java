/*
 * Boots the game, waits for the main menu, then drives the exit confirmation through keyPressed.
 */
import static org.junit.Assert.*;

import org.junit.Test;

import org.microemu.MIDletBridge;

/**
 * Confirming Exit on the running game ends its loop and closes the MIDlet.
 */
public class ExitTest
{
    @Test
    public void exitClosesTheGame() throws Exception
    {
        Phone.boot();
        GameScreen screen=(GameScreen)Phone.get(GameMidlet.midlet,"screen");
        // Polls state at most 100 times, 50 ms apart, until the menu is ready.
        for(int i=0;(i<100)&&(((Integer)Phone.get(screen,"state")).intValue()!=0);i++)
            Thread.sleep(50);

        int[] keys={-3,-5,-6};
        for(int i=0;i<keys.length;i++)
        {
            screen.keyPressed(keys[i]);
            // The pause gives the screen's own loop thread time between keys.
            Thread.sleep(500);
        }

        assertEquals(Boolean.FALSE,Phone.get(screen,"running"));
        assertNotSame(GameMidlet.midlet,MIDletBridge.getCurrentMIDlet());
    }
}
