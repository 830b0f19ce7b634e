/*
 * Checks that the MIDlet reaches its main menu and that Storage round-trips a record.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class GameMidletTest
{
    @Test
    public void startReachesMainMenu() throws Exception
    {
        Phone.boot();
        Object screen=Phone.get(GameMidlet.midlet,"screen");
        // Waits at most 100 polls of 50 ms for state 0.
        for(int i=0;(i<100)&&(((Integer)Phone.get(screen,"state")).intValue()!=0);i++)
            Thread.sleep(50);
        assertEquals(0,((Integer)Phone.get(screen,"state")).intValue());
        assertEquals(0,((Menu)Phone.get(screen,"menu")).type);
    }

    @Test
    public void storageRoundTrip()
    {
        Phone.boot();
        assertNull(Storage.read("nothing"));
        Storage.write("rt",new byte[]{1,2});
        // The second write replaces the first record rather than adding one.
        Storage.write("rt",new byte[]{3});
        assertArrayEquals(new byte[]{3},Storage.read("rt"));
    }
}
