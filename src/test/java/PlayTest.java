/*
 * Plays whole rounds through GameScreen's own update, render and key handling, reading and setting
 * its private fields by reflection through Phone. Each test starts from empty "game" and "scores"
 * records at complexity 1, with level one's round running in state 5. frames turns host time into
 * game time by moving gameStartTime back 45 ms per frame, and play runs a round to its end,
 * optionally hiding each warned Martian.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/**
 * Levels played through GameScreen's own update and key handling; each frame stands for 1/22 s
 * of the round's clock.
 */
public class PlayTest
{
    private GameScreen s;

    @Before
    public void start()
    {
        Phone.boot();
        // Empty records make every test start at level one with no high scores.
        Storage.write("game",new byte[0]);
        Storage.write("scores",new byte[0]);
        HighScores.load();
        GameScreen.complexity=1;
        s=Phone.game();
        frames(10);
        Phone.press(s,-5);
        frames(3);
        assertEquals(4,state());
        assertEquals(100,get("percDone"));
        Phone.press(s,-5);
        assertEquals(5,state());
    }

    private int state()
    {
        return get("state");
    }

    private int get(String name)
    {
        return ((Number)Phone.get(s,name)).intValue();
    }

    private Martian[] units()
    {
        return (Martian[])Phone.get(s,"units");
    }

    private Cannon[] sprites()
    {
        return (Cannon[])Phone.get(s,"sprites");
    }

    /** Runs frames, moving the round's start back by one frame's time each while it runs. */
    private void frames(int n)
    {
        for(int i=0;i<n;i++)
        {
            // 45 ms over 22 frames is 990 ms, so 22 frames count as about one second however fast
            // the host runs.
            if(state()==5)
                Phone.set(s,"gameStartTime",Long.valueOf(((Long)Phone.get(s,"gameStartTime")).longValue()-45));
            Phone.frame(s);
        }
    }

    /** Plays until the round ends; a player hides each warned Martian when hide is set. */
    private void play(boolean hide)
    {
        // At most one key per frame: the first Martian in state 1 gets KEY_NUM1 plus its index;
        // 5000 frames bound a round that never ends.
        for(int n=0;(state()==5)&&(n<5000);n++)
        {
            Martian[] u=units();
            for(int i=0;hide&&(i<get("numUnits"));i++)
                if(u[i].getState()==1)
                {
                    s.keyPressed(GameScreen.KEY_NUM1+i);
                    break;
                }
            frames(1);
        }
    }

    @Test
    public void roundStartsWithTwoMinutesAndCountsDown()
    {
        // 220 frames move the start back 9900 ms, leaving about 110000 ms.
        assertTrue(get("timeLeft")>119000);
        frames(22*10);
        assertTrue(Math.abs(get("timeLeft")-110000)<1000);
        assertEquals(2,get("numUnits"));
    }

    @Test
    public void idleLevelOneEndsOnTimeUp()
    {
        play(false);
        assertEquals(10,state());
        assertTrue(get("lostUnits")>0);
        assertEquals(5,units()[0].getState());

        Phone.press(s,GameScreen.KEY_NUM5);
        assertEquals(0,((Menu)Phone.get(s,"menu")).type);
        assertEquals(1,Storage.read("game")[0]);
    }

    @Test
    public void hidingEveryWarnedMartianFinishesAllSixLevels()
    {
        int[] units={2,3,3,4,5,6};

        // Each level must reach state 6 with over 40 s left; -7 leaves state 6 alone, KEY_NUM5
        // stores the next level, and -5 starts it.
        for(int level=1;level<=6;level++)
        {
            assertEquals(units[level-1],get("numUnits"));
            play(true);
            assertEquals(6,state());
            assertTrue("level "+level,get("timeLeft")>40000);
            assertTrue(get("satedUnits")>0);
            assertTrue(get("pointsToAdd")>0);

            Phone.press(s,-7);
            assertEquals(6,state());
            Phone.press(s,GameScreen.KEY_NUM5);
            if(level<6)
            {
                assertEquals(level+1,Storage.read("game")[0]);
                frames(3);
                Phone.press(s,-5);
            }
        }

        // past level 6: complexity rises and the score goes to the name entry
        assertEquals(2,GameScreen.complexity);
        assertEquals(7,((Menu)Phone.get(s,"menu")).type);
        assertEquals(2,Storage.read("options")[2]);
    }

    @Test
    public void finishingLevelSixWithoutAHighScoreLeavesNothingToResume()
    {
        // Five scores of 1000000 keep the final score out of the table; level 5 makes the next
        // round the sixth.
        for(int i=0;i<5;i++)
            HighScores.add("А",1000000);
        Phone.set(s,"level",Integer.valueOf(5));

        play(true);
        Phone.press(s,GameScreen.KEY_NUM5);
        assertEquals(6,Storage.read("game")[0]);
        frames(3);
        Phone.press(s,-5);
        play(true);
        Phone.press(s,GameScreen.KEY_NUM5);

        assertEquals(0,((Menu)Phone.get(s,"menu")).type);
        assertEquals(1,Storage.read("game")[0]);
    }

    @Test
    public void onlyWalkingVisitorsHitOnlyAwakeMartians()
    {
        Martian m=units()[0];
        Cannon c=sprites()[0];
        // A zero timer keeps new visitors from spawning while this slot is tested.
        Cannon.timer=0;
        c.setTarget(m.getX(),m.getY());
        c.setState(0);
        c.setState(1);
        c.setState(2);

        // Before the Martian is warned, a visitor in state 2 on it loses nothing; in state 4 on a
        // warned Martian it loses nothing either; only state 2 on a warned Martian loses one and
        // hides the visitor.
        frames(1);
        assertEquals(0,get("lostUnits"));
        assertEquals(2,c.getState());

        c.setState(4);
        m.setState(1);
        frames(1);
        assertEquals(0,get("lostUnits"));

        c.setState(2);
        m.setState(1);
        frames(1);
        assertEquals(1,get("lostUnits"));
        assertEquals(-1,c.getState());
        assertTrue((m.getState()==2)||(m.getState()==6));
    }

    @Test
    public void visitorsComeAtTheTeleportsInTurnIntoFreeSlots()
    {
        Cannon[] c=sprites();
        c[0].setState(5);

        for(int k=0;k<4;k++)
        {
            // A timer of 1000 makes each frame spawn one visitor; the k-th fills slot k+1 at
            // teleport k%3, skipping slot 0 held at 5.
            Cannon.timer=1000;
            frames(1);
            assertEquals(0,c[k+1].getState());
            assertEquals(Levels.enemyTeleports[k%3][0],c[k+1].getX());
            assertEquals(Levels.enemyTeleports[k%3][1],c[k+1].getY());
        }
        assertEquals(5,c[0].getState());
    }

    @Test
    public void pauseStopsTheClock()
    {
        frames(22);
        Phone.press(s,-6);
        assertEquals(7,state());
        long left=get("timeLeft");

        // ten seconds pass in the pause
        Phone.set(s,"gameStartTime",Long.valueOf(((Long)Phone.get(s,"gameStartTime")).longValue()-10000));
        Phone.set(s,"pauseStartTime",Long.valueOf(((Long)Phone.get(s,"pauseStartTime")).longValue()-10000));
        Phone.press(s,-6);
        assertEquals(5,state());
        assertTrue(Math.abs(get("timeLeft")-left)<500);

        // the right soft key goes to the menu, where Continue goes on with the round
        Phone.press(s,-7);
        frames(10);
        Menu menu=(Menu)Phone.get(s,"menu");
        Phone.press(s,-3);
        frames(10);
        assertEquals(7,menu.choice());
        Phone.press(s,-5);
        assertEquals(5,state());
        assertTrue(Math.abs(get("timeLeft")-left)<500);

        s.hideNotify();
        assertEquals(8,state());
    }

    @Test
    public void timeUpWithAHighScoreGoesToNameEntry()
    {
        Phone.press(s,GameScreen.KEY_STAR);
        // 22*122 frames is about 122 s, past the two-minute round; with the table empty the score
        // goes to name entry, menu type 7.
        frames(22*122);
        assertEquals(7,((Menu)Phone.get(s,"menu")).type);
        assertEquals(0,state());
        assertEquals(0,HighScores.rank(500));
    }
}
