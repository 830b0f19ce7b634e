/*
 * Checks single game rules outside the screen loop: rectangle overlap, the Martians' alarm and
 * return home, the spawner's quota, the visitor timer, and a visitor's walk from teleport to
 * spawner. Each test boots the emulator first, then drives static fields and object updates
 * directly. Martian, Spawner and Cannon keep static state shared between tests, so flags a test
 * reads are reset before use and cleared afterwards where later tests depend on them.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

public class PlayRulesTest
{
    @Test
    public void rectanglesMeetOnlyWhenTheyShareAPixel()
    {
        // Overlap is strict: width-10 rectangles at x 0 and x 9 share column 9 and meet, while at
        // x 0 and x 10 they only touch and do not, in either argument order and on both axes.
        Phone.boot();
        assertTrue(Collision.overlaps(0,0,10,10,5,5,10,10));
        assertTrue(Collision.overlaps(0,0,10,10,9,0,10,10));     // one column shared
        assertFalse(Collision.overlaps(0,0,10,10,10,0,10,10));   // touching the right edge
        assertFalse(Collision.overlaps(10,0,10,10,0,0,10,10));   // touching the left edge
        assertTrue(Collision.overlaps(0,0,10,10,0,9,10,10));
        assertFalse(Collision.overlaps(0,0,10,10,0,10,10,10));   // touching the bottom edge
        assertFalse(Collision.overlaps(0,10,10,10,0,0,10,10));   // touching the top edge
    }

    @Test
    public void alarmEndsAndHidingMartianFallsAsleep()
    {
        Phone.boot();
        // alarm and sort are static, so they are cleared first so that an earlier test cannot
        // decide the asserts below.
        Martian.alarm=false;
        Martian.sort=false;
        Martian m=new Martian(1);
        m.reset();
        int y=m.getY();

        // The Martian is warned (1), then hidden (3); starting the alarm must move it below its
        // home y and ask for a re-sort.
        m.setState(1);
        m.setState(3);
        Martian.startAlarm();
        assertTrue(Martian.alarm);
        assertTrue(m.getY()>y);
        assertTrue(Martian.sort);

        // a shot's warning does not wake a hiding Martian
        m.setState(1);
        assertEquals(3,m.getState());

        // n is capped at 1000 so a stuck alarm fails the range check instead of hanging; the alarm
        // must end within 22 to 88 steps, leaving the Martian in state 0 at its home y with sort
        // set again.
        int n=0;
        Martian.sort=false;
        for(;Martian.alarm&&(n<1000);n++)
        {
            Martian.updateAlarm();
            m.update();
        }
        assertFalse(Martian.alarm);
        assertTrue((n>=22)&&(n<=88));
        assertEquals(0,m.getState());
        assertEquals(y,m.getY());
        assertTrue(Martian.sort);
    }

    @Test
    public void lostMartianReturnsHomeAsleep()
    {
        Phone.boot();
        Martian m=new Martian(2);

        // s takes 2 and then 6; each pass flags the Martian, puts it mid-animation at frame 6 or
        // 16 plus its layer, mirrored, and needs it back home in state 0 within 100 updates with
        // flag and mirroring cleared.
        for(int s=2;s<=6;s+=4)
        {
            m.reset();
            int x=m.getX(),y=m.getY();
            m.setState(1);
            m.flagged=true;
            m.setState(s);
            m.setAnimFrame(((s==2)?6:16)+m.layer);
            m.facing=Sprite.TRANS_MIRROR;

            int n=0;
            for(;(m.getState()==s)&&(n<1000);n++)
                m.update();
            assertTrue(n<100);
            assertEquals(0,m.getState());
            assertEquals(x,m.getX());
            assertEquals(y,m.getY());
            assertFalse(m.flagged);
            assertEquals(Sprite.TRANS_NONE,m.facing);
        }

        // the game-over pose keeps going where it was put
        m.setState(5);
        m.setPosition(76,181);
        for(int i=0;i<200;i++)
            m.update();
        assertEquals(5,m.getState());
        assertEquals(181,m.getY());
    }

    @Test
    public void spawnerEndsTheLevelAtItsQuota()
    {
        Phone.boot();
        Spawner sp=new Spawner();

        // For each of the three types, 6 to 12 triggers must set done, and setType must clear done
        // left by the pass before.
        for(int t=0;t<3;t++)
        {
            sp.setType(t);
            assertEquals(t,sp.index);
            assertFalse(sp.done);

            int n=0;
            for(;(!sp.done)&&(n<100);n++)
                sp.trigger();
            assertTrue((n>=6)&&(n<=12));
        }

        sp.setType(0);
        assertFalse(sp.done);
        for(int i=0;(i<200)&&(!sp.spawnSated);i++)
            sp.tick();
        assertTrue(sp.spawnSated);
        sp.setType(0);
        assertFalse(sp.spawnSated);
    }

    @Test
    public void visitorsAreDueAfterTheIntervalPlusDelay()
    {
        Phone.boot();
        // These statics are zeroed so that a is the bare interval; delay is put back to 0 at the
        // end for later tests.
        Cannon.spawned=false;
        Cannon.delay=0;
        Cannon.timer=0;
        int a=framesToSpawn();
        assertEquals(0,Cannon.timer);
        assertEquals(a,framesToSpawn());

        Cannon.delay=10;
        Cannon.timer=0;
        // A delay of 10 must add exactly 10 calls: an interval of a calls becomes a+10.
        assertEquals(a+10,framesToSpawn());
        Cannon.delay=0;
    }

    private static int framesToSpawn()
    {
        int n=0;
        Cannon.spawned=false;
        while((!Cannon.spawned)&&(n<1000))
        {
            Cannon.spawn();
            n++;
        }
        assertTrue(Cannon.spawned);
        Cannon.spawned=false;
        return n;
    }

    @Test
    public void visitorWalksToTheBedOverTheMartiansAndRunsToTheSpawner()
    {
        Phone.boot();
        Martian front=new Martian(0);
        front.reset();

        // Each visitor starts hidden (-1), appears at teleport k on state 0, and its state must
        // never go back while it walks up to 5.
        for(int k=0;k<3;k++)
        {
            Cannon.fired=false;
            Cannon.satedRunOver=false;
            Cannon c=new Cannon(k);
            c.reset();
            assertEquals(-1,c.getState());
            c.setTarget(Levels.enemyTeleports[k][0],Levels.enemyTeleports[k][1]);
            c.setState(0);
            assertEquals(Levels.enemyTeleports[k][0],c.getX());

            int last=0,n=0;
            boolean shot=false,passed=false;
            for(;(c.getState()!=5)&&(n<1000);n++)
            {
                c.update();
                assertTrue(c.getState()>=last);   // 0, 1-3 row by row, 4, 5
                last=c.getState();
                // fired is static, so it is gathered into shot and cleared after each update.
                shot|=Cannon.fired;
                Cannon.fired=false;
                if((last>=1)&&(last<=3)&&
                   Collision.overlaps(c.getX(),c.getY(),c.getWidth(),c.getHeight(),
                                      front.getX(),front.getY(),front.getWidth(),front.getHeight()))
                    passed=true;
            }
            assertEquals(5,c.getState());
            assertTrue(shot);
            assertTrue(passed);   // every path crosses Martian 0's home

            // State 6 runs the visitor to spawner k; it must end hidden (-1) exactly there with
            // satedRunOver set, which is cleared after the loop.
            c.setState(6);
            c.setTarget(Levels.spawnLevel[k][0],Levels.spawnLevel[k][1]);
            for(n=0;(c.getState()==6)&&(n<1000);n++)
                c.update();
            assertTrue(Cannon.satedRunOver);
            assertEquals(-1,c.getState());
            assertEquals(Levels.spawnLevel[k][0],c.getX());
            assertEquals(Levels.spawnLevel[k][1],c.getY());
        }
        Cannon.satedRunOver=false;
    }
}
