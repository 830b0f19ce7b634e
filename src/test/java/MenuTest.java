/*
 * Builds a fresh GameScreen through Phone for each test, drives it with key codes and single
 * frames, and reads fields by name to check the menu's type and choice and the stored options,
 * scores and game record. Statics survive between tests, so setup resets them and empties the
 * stored records first.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/**
 * The menu screens, driven through GameScreen's own key handling.
 */
public class MenuTest
{
    private GameScreen s;

    @Before
    public void start()
    {
        Phone.boot();
        Storage.write("game",new byte[0]);
        Storage.write("options",new byte[0]);
        Storage.write("scores",new byte[0]);
        HighScores.load();
        Sound.soundOn=true;
        Sound.vibraOn=true;
        GameScreen.complexity=1;
        s=Phone.game();
        idle();
    }

    /** Runs frames until the menu waits for input again. */
    private void idle()
    {
        // Bounded at 100 frames, so a screen that never returns to state 0 ends the wait.
        for(int i=0;(i<100)&&(state()!=0);i++)
            Phone.frame(s);
    }

    private int state()
    {
        return ((Integer)Phone.get(s,"state")).intValue();
    }

    private Menu menu()
    {
        return (Menu)Phone.get(s,"menu");
    }

    private void key(int k)
    {
        Phone.press(s,k);
        idle();
    }

    /** Steps right to the item and selects it. */
    private void open(int item)
    {
        while(menu().choice()!=item)
            key(-4);
        key(-5);
    }

    @Test
    public void mainMenuStepsOverEnabledItems()
    {
        assertEquals(0,menu().choice());
        key(-4);
        assertEquals(1,menu().choice());
        // Forward and then back leaves the choice where it was.
        key(GameScreen.KEY_NUM6);
        key(GameScreen.KEY_NUM4);
        assertEquals(1,menu().choice());
        key(-3);
        key(-3);
        // no game to go on: Continue (7) is skipped both ways
        assertEquals(6,menu().choice());
        // From 6, one step forward skips the disabled 7 and wraps to 0.
        key(-4);
        assertEquals(0,menu().choice());

        // the slide runs for some frames, then input is taken again
        s.keyPressed(-4);
        Phone.frame(s);
        assertTrue(menu().transition>0);
        assertEquals(1,state());
        idle();
        assertEquals(0,menu().transition);
    }

    @Test
    public void continueGoesOnWithTheSavedLevel()
    {
        // A saved game record enables item 7, so one step back from 0 lands on it.
        Storage.write("game",new byte[]{3,7,104});
        s=Phone.game();
        idle();
        key(-3);
        assertEquals(7,menu().choice());
        key(GameScreen.KEY_NUM5);
        assertEquals(3,((Integer)Phone.get(s,"level")).intValue());
        assertEquals(1000,((Integer)Phone.get(s,"score")).intValue());
        // Runs up to ten frames for the game to reach state 4.
        for(int i=0;(i<10)&&(state()!=4);i++)
            Phone.frame(s);
        assertEquals(4,state());
    }

    @Test
    public void optionsFlipAndStaySaved()
    {
        open(1);
        assertEquals(1,menu().type);
        key(GameScreen.KEY_NUM5);
        assertFalse(Sound.soundOn);
        key(-2);
        // -2 moved the cursor to the vibration row, so this flip turns vibration off.
        key(-6);
        assertFalse(Sound.vibraOn);
        // Stepping back twice from row 1 wraps through 0 to 2, the complexity row.
        key(-1);
        key(-1);
        key(-5);
        assertEquals(2,GameScreen.complexity);
        // a changed complexity makes Continue restart the level
        assertEquals(Boolean.TRUE,Phone.get(s,"canResume"));
        key(-7);
        assertEquals(0,menu().type);

        // Set the opposite values, then build a new screen: the assertions show the flips were
        // read back from storage.
        Sound.soundOn=true;
        Sound.vibraOn=true;
        GameScreen.complexity=1;
        Phone.game();
        assertFalse(Sound.soundOn);
        assertFalse(Sound.vibraOn);
        assertEquals(2,GameScreen.complexity);
    }

    @Test
    public void textScreensGoBack()
    {
        // Indexed by item%3, so items 2 to 5 leave with NUM5, -7, -5 and NUM5 in turn.
        int[] back={-7,-5,GameScreen.KEY_NUM5};

        for(int item=2;item<=5;item++)
        {
            open(item);
            assertEquals(item,menu().type);
            key(back[item%3]);
            assertEquals(0,menu().type);
        }
    }

    @Test
    public void highScoresShowAsSavedBeforeAnyGame() throws Exception
    {
        // Written in the same writeUTF and writeInt order that HighScores.add uses.
        java.io.ByteArrayOutputStream b=new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out=new java.io.DataOutputStream(b);
        for(int i=0;i<5;i++)
        {
            out.writeUTF("ИГРОК"+i);
            out.writeInt(900-i*100);
        }
        Storage.write("scores",b.toByteArray());
        // as after a restart: nothing has loaded the table yet
        java.lang.reflect.Field f=HighScores.class.getDeclaredField("loaded");
        f.setAccessible(true);
        // Clearing loaded forces the high-scores screen's check to read the stored table.
        f.set(null,Boolean.FALSE);

        open(2);
        assertEquals("ИГРОК0",HighScores.names[0]);
        // 900-4*100: the fifth row read from storage.
        assertEquals(500,HighScores.scores[4]);
    }

    @Test
    public void siteShowsTheSuiteAddress()
    {
        assertEquals("http://localhost:8080/",GameScreen.siteUrl);
        open(5);
        assertEquals(5,menu().type);
        key(-6);
        // -6 does not leave the site screen.
        assertEquals(5,menu().type);
        key(-7);
        assertEquals(0,menu().type);
    }

    @Test
    public void exitCanBeDeclined()
    {
        open(6);
        assertEquals(6,menu().type);
        key(-7);
        assertEquals(0,menu().type);
    }

    @Test
    public void newHighScoreTakesAName()
    {
        Phone.set(s,"score",Integer.valueOf(500));
        // Opens the name screen directly, with a score of 500 to enter.
        menu().type=7;
        key(GameScreen.KEY_NUM5);
        key(-4);
        key(GameScreen.KEY_NUM5);
        key(-2);
        assertEquals(9,HighScores.letter);
        // From 9, each -1 moves one grid row of eight, reaching 25.
        key(-1);
        key(-1);
        assertEquals(25,HighScores.letter);
        key(-3);
        key(-6);
        key(-5);
        assertEquals("АШ",HighScores.name);
        key(-7);
        // Finishing shows the high scores with the entered name at the top and the entry buffer
        // emptied.
        assertEquals(2,menu().type);
        assertEquals("",HighScores.name);
        assertEquals("АШ",HighScores.names[0]);
        assertEquals(500,HighScores.scores[0]);
        assertEquals(1,Storage.read("game")[0]);
    }
}
