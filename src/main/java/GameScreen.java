/*
 * Runs the whole game on one canvas as a state machine held in the state field. Both update and
 * render advance it: update reads input and steps the simulation, and render draws the current
 * screen and also moves some states on, such as logo to menu, level intro to loading and pause
 * screen to paused. From the menu, play goes through the level intro, loadLevel and a start screen
 * into a two-minute round. In that round, Cannon sprites are spawned into six reused slots, their
 * shots warn random Martians, and collisions, sated runs and the Spawner decide losses, bonus and
 * when the level ends. Level and score persist through saveGame and loadGame, while sound,
 * vibration and complexity persist through saveOptions and loadOptions; time spent paused is
 * summed and taken off the clock.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Lays out everything for a fixed 176 by 220 screen, because getWidth and getHeight are overridden
 * to return constants.
 */
public final class GameScreen extends BaseCanvas
{
    private Image logo;
    private Image background; 
    /**
     * Assigned only in loadLevel, which sets it to 15 for background set 2 and 0 otherwise; render
     * subtracts it to lift the bed image above its usual bottom position.
     */
    private Image bed;
    private int bedYoffset = 0;
    /**
     * HUD sheet loaded once in the constructor; render cuts the corner pieces, the clock plate,
     * the pause panel and the clock glyphs out of it by fixed source rectangles, and skips them
     * when it is null.
     */
    private Image panel;
    /**
     * Strip of digit glyphs spaced 7 pixels apart in its top row, with a caption below them; the
     * intro, start and loading screens draw from it and skip it when it is null.
     */
    private Image numbers;    

    // -2 logo, 0 menu input, 1 menu drawing, 2 loading level, 3 level intro,
    // 4 level start screen, 5 playing, 6 level done, 7 paused, 8 pause screen,
    // 10 game over, 11 loading screen
    private int state = -2;
    /**
     * Last key code stored by keyPressed, or -144 meaning no key is pending; handleInput always
     * ends by setting it back to -144, so each press is acted on once.
     */
    private int key = -144;

    private Menu menu;
    /**
     * When true, the menu's resume item goes through the level intro and reloads the level instead
     * of returning straight to play. It is set after restoring a saved game or changing options,
     * and cleared when a level is started from the menu.
     */
    private boolean canResume = true;

    private Sound sound=new Sound();

    /**
     * Count of active Martians for the level, 2 to 6 as set in loadLevel; only units 0 to
     * numUnits-1 are updated, drawn and hit-tested.
     */
    private int numUnits;               
    /**
     * Indices of the active units in ascending Y order, rebuilt by sortUnits, so render draws
     * units higher on screen before lower ones.
     */
    private int[] sortedUnits;          
    private Martian[] units=new Martian[6];
    private Spawner spawner;   
    /**
     * Units hit by a cannon this level; each one removes 5 points from the level bonus and is
     * shown on the results screen.
     */
    private int lostUnits=0;
    /**
     * Counted each time Cannon.satedRunOver is seen during play, and shown on the results screen.
     */
    private int satedUnits=0;

    /**
     * Ring cursor into sprites where the next search for a free slot begins; it always stays in
     * 0..5.
     */
    private int lastSpawned=0;          
    /**
     * Six Cannon slots allocated once and reused across levels; a slot in state -1 counts as free
     * for spawning.
     */
    private Cannon[] sprites=new Cannon[6];
    private Random randomGen=new Random();
    /**
     * Difficulty level, raised by one after completing level 6 but never past 2 by this class; it
     * shrinks the bonus divisor and, at 2, makes each shot warn a third unit.
     */
    public static int complexity=1;    

    private int score=0;                
    /**
     * Bonus awarded for the last completed level, kept so the results screen can show it.
     */
    private int pointsToAdd=0;          
    private int level=1;                
    /**
     * Wall-clock milliseconds when the player left the start screen; the clock in update counts
     * from here.
     */
    private long gameStartTime=0;
    /**
     * Milliseconds left of the 120000 ms round, never below 0 once update has clamped it.
     */
    private long timeLeft=0;

    private boolean pausedFlag=false;
    /**
     * Set by pauseGame and consumed by resumeGame to measure one pause.
     */
    private long pauseStartTime=0;
    private long resumeTime=0;
    /**
     * Sum of all pause lengths this level, subtracted from elapsed time so pausing does not use up
     * the clock; loadLevel resets it.
     */
    private long totalPausedTime=0;
    /**
     * Loading progress from 0 to 100, set step by step in loadLevel and drawn as a bar in state
     * 11.
     */
    private int percDone=0;             
    /**
     * Value of the SiteURL application property, or null when it is absent.
     */
    public static String siteUrl;

    /**
     * Counts rendered play frames and wraps at 25; frameTime takes the current time whenever the
     * count is 0.
     */
    int frameCounter=0;
    long frameTime=0;

    /**
     * Builds the menu, restores saved progress and options, and loads the shared images. A failed
     * image load only prints a message and leaves that field null, which render checks before
     * drawing.
     */
    public GameScreen()
    {
        super();

        setFrameRate(22);
        setFullScreenMode(true);

        try{
            menu=new Menu(getWidth(),getHeight());
        }
        catch(Exception e)
        {
            System.out.println("Exception durion creating menu");
        }

        // A saved game beyond level 1 enables menu item 7 with canResume set, so choosing it
        // reloads that level through the intro. With no record, or at level 1, the item is
        // disabled.
        if (loadGame() && level!=1)
        {
            menu.setEnabled(7,true);
            menu.rebuild();
            canResume=true;
        }
        else
            menu.setEnabled(7,false);        

        try{
            numbers=Image.createImage("/img/number.png");
        }
        catch(Exception e)
        {
            System.out.println("Exception durion creating level Image");
        }

        try{
            panel=Image.createImage("/img/hl.png");
        }
        catch(Exception e)
        {
            System.out.println("Exception durion creating HL Image");
        }

        // Options are read after the menu exists; loadOptions only sets static fields, so the
        // order matters only for what the menu later shows.
        loadOptions();

        // Menu item 5 leads to the site link screen and is disabled when the application does not
        // define the property.
        siteUrl= GameMidlet.midlet.getAppProperty("SiteURL");
        if(siteUrl==null)
            menu.setEnabled(5,false);
    }
    
    /**
     * Only records the code; the next update that calls handleInput consumes it, so a second press
     * before then replaces the first.
     */
    public final void keyPressed(int keyCode)
    {
        key=keyCode;
    }
    
    /**
     * Returns the constant 176 whatever the real display size is, so all positions computed in
     * this class assume that width.
     */
    public final int getWidth()
    {
        return 176;
    }
    
    /**
     * Returns the constant 220, paired with getWidth, for all vertical layout in this class.
     */
    public final int getHeight()
    {
        return 220;
    }
    
    /**
     * Loads the per-level images and resets units, spawner and cannons for the current level while
     * showing progress. It switches to state 11 and, after each step, calls render and
     * flushGraphics itself and sleeps 25 ms, so the bar advances within this single call from
     * update. The caller sets the next state when it returns.
     */
    private void loadLevel()
    {       
        // Background set 1 to 3: levels 1 and 2 use set 1, levels 3 and 4 set 2, and levels 5 and
        // 6 set 3.
        int bgId=1;

        sound.play(false,4,false);

        Graphics g=getGraphics();
        percDone=5;
        state=11;
        repaintNeeded=true;
        render(g);
        flushGraphics();
        try{Thread.sleep(25);}catch(Exception e){};


        // The new percentage is first drawn after the background image has loaded, together with
        // that step's render.
        percDone=10;        
        
        // Unit counts by level are 2, 3, 3, 4, 5, 6. A level outside 1 to 6 matches no case,
        // keeping bgId at 1 and numUnits from the previous value.
        switch(level)
        {
           case 1:
               numUnits=2;
               bgId=1;
           break;

           case 2:
               numUnits=3;
               bgId=1;
           break;

           case 3:
               numUnits=3;
               bgId=2;
           break;

           case 4:
               numUnits=4;
               bgId=2;
           break;

           case 5:
               numUnits=5;
               bgId=3;
           break;

           case 6:
               numUnits=6;
               bgId=3;
           break;

        }


        try{                                
            // Level 4, for example, loads /img/fon2.png. On failure a blank screen-sized image
            // stands in so that render can still draw a background.
            background=Image.createImage("/img/fon"+bgId+".png");
        }
        catch(Exception e)
        {            
            background=Image.createImage(getWidth(), getHeight());
            System.out.println("Exception durion creating fon");
        }                               
        render(g);
        flushGraphics();
        try{Thread.sleep(25);}catch(Exception e){};

        percDone=30;

        try{                               
            bed=Image.createImage("/img/bed"+bgId+".png");

            // Only background set 2 raises the bed by 15 pixels; the offset is left unchanged if
            // the bed image fails to load.
            if(bgId==2)  bedYoffset=15;  else bedYoffset=0;
        }
        catch(Exception e)
        {            
            // A 1 by 1 image stands in for a missing bed so the bed drawing in render, which reads
            // its width and height, still has an image.
            bed=Image.createImage(1, 1);
            System.out.println("Exception durion creating bed");
        }
        render(g);
        flushGraphics();
        try{Thread.sleep(25);}catch(Exception e){};

        percDone=60;

        // Allocated once with room for all six units, so later levels with more units reuse it.
        if(sortedUnits==null)  sortedUnits=new int[6];
        // Martians are created on first need and kept across levels; reset prepares only the
        // active ones, and units past numUnits keep their old state unused.
        for(int i=0;i<numUnits;i++)
        {
            if(units[i]==null)  units[i]=new Martian(i);
            units[i].reset();
        }
        // Sorting once here gives the first play frame a correct draw order before any unit asks
        // for a re-sort.
        sortUnits();
        render(g);
        flushGraphics();
        try{Thread.sleep(25);}catch(Exception e){};
        
        percDone=80;

        // The spawner is created once; setType maps background set 1 to 3 onto type 0 to 2.
        if(spawner==null)  spawner=new Spawner();
        spawner.setType(bgId-1);
        render(g);
        flushGraphics();
        try{Thread.sleep(25);}catch(Exception e){};


        percDone=100;
        
        // All six cannon slots are reset whatever numUnits is. The shared Cannon.side and timer
        // are cleared inside the loop, which has the same effect as clearing them once.
        for(int i=0;i<6;i++)
        {
            if(sprites[i]==null)  sprites[i]=new Cannon(i);
            sprites[i].reset();
            Cannon.side=0; Cannon.timer=0;
        }

        // Background set 2 gets a Cannon delay of 10; the other sets get 0.
        Cannon.delay=(bgId==2)?10:0;

        // Per-level counters start over, and paused time is cleared because the clock restarts
        // from the start screen.
        lostUnits=0;
        satedUnits=0;
        totalPausedTime=0;
        render(g);
        flushGraphics();
        try{Thread.sleep(25);}catch(Exception e){};
    }
    
    /**
     * Drops the per-level background and bed images and requests garbage collection. It is called
     * when a level ends or time runs out, and loadLevel loads fresh images before they are drawn
     * again.
     */
    private void releaseBackground()
    {        
        background=null;
        bed=null;
        System.gc();
    }

    // orders unit indices by ascending Y for drawing
    private void sortUnits()
    {              
        // Selection sort over the active units: for each position i it finds the smallest Y from i
        // onward and swaps that index into place. For example, Y values 40, 10 and 25 for units 0,
        // 1 and 2 give the order 1, 2, 0. Only a strictly smaller Y replaces the candidate, so
        // among equal Y values the first one found wins.
        int k=0,n=0;

        // Starting from the identity order each time means the result depends only on the current
        // Y values.
        for(int i=0;i<numUnits;i++)  sortedUnits[i]=i;

        for(int i=0;i<numUnits-1;i++)
        {
            k=units[sortedUnits[i]].getY(); n=i;
            for(int j=i+1;j<numUnits;j++)
            {
                if(units[sortedUnits[j]].getY()<k)
                {
                    k=units[sortedUnits[j]].getY();
                    n=j;
                }
            }

            // Swaps the index of the smallest Y found into position i, ending that pass.
            k=sortedUnits[n];
            sortedUnits[n]=sortedUnits[i];
            sortedUnits[i]=k;
        }
    }
    
    /**
     * Acts on the pending key according to state and, in the menu, according to menu.type. With
     * key at -144 it does nothing, and on every path it finishes by clearing key. Most menu
     * branches set state 1 with repaintNeeded, so render redraws the menu and drops back to input
     * state 0 once the menu's transition ends.
     */
    private void handleInput()
    {
        if(key!=-144)
        {
            switch(state)
            {
                case 0:

                    // menu.type selects the menu screen: 0 is the main list, 1 to 6 are the
                    // screens opened by main-list choices 1 to 6, and 7 is high score name entry.
                    switch(menu.type)
                    {
                        case 0:

                            switch(key)
                            {
                                // Every menu screen pairs a negative key code with a digit key.
                                case -5:
                                case KEY_NUM5:
                                    switch(menu.choice())
                                    {
                                        // New game: it resets to level 1 with score 0, enables the
                                        // resume item, saves at once, and goes to the intro in
                                        // state 3. canResume is cleared, so a later resume returns
                                        // straight to the running level.
                                        case 0:
                                           score=0; level=1;
                                           state=3;
                                           repaintNeeded=true;
                                           menu.setEnabled(7,true);
                                           canResume=false;
                                           menu.rebuild();
                                           saveGame();                                           
                                        break;

                                        case 1:
                                        case 2:
                                        case 3:
                                        case 4:
                                        case 5:
                                        case 6:

                                          // Choices 1 to 6 open the screen of the same number by
                                          // copying the choice into menu.type.
                                          menu.type=menu.choice();
                                          state=1;
                                          repaintNeeded=true;

                                        break;

                                        case 7:

                                            // With canResume set, after a restored save or an
                                            // options change, the level is rebuilt through the
                                            // intro. Otherwise play resumes directly, and
                                            // resumeGame adds the pause to totalPausedTime so the
                                            // clock continues where it stopped.
                                            if(canResume)
                                            {
                                                state=3;
                                                repaintNeeded=true;
                                                menu.setEnabled(7,true);
                                                canResume=false;
                                                menu.rebuild();
                                            }
                                            else
                                            {
                                                state=5;
                                                resumeGame();
                                            }
                                        break;
                                    }
                                break;

                                case -4:
                                case KEY_NUM6:
                                    // Moving the selection plays sound 0 and vibrates 150 ms as
                                    // feedback, the same in both directions.
                                    sound.play(true,0,false);
                                    Sound.vibrate(150);
                                    menu.moveSelection(true);
                                    state=1;
                                    repaintNeeded=true;
                                break;

                                case -3:
                                case KEY_NUM4:
                                    sound.play(true,0,false);
                                    Sound.vibrate(150);
                                    menu.moveSelection(false);
                                    state=1;
                                    repaintNeeded=true;
                                break;
                            }
                        break;
                        
                        case 1:

                            switch(key)
                            {
                                // Key -7 leaves the options screen without saving.
                                case -7:
                                   menu.type=0;
                                   state=1;
                                   repaintNeeded=true;
                                break;

                                case -6:
                                case -5:
                                case KEY_NUM5:
                                    // A changed option sets canResume, so the next resume reloads
                                    // the level through the intro. Options are saved whether or
                                    // not anything changed.
                                    if(menu.changed())
                                    {
                                        canResume=true;
                                    }
                                    saveOptions();
                                    state=1;
                                    repaintNeeded=true;
                                break;

                                case -2:
                                case KEY_NUM8:
                                    // Keys -2 and KEY_NUM8 call adjust with true, and keys -1 and
                                    // KEY_NUM2 call it with false, on the selected option.
                                    menu.adjust(true);
                                    state=1;
                                    repaintNeeded=true;
                                break;

                                case -1:
                                case KEY_NUM2:
                                    menu.adjust(false);
                                    state=1;
                                    repaintNeeded=true;
                                break;
                            }
                        break;

                        case 2:
                            // Any of these three keys returns to the main list; other keys are
                            // dropped because key is cleared below.
                            if((key==-7)||
                               (key==-5)||
                               (key==KEY_NUM5))
                            {
                                menu.type=0;
                                state=1;
                                repaintNeeded=true;                                
                            }

                            key=-144;
                        break;

                        case 3:

                            if((key==-7)||
                               (key==-5)||
                               (key==KEY_NUM5))
                            {
                                menu.type=0;
                                state=1;
                                repaintNeeded=true;                                
                            }
                        break;

                        case 4:
                                                       
                            if((key==-7)||
                               (key==-5)||
                               (key==KEY_NUM5))
                            {
                                menu.type=0;
                                state=1;
                                repaintNeeded=true;
                            }
                        break;                        
                        
                        case 5:

                            switch(key)
                            {
                                case -7:
                                case -5:
                                case KEY_NUM5:
                                   menu.type=0;
                                   state=1;
                                   repaintNeeded=true;
                                break;

                                case -6:
                                    // Key -6 asks the platform to open the site address, which is
                                    // only possible when the property was found. A failing request
                                    // is ignored, and the screen stays as it is.
                                    if (siteUrl != null) 
                                    {
                                        try 
                                        {
                                            GameMidlet.midlet.platformRequest(siteUrl);
                                        } catch (Exception e) 
                                        {
                                        }
                                    }                                    
                                break;
                            }
                        break;

                        case 6:

                            switch(key)
                            {
                                case -7:
                                case -5:
                                case KEY_NUM5:
                                   menu.type=0;
                                   state=1;
                                   repaintNeeded=true;
                                break;

                                case -6:
                                    // Key -6 on this screen calls exitGame; the other listed keys
                                    // go back to the main list.
                                    exitGame();                                    
                                break;

                            }                        
                        break;

                        // high score name entry
                        case 7:

                            switch(key)
                            {
                                case -7:
                                   // Commits the typed name with the final score, then starts a
                                   // fresh saved game at level 1 and switches to menu screen 2
                                   // with the resume item disabled. The name and letter cursor are
                                   // cleared for the next entry.
                                   HighScores.add(HighScores.name,score);
                                   HighScores.name="";
                                   score=0; level=1;
                                   saveGame();
                                   menu.type=2;
                                   menu.setEnabled(7,false);
                                   menu.rebuild();
                                   HighScores.letter=0;
                                break;

                                case -6://delete character
                                   // Removes the last character; an empty name stays empty.
                                   if(HighScores.name.length()>1)
                                        HighScores.name=HighScores.name.substring(0,HighScores.name.length()-1);
                                   else if(HighScores.name.length()==1)
                                            HighScores.name="";
                                break;

                                case -5: //select
                                case KEY_NUM5:
                                    // Appends the letter under the cursor while the name is
                                    // shorter than six characters; further presses are ignored.
                                    if(HighScores.name.length()<6)
                                       HighScores.name+="АБВГДЕЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ".charAt(HighScores.letter);
                                break;
                                                                
                                case -4: //next letter
                                case KEY_NUM6:
                                    // Steps forward through the 32-letter table and wraps from the
                                    // last letter back to the first.
                                    HighScores.letter++;
                                    if(HighScores.letter>="АБВГДЕЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ".length())
                                        HighScores.letter=0;
                                break;

                                case -3: //previous letter
                                case KEY_NUM4:
                                    // Steps back and wraps from the first letter to the last,
                                    // index 31.
                                    HighScores.letter--;
                                    if(HighScores.letter<0)
                                        HighScores.letter="АБВГДЕЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ".length()-1;
                                break;

                                case -2: //row down
                                case KEY_NUM8:
                                    // The 32 letters form rows of 8. Down adds 8, or from the last
                                    // row wraps to the same column of the first row; for example,
                                    // letter 27 is not below 24, so it becomes 27 % 8 = 3.
                                    HighScores.letter=(HighScores.letter<"АБВГДЕЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ".length()-8)?HighScores.letter+8:HighScores.letter%8;
                                break;

                                case -1: //row up
                                case KEY_NUM2:
                                   // Up subtracts 8, or from the first row wraps to the same
                                   // column of the last row; for example, letter 3 becomes 32 - 8
                                   // + 3 = 27.
                                   HighScores.letter=(HighScores.letter>=8)?HighScores.letter-8:"АБВГДЕЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ".length()-8+HighScores.letter;
                                break;
                            }
                            // Every key on the name entry screen redraws it, because the name or
                            // cursor may have changed.
                            repaintNeeded=true;
                            state=1;
                            key=-144;
                        break;
                    }

                    key=-144;
                break;

                case 4:
                   
                   // Any key on the start screen begins the round with the full 120000 ms and
                   // records the start time used by the clock.
                   timeLeft=120000;
                   state=5;
                   gameStartTime=System.currentTimeMillis();
                   key=-144;
                break;

                case 5:

                    switch(key)
                    {
                        case -7:
                           // Key -7 pauses and opens the menu in state 1; canResume is untouched,
                           // so the resume item normally returns straight to play.
                           pauseGame();
                           state=1;
                        break;

                        case -6:
                           // Key -6 pauses and goes to state 8, which render draws once as the
                           // pause screen before switching to state 7.
                           pauseGame();
                           state=8;
                        break;

                        case KEY_STAR:
                            // The star key adds 500 points during play and prints the new score.
                            score+=500;
                            System.out.println("score = "+String.valueOf(score));
                        break;

                        // KEY_NUM1 to KEY_NUM6 act on units 0 to 5; a key for a unit beyond
                        // numUnits does nothing. A unit in state 1 goes to state 3 and
                        // raises the alarm. A unit in state 0 goes to state 1 and is flagged by
                        // the player.
                        case KEY_NUM1:
                           // The numUnits check keeps keys for units absent from this level inert.
                           if((numUnits>=1)&&(units[0]!=null))
                           {
                              if(units[0].getState()==1)
                              {
                                  units[0].setState(3);
                                  Martian.alarm=true;
                                  Martian.startAlarm();
                              }
                              else if(units[0].getState()==0)
                              {
                                  units[0].setState(1);
                                  units[0].flagged=true;
                                  sound.play(true,1,false);
                              }
                           }
                        break;

                        case KEY_NUM2:
                           if((numUnits>=2)&&(units[1]!=null))
                           {
                              if(units[1].getState()==1)
                              {
                                  units[1].setState(3);
                                  Martian.alarm=true;
                                  Martian.startAlarm();
                              }
                              else if(units[1].getState()==0)
                              {
                                  units[1].setState(1);
                                  units[1].flagged=true;
                                  sound.play(true,1,false);
                              }
                           }
                        break;

                        case KEY_NUM3:
                           if((numUnits>=3)&&(units[2]!=null))
                           {
                              if(units[2].getState()==1)
                              {
                                  units[2].setState(3);
                                  Martian.alarm=true;
                                  Martian.startAlarm();
                              }
                              else if(units[2].getState()==0)
                              {
                                  units[2].setState(1);
                                  units[2].flagged=true;
                                  sound.play(true,1,false);
                              }
                           }
                        break;

                        case KEY_NUM4:
                           if((numUnits>=4)&&(units[3]!=null))
                           {
                              if(units[3].getState()==1)
                              {
                                  units[3].setState(3);
                                  Martian.alarm=true;
                                  Martian.startAlarm();
                              }
                              else if(units[3].getState()==0)
                              {
                                  units[3].setState(1);
                                  units[3].flagged=true;
                                  sound.play(true,1,false);
                              }
                           }
                        break;

                        case KEY_NUM5:
                           if((numUnits>=5)&&(units[4]!=null))
                           {
                              if(units[4].getState()==1)
                              {
                                  units[4].setState(3);
                                  Martian.alarm=true;
                                  Martian.startAlarm();
                              }
                              else if(units[4].getState()==0)
                              {
                                  units[4].setState(1);
                                  units[4].flagged=true;
                                  sound.play(true,1,false);
                              }
                           }
                        break;

                        case KEY_NUM6:
                           if((numUnits>=6)&&(units[5]!=null))
                           {
                              if(units[5].getState()==1)
                              {
                                  units[5].setState(3);
                                  Martian.alarm=true;
                                  Martian.startAlarm();
                              }
                              else if(units[5].getState()==0)
                              {
                                  units[5].setState(1);
                                  units[5].flagged=true;
                                  sound.play(true,1,false);
                              }
                           }
                        break;
                    }
                    key=-144;
                break;

                case 6:
                    
                   // Any key except -7 leaves the results screen. After level 6 the game ends:
                   // complexity rises to at most 2 and is saved, and a qualifying score goes to
                   // name entry; any other resets to a fresh game and saves it.
                   switch(key)
                    {
                        // Key -7 is ignored on the results screen; the screen stays until another
                        // key is pressed.
                        case -7:                           
                        break;

                        default:
                            // Moves to the next level. Past 6 the game is complete; otherwise the
                            // new level is saved and its intro shown.
                            level++;
                            if(level>6)
                            {
                                // HighScores.rank returns -1 for a score that does not qualify. A
                                // qualifying score keeps score and level until name entry commits
                                // them; otherwise a fresh game is saved at once.
                                if (HighScores.rank(score)>-1)
                                   menu.type=7;
                                else
                                {
                                    menu.type=0;
                                    menu.setEnabled(7,false);
                                    score=0; level=1;
                                    saveGame();
                                }

                                // Completing level 6 raises complexity by one, up to 2, and the
                                // new value is saved with the other options.
                                if (complexity<2)
                                    complexity++;
                                saveOptions();
                                menu.rebuild();
                                state=1;
                            }
                            else
                            {
                                // The advanced level number and score are saved before the intro,
                                // so a restart resumes at the new level.
                                state=3;
                                saveGame();
                            }

                            repaintNeeded=true;
                        break;

                    }
                    key=-144;
                break;

                case 7:

                    switch(key)
                    {
                        // In the paused state, key -7 opens the menu while still paused, and key
                        // -6 resumes play, adding the pause to totalPausedTime.
                        case -7:
                           state=1;
                           repaintNeeded=true;
                        break;
                        
                        case -6:
                           state=5;
                           resumeGame();
                           repaintNeeded=true;
                        break;
                    }
                    key=-144;
                break;

                case 10:  
                   
                   // Any key on the game-over screen returns to the menu with a fresh game saved
                   // at level 1 and the resume item disabled.
                   menu.type=0;
                   menu.setEnabled(7,false);
                   score=0; level=1;
                   menu.rebuild();
                   saveGame();
                   state=1;
                   repaintNeeded=true;
                   key=-144;
                break;

            }
        }

        // Clears the key even when no state case matched, so a press made in another state is
        // dropped.
        key=-144;
    }
    
    /**
     * Advances one frame for the current state. States without a case here are changed only by
     * render or inside loadLevel.
     */
    public final void update()
    {
        int n=0;
        
        switch(state)
        {
            case -2:
                try{
                    // While in state -2 the logo image and sounds are loaded; render then moves
                    // state to 1 on its next call.
                    logo=Image.createImage("/img/logo.png");                    
                }
                catch(Exception e)
                {
                    logo=Image.createImage(getWidth(), getHeight());
                    System.out.println("Exception during creating logo image");
                }

                // A new Sound object replaces the one created with the field before load is called
                // on it.
                sound=new Sound();
                sound.load();
            break;

            case 0:
                handleInput();
            break;

            case 2:
                // High scores are loaded before each level, so that rank checks during and after
                // play have the stored table.
                HighScores.load();
                loadLevel();
                state=4;
                repaintNeeded=true;
            break;

            case 4:
                handleInput();
            break;
            
            case 5:
                // Remaining time is two minutes minus the time since the start screen, minus time
                // spent paused. For example, 50 s elapsed with 10 s paused leaves 120000 - 40000 =
                // 80000 ms.
                timeLeft=120000-(System.currentTimeMillis()-gameStartTime-totalPausedTime);

                if(timeLeft<0)  timeLeft=0;
               
                handleInput();

                repaintNeeded=true;

                // j keeps the last slot whose cannon fired this frame. Cannon.fired is a shared
                // static, so it is read and cleared right after each update to credit the shot to
                // the slot just updated.
                int j=-1;
                for(int i=0;i<6;i++)
                {
                    sprites[i].update();

                    if(Cannon.fired)    {  j=i;  Cannon.fired=false;  }
                }                

                // Cannon.spawn decides whether a new cannon is due and reports it through the
                // static Cannon.spawned.
                Cannon.spawn();

                // put a new sprite into the next free slot
                if(Cannon.spawned)
                {
                    // At most six steps from lastSpawned look for a slot in state -1. If none is
                    // free, the six steps wrap back to the starting slot, which is then reset and
                    // reused.
                    for (n=0;n<6;n++)
                    {
                        if(sprites[lastSpawned].getState()==-1)  
                            break;

                        lastSpawned++;
                        if(lastSpawned==6)
                            lastSpawned=0;
                    }
                    sprites[lastSpawned].reset();
                    // The target comes from the teleport row for Cannon.side, which cycles 0, 1, 2
                    // so successive spawns use each row in turn.
                    sprites[lastSpawned].setTarget(Levels.enemyTeleports[Cannon.side][0],
                                                   Levels.enemyTeleports[Cannon.side][1]);
                    Cannon.side++;
                    if(Cannon.side>2)
                        Cannon.side=0;
                    
                    sprites[lastSpawned].setState(0);
                    // The cursor moves past the slot just filled, so the next search starts at the
                    // following slot.
                    lastSpawned++;

                    if(lastSpawned==6)
                        lastSpawned=0;
                    
                    Cannon.spawned=false;
                }

                // a shot warns random units
                if(j>=0)
                {
                    // Two random active units, possibly the same one, are put into state 1, and a
                    // third as well at complexity 2. Taking the remainder by numUnits keeps each
                    // index among the active units.
                    n=Math.abs(randomGen.nextInt())%numUnits;
                    int n2=Math.abs(randomGen.nextInt())%numUnits;

                    if(complexity==2)// warn a third unit
                    {
                          int n3=Math.abs(randomGen.nextInt())%numUnits;
                          units[n3].setState(1);
                    }

                    sound.play(true,1,true);
                    units[n].setState(1);
                    units[n2].setState(1);

                    Cannon.fired=false;

                }

                // A sated run reported by a cannon triggers the spawner and counts one sated unit;
                // the static flag is cleared so it is counted once.
                if(Cannon.satedRunOver)
                {
                    spawner.trigger();
                    Cannon.satedRunOver=false;  satedUnits++;
                    sound.play(true,3,true);
                }

                 // Any cannon in states 1 to 4 counts as an active threat for the check on
                 // unflagged units below.
                 boolean anySpriteActive=false;
                 for(int i=0;i<6;i++)
                 {
                      if ((sprites[i].getState() >= 1) &&
                          (sprites[i].getState() <= 4))
                      {
                          anySpriteActive=true;
                          break;
                      }
                 }      
                      
                 if(Martian.alarm)
                 {
                     Martian.updateAlarm();
                 }
                 
                // When no cannon is in states 1 to 4, a unit in state 1 that the player did not
                // flag returns to state 0. Random warnings therefore lapse once the threat is
                // gone, while units flagged by the player stay in state 1.
                for(int i=0; i<numUnits;i++)
                {
                    units[i].update();

                    if((anySpriteActive==false)&&
                       (units[i].getState()==1)&&
                        (units[i].flagged==false))
                           units[i].setState(0);
                }

                // Units set the shared Martian.sort when the draw order needs rebuilding; the
                // order is rebuilt once here, and the flag is cleared.
                if(Martian.sort)
                {
                    sortUnits();
                    Martian.sort=false;
                }                

                // Each cannon in states 1 to 3 is tested against every unit in state 1. The first
                // overlap is the hit, and the break moves on to the next cannon, so a cannon hits
                // at most one unit per frame.
                for(int i=0;i<6;i++)
                {
                    if((sprites[i].getState()>=1)&&
                        (sprites[i].getState()<=3))
                    {
                        for(int k=0;k<numUnits;k++)
                        {
                            if(units[k].getState()==1)
                            {
                                if(Collision.overlaps(sprites[i].getX(),
                                                      sprites[i].getY(),
                                                      sprites[i].getWidth(),
                                                      sprites[i].getHeight(),
                                                      units[k].getX(),
                                                      units[k].getY(),
                                                      units[k].getWidth(),
                                                      units[k].getHeight()))
                                {
                                   // An even chance picks the outcome: state 2 with frame 6 plus
                                   // the unit's layer, or state 6 with frame 16 plus its layer and
                                   // sound 2.
                                   int rand_n=Math.abs(randomGen.nextInt())%2;

                                   if(rand_n==1)
                                   {
                                       units[k].setState(2);
                                       units[k].setAnimFrame(6+units[k].layer);
                                   }
                                   else
                                   {
                                       sound.play(true,2,true);
                                       units[k].setState(6);
                                       units[k].setAnimFrame(16+units[k].layer);
                                   }

                                   Sound.vibrate(150);

                                   // The unit is mirrored when the cannon is to its right, so it
                                   // faces the cannon.
                                   units[k].facing=(sprites[i].getX()>units[k].getX())?Sprite.TRANS_MIRROR:Sprite.TRANS_NONE;

                                   // The cannon's slot becomes free for spawning at once.
                                   sprites[i].setState(-1);

                                   // A hit clears every unit's flag, so after it, units left in
                                   // state 1 return to state 0 once no cannon is in states 1 to 4.
                                   for(int m=0;m<numUnits;m++)
                                       units[m].flagged=false;

                                   lostUnits++;
                                  
                                   break;
                                }
                            }
                        }
                    }
                }                              

                spawner.tick();
             
                if(spawner.done)//level completed
                {
                    spawner.done=false;
                    state=6;
                    releaseBackground();//release background images

                    // The bonus is the remaining milliseconds divided by 100 - 20 × complexity,
                    // less 5 per lost unit, with a floor of 0. For example, 60000 ms left and 2
                    // losses at complexity 1 give 60000 / 80 - 10 = 740.
                    pointsToAdd=(int)(timeLeft/(100-complexity*20)-lostUnits*5);
                    //no negative points for level
                    if (pointsToAdd < 0) pointsToAdd = 0;
                    score+=pointsToAdd;

                    sound.play(true,4,true);      
                    Sound.vibrate(500);
                    // Returning here skips the rest of the frame, including the time-out check, so
                    // a level finished on the last tick counts as completed.
                    return;
                }
                else
                if (spawner.spawnSated==true)
                {
                    // A spawnSated signal sends the first cannon found in state 5 to state 6,
                    // heading for the spawn point given by the spawner's current index; the signal
                    // is then cleared.
                    spawner.spawnSated=false;
                    for(int i=0;i<6;i++)
                    {
                        if(sprites[i].getState()==5)
                        {
                            sprites[i].setState(6);
                            sprites[i].setTarget(Levels.spawnLevel[spawner.index][0],
                                                 Levels.spawnLevel[spawner.index][1]);
                            break;
                        }
                    }
                }

                // time is up
                if(timeLeft<=0)
                {
                    Sound.vibrate(150);

                    // A score that does not rank shows the game-over scene, with unit 0 moved to
                    // the bottom centre in state 5. A ranking score goes straight to name entry
                    // with the resume item disabled.
                    if (HighScores.rank(score)==-1)
                    {
                        units[0].setState(5);
                        units[0].setPosition(getWidth()/2-units[0].getWidth()/2,
                                             getHeight()-units[0].getHeight()-15);

                                state=10;
                                repaintNeeded=true;
                    }
                    else
                    {   menu.type=7;
                        menu.setEnabled(7,false);
                        state=1;
                        repaintNeeded=true;                 
                    }

                    // Both time-out outcomes leave play, so the level images are released.
                    releaseBackground();
                }
            break;

            case 6:
                handleInput();
                // The spawner keeps ticking on the results screen, which draws it behind the
                // panel.
                spawner.tick();
            break;
            
            case 10:
                handleInput();
                // On game over only unit 0 is updated, since the game-over screen draws only that
                // unit.
                units[0].update();
            break;

            case 7:
                handleInput();
            break;
        }
    }

    /**
     * Stores level and score in three bytes under the key "game", splitting the score into
     * quotient and remainder by 128. For example, score 300 is stored as 2 and 44, and loadGame
     * rebuilds 2 × 128 + 44 = 300.
     */
    private void saveGame()
    {
        byte n[]=new byte[3];

        n[0]=(byte)level;
        n[1]=(byte)(score/128);
        n[2]=(byte)(score%128);

        Storage.write("game",n);
    }

    /**
     * Writes sound flag, vibration flag and complexity as three bytes under the key "options",
     * with 1 for on and 0 for off; a failure only prints a message.
     */
    private static void saveOptions()
    {
        try{
            byte n[]=new byte[3];

            n[0]=(Sound.soundOn)?(byte)1:(byte)0;
            n[1]=(Sound.vibraOn)?(byte)1:(byte)0;
            n[2]=(byte)complexity;

            Storage.write("options",n);            
        }
        catch (Exception e)
        {
            System.out.println("Exception durion saving options");
        }
    }

    /**
     * Without a stored record the current values stay. Each byte is read in its own try, so a
     * short record still applies the fields that are present.
     */
    private static void loadOptions()
    {
        byte[] n=Storage.read("options");

        if (n == null)  return;

        try{ Sound.soundOn=(n[0]==1); }
        catch(Exception e)
        { System.out.println("exception durion init Menu.sound from RMS"); }
            
        try{ Sound.vibraOn=(n[1]==1); }
        catch(Exception e)
        { System.out.println("exception durion init Menu.vibra from RMS"); }
            
        // Complexity is taken directly from the stored byte.
        try{ complexity=n[2]; }
        catch(Exception e)
        { System.out.println("exception durion init complexity from RMS");  }
    }
    
    /**
     * Restores level and score from the "game" record. A missing or empty record makes the level
     * read throw, which falls back to level 1 and returns false. Score is read only beyond level
     * 1, so at level 1 it keeps its current value and true is returned.
     */
    private boolean loadGame()
    {        
        byte n[]=Storage.read("game");

        try{    level=n[0];     }
        catch(Exception e)
        {   
            System.out.println("Error reading currentLevel from RMS");
            level=1;
            return false;
        }

        if(level>1)
        {
            try{    score=(n[1]*128)+n[2];    }
            catch(Exception e)
            {
                System.out.println("Error reading score from RMS");
                score=0;
                return false;
            }
        }

         return true;
    }
    
    /**
     * Records when the pause began; calling it again before resumeGame moves that start later.
     */
    private void pauseGame()
    {
        pausedFlag=true;  pauseStartTime=System.currentTimeMillis();
    }
    
    /**
     * Adds the pause length only when a pause is pending, so repeated calls add it once. For
     * example, pausing at 10000 ms and resuming at 13500 ms adds 3500.
     */
    private void resumeGame()
    {
        if(pausedFlag)
        {
            pausedFlag=false;
            resumeTime=System.currentTimeMillis();
            totalPausedTime+=(resumeTime-pauseStartTime);
        }
    }
    
    /**
     * Called by the platform when the canvas is hidden. During play it pauses and shows the pause
     * screen, so the clock does not run while hidden.
     */
    public final void hideNotify()
    {                
        if(state==5)
        {
            pauseGame();
            state=8;
        }
    }
    
    /**
     * Clears to black, then draws the screen for the current state. Several cases also move the
     * state on: -2 goes to the menu, 1 goes to input once menu.transition is 0, 3 goes to loading
     * state 2, and 8 goes to paused state 7 after one frame.
     */
    public final void render(Graphics g)
    {
        int x=0;

        g.setColor(0);
        g.fillRect(0,0,getWidth(),getHeight());

       switch(state)
       {           
           case -2:
               // The logo state only paints the background colour; update loads the logo and
               // sounds in the same state.
               g.setColor(backgroundColor);
               g.fillRect(0,0,getWidth(),getHeight());
               state=1;
               repaintNeeded=true;
           break;

           case -1:
               if(logo!=null)
                   g.drawImage(logo,0,0,0);                
           break;

           case 1:

              if(logo!=null)
                g.drawImage(logo,0,0,0);

               // Once the menu transition has finished, input state 0 takes over and repaints stop
               // until a key changes something; the menu is still drawn this frame.
               if(menu.transition==0)
               {
                   state=0;
                   repaintNeeded=false;
               }
               menu.draw(g);
           break;

           case 3:
               g.setColor(backgroundColor);
               g.fillRect(0,0,getWidth(),getHeight());
                
               if(numbers!=null)
               {
                   // The caption below the digit row is drawn from 9 pixels down, just left of
                   // centre; the level digit is drawn to its right.
                   g.drawRegion(numbers,0,9,
                             numbers.getWidth(),numbers.getHeight()-9,
                             0,(getWidth()/2-numbers.getWidth()/2)-7,
                             110,0);

                   // Digit d is read from x = d × 7 in the top row of the strip; level 4, for
                   // example, reads x = 28. One character is drawn unless the level is above 10.
                   char c[]=String.valueOf(level).toCharArray();
                   int l=(level>10)?2:1;

                   for(int i=0;i<l;i++)
                   {
                       try{
                           g.drawRegion(numbers,
                                       "0123456789".indexOf(String.valueOf(c[i]))*7,
                                       0,6,8,
                                       0,(getWidth()/2)+numbers.getWidth()/2+(i*7),
                                       110,0);
                       }
                       catch(Exception e2)
                       {
                         e2.printStackTrace();
                       }
                   }
               }

               g.setColor(0xffffff);
               // After one frame of the intro, state 2 makes the next update load the level.
               state=2;
               repaintNeeded=false;
           break;

           case 4:

               g.setColor(backgroundColor);
               g.fillRect(0,0,getWidth(),getHeight());

               if(numbers!=null)
               {
                   // Same layout as the intro, but the caption starts 10 pixels down and each
                   // digit is 7 pixels wide.
                   g.drawRegion(numbers,0,10,
                             numbers.getWidth(),numbers.getHeight()-10,
                             0,(getWidth()/2-numbers.getWidth()/2)-7,
                             110,0);
                   
                   char c[]=String.valueOf(level).toCharArray();
                   int l=(level>10)?2:1;

                   for(int i=0;i<l;i++)
                   {
                       try{
                           g.drawRegion(numbers,
                                       "0123456789".indexOf(String.valueOf(c[i]))*7,
                                       0,7,8,
                                       0,(getWidth()/2)+numbers.getWidth()/2+(i*7),
                                       110,0);
                       }
                       catch(Exception e2)
                       {
                         e2.printStackTrace();
                       }
                   }
               }

                // The label is centred 45 pixels below the middle of the screen; the screen then
                // waits for any key in state 4.
                Text.draw(g,"старт",
                          getWidth()/2-Text.width("старт")/2,
                          getHeight()/2+45);
                repaintNeeded=false;
           break;
           
           case 5:

               if(frameCounter==0)
               {
                  frameTime=System.currentTimeMillis();
               }
               // Drawn back to front: waiting cannons (state 0) first, then for each layer 0 to 2
               // the units of that layer in Y order followed by cannons in state layer + 1, then
               // state 4 cannons, the bed, state 6 cannons, the spawner, and the HUD on top.
               g.drawImage(background,0,0,0);

                for(int i=0;i<6;i++)
                    if(sprites[i].getState()==0)
                        sprites[i].render(g);

                 x=0;
                for(;x<3;x++)
                {
                    for(int i=0;i<numUnits;i++)
                       if(units[sortedUnits[i]].layer==x)
                           units[sortedUnits[i]].render(g);

                    for(int i=0;i<6;i++)
                        if(sprites[i].getState()==x+1)
                            sprites[i].render(g);
                }

                for(int i=0;i<6;i++)
                  if(sprites[i].getState()==4)
                      sprites[i].render(g);

                g.drawImage(bed,getWidth()/2-bed.getWidth()/2,
                                getHeight()-bed.getHeight()-2-bedYoffset,
                                0);

               for(int i=0;i<6;i++)
                    if(sprites[i].getState()==6)
                        sprites[i].render(g);

                spawner.render(g);

                if(panel!=null)
                {
                    // Two 32 by 14 corner pieces come from the same source region, the left one
                    // mirrored, under the key labels.
                    g.drawRegion(panel,62,22,
                             32,14,0,
                             getWidth()-32,
                             getHeight()-14,
                             0);

                    // mirrored copy on the left
                    g.drawRegion(panel,62,22,
                             32,14,Sprite.TRANS_MIRROR,
                             0,
                             getHeight()-14,
                             0);

                    // The clock plate is 28 by 19 from the right edge of the panel sheet, centred
                    // at the bottom; the separator glyph sits at width/2 - 1 between minutes and
                    // seconds.
                    g.drawRegion(panel,panel.getWidth()-28,0,
                                 28,19,0,
                                 getWidth()/2-14,
                                 getHeight()-19,
                                 0);

                    g.drawRegion(panel,Glyphs.rects["01:54236789".indexOf(':')][0],
                                 Glyphs.rects["01:54236789".indexOf(':')][1],
                                 Glyphs.rects["01:54236789".indexOf(':')][2],
                                 8,0,
                                 getWidth()/2-1,
                                 getHeight()-8-4,
                                 0);
                }

                // Key labels are placed in the bottom corners: the first right-aligned with a
                // 2-pixel margin, the second at x = 2.
                String ss="меню";
                Text.draw(g,ss,getWidth()-Text.width(ss)-2,getHeight()-Text.height());
                Text.draw(g,"пауза",2,getHeight()-Text.height());

                // Minutes and seconds become two-digit strings. For example, timeLeft 95300 gives
                // 1 minute and 95 % 60 = 35 seconds, shown as 01 and 35.
                int k=(int)(timeLeft)/60000;
                String minutes=(k>9)?String.valueOf(k):"0"+String.valueOf(k);
                k=(int)(timeLeft/1000)%60;
                String seconds=(k>9)?String.valueOf(k):"0"+String.valueOf(k);

                int n=1;

                // Minute digits are placed right to left from the centre. The offset n grows by
                // each glyph's width before drawing, so the ones digit ends just left of the
                // separator.
                for(int i=1;i>=0;i--)
                {
                    k="01:54236789".indexOf(minutes.charAt(i));
                    n+=Glyphs.rects[k][2];
                    g.drawRegion(panel,Glyphs.rects[k][0],Glyphs.rects[k][1],
                                 Glyphs.rects[k][2],8,0,
                                 getWidth()/2-(n),
                                 getHeight()-8-4,
                                 0);
                }

                n=1;

                // Second digits are placed left to right from one pixel right of centre, the
                // offset growing after each glyph so varying widths stay packed.
                for(int i=0;i<2;i++)
                {
                    k="01:54236789".indexOf(seconds.charAt(i));
                    g.drawRegion(panel,Glyphs.rects[k][0],Glyphs.rects[k][1],
                                 Glyphs.rects[k][2],8,0,
                                 getWidth()/2+n,
                                 getHeight()-8-4,
                                 0);
                    n+=Glyphs.rects[k][2];
                }
                
                frameCounter++;
                // The counter wraps to 0 every 25 frames, which also resets frameTime on the next
                // frame.
                if (frameCounter>=25)
                {
                    frameCounter=0;
                }
           break;
           
           case 6:
               g.setColor(backgroundColor);
               g.fillRect(0,0,getWidth(),getHeight());

               spawner.render(g);

                String s="Уровень пройден";
                // The panel lines are spaced 1.5 text heights apart from y = 20: level done title,
                // lost units, sated units, bonus and total score.
                Panel.draw(g,10,15,getWidth()-20,87);
                Text.draw(g,s,getWidth()/2-Text.width(s)/2,20);
                s="Потеряно марсиан: "+String.valueOf(lostUnits);
                Text.draw(g,s,getWidth()/2-Text.width(s)/2,20+Text.height()*3/2);
                s="Удовлетворено марсиан: "+String.valueOf(satedUnits);
                Text.draw(g,s,getWidth()/2-Text.width(s)/2,20+Text.height()*3);
                s="Бонус за уровень: "+String.valueOf(pointsToAdd);
                Text.draw(g,s,getWidth()/2-Text.width(s)/2,20+Text.height()*9/2);
                s="Всего очков: "+String.valueOf(score);
                Text.draw(g,s,getWidth()/2-Text.width(s)/2,20+Text.height()*6);

                break;

           case 8:
               // The pause screen redraws the frozen play scene in the same order as during play,
               // then adds pause panel pieces at the centre.
               g.drawImage(background,0,0,0);

                for(int i=0;i<6;i++)
                    if(sprites[i].getState()==0)
                        sprites[i].render(g);

                 x=0;
                for(;x<3;x++)
                {
                    for(int i=0;i<numUnits;i++)
                       if(units[sortedUnits[i]].layer==x)
                           units[sortedUnits[i]].render(g);

                    for(int i=0;i<6;i++)
                        if(sprites[i].getState()==x+1)
                            sprites[i].render(g);
                }

                for(int i=0;i<6;i++)
                  if(sprites[i].getState()==4)
                      sprites[i].render(g);

                g.drawImage(bed,getWidth()/2-bed.getWidth()/2,
                                getHeight()-bed.getHeight()-2-bedYoffset,
                                0);

               for(int i=0;i<6;i++)
                    if(sprites[i].getState()==6)
                        sprites[i].render(g);

                spawner.render(g);

                if(panel!=null)
                {
                    g.drawRegion(panel,62,22,
                             32,14,0,
                             getWidth()-32,
                             getHeight()-14,
                             0);

                    // In place of the mirrored left corner, a wider 63 by 14 piece fills the
                    // bottom left, and two pieces are centred on the screen.
                    g.drawRegion(panel,21,0,
                                 63,14,0,
                                 0,
                                 getHeight()-14,
                             0);

                    g.drawRegion(panel,0,0,
                                 21,36,0,
                                 getWidth()/2-10,
                                 getHeight()/2-36,
                             0);

                    g.drawRegion(panel,21,22,
                                 41,14,0,
                                 getWidth()/2-20,
                                 getHeight()/2+2,
                             0);

                    g.drawRegion(panel,panel.getWidth()-28,0,
                                 28,19,0,
                                 getWidth()/2-14,
                                 getHeight()-19,
                             0);

                    g.drawRegion(panel,Glyphs.rects["01:54236789".indexOf(':')][0],
                                 Glyphs.rects["01:54236789".indexOf(':')][1],
                                 Glyphs.rects["01:54236789".indexOf(':')][2],8,0,
                                 getWidth()/2-1,
                                 getHeight()-8-4,
                                 0);

                }

                ss="меню";
                Text.draw(g,ss,getWidth()-Text.width(ss)-2,getHeight()-Text.height());

                k=(int)(timeLeft)/60000;
                minutes=(k>9)?String.valueOf(k):"0"+String.valueOf(k);
                k=(int)(timeLeft/1000)%60;
                seconds=(k>9)?String.valueOf(k):"0"+String.valueOf(k);

                n=1;
                for(int i=1;i>=0;i--)
                {
                    k="01:54236789".indexOf(minutes.charAt(i));
                    n+=Glyphs.rects[k][2];
                    g.drawRegion(panel,Glyphs.rects[k][0],Glyphs.rects[k][1],
                                 Glyphs.rects[k][2],8,0,
                                 getWidth()/2-(n),
                                 getHeight()-8-4,
                                 0);
                }

                n=1;
                for(int i=0;i<2;i++)
                {
                    k="01:54236789".indexOf(seconds.charAt(i));
                    g.drawRegion(panel,Glyphs.rects[k][0],Glyphs.rects[k][1],
                                 Glyphs.rects[k][2],8,0,
                                 getWidth()/2+n,
                                 getHeight()-8-4,
                                 0);
                    n+=Glyphs.rects[k][2];
                }
                // Drawn once, then paused state 7 waits for keys, with no further repaints until
                // something changes.
                repaintNeeded=false;
                state=7;
           break;
                           
           case 10:

               // The game-over text box is placed relative to 30 pixels above the centre, over
               // unit 0 drawn on black.
               int ay=getHeight()/2-30;

                g.setColor(0);
                g.fillRect(0, 0, getWidth(), getHeight());

                units[0].render(g);

                s="КОНЕЦ ИГРЫ";
                Panel.draw(g,20,ay-5,getWidth()-40,40);
                Text.draw(g,s,getWidth()/2-Text.width(s)/2,ay);
                s="попробуй еще раз";
                Text.draw(g,s,getWidth()/2-Text.width(s)/2,ay+Text.height()*2);
           break;
           
           // Loading screen shown from inside loadLevel: level caption and digit as on the intro,
           // plus the progress bar.
           case 11:
               g.setColor(backgroundColor);
               g.fillRect(0,0,getWidth(),getHeight());
               if(numbers!=null)
               {
                   g.drawRegion(numbers,0,9,
                             numbers.getWidth(),numbers.getHeight()-9,
                             0,(getWidth()/2-numbers.getWidth()/2)-7,
                             110,0);

                   char c[]=String.valueOf(level).toCharArray();
                   int l=(level>10)?2:1;

                   for(int i=0;i<l;i++)
                   {
                       try{
                           g.drawRegion(numbers,
                                       "0123456789".indexOf(String.valueOf(c[i]))*7,
                                       0,6,8,
                                       0,(getWidth()/2)+numbers.getWidth()/2+(i*7),
                                       110,0);
                       }
                       catch(Exception e2)
                       {
                           e2.printStackTrace();
                       }
                   }
               }

               // progress bar
               g.setColor(0x6be0da);
                // The fill width is percDone × 60 / 100, so it reaches 60 pixels at 100; 30, for
                // example, gives 18 pixels.
                g.fillRect(getWidth()/2-30, getHeight()/2+45, percDone*60/100, 9);
               // Single black pixels are drawn at fixed offsets over the bar area.
               g.setColor(0);
               g.fillRect(getWidth()/2-30, getHeight()/2+45, 2, 1);
               g.fillRect(getWidth()/2+58, getHeight()/2+45, 2, 1);
               g.fillRect(getWidth()/2-30, getHeight()/2+45+8, 2, 1);
               g.fillRect(getWidth()/2+58, getHeight()/2+45+8, 2, 1);
               g.fillRect(getWidth()/2-30, getHeight()/2+45+1, 1, 1);
               g.fillRect(getWidth()/2+59, getHeight()/2+45+1, 1, 1);
               g.fillRect(getWidth()/2-30, getHeight()/2+45+7, 1, 1);
               g.fillRect(getWidth()/2+59, getHeight()/2+45+7, 1, 1);
           break;
       }
    }    


}
