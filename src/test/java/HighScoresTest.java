/*
 * Drives HighScores' ranking, shifting and saving through its static table, reloading from Storage
 * to show what was written.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class HighScoresTest
{
    /** Empties the stored table and loads the defaults. */
    private static void clear()
    {
        // An empty record makes load keep its five default rows.
        Storage.write("scores",new byte[0]);
        HighScores.load();
    }

    private static String table()
    {
        String s="";
        for(int i=0;i<5;i++)
            s+=HighScores.names[i]+":"+HighScores.scores[i]+" ";
        return s.trim();
    }

    @Test
    public void scoreThatBeatsNoRowStaysOut()
    {
        Phone.boot();
        clear();
        // A zero only ties the default rows, so it ranks nowhere and add leaves the table as it
        // is.
        assertEquals(-1,HighScores.rank(0));
        HighScores.add("А",0);
        assertEquals("---:0 ---:0 ---:0 ---:0 ---:0",table());

        for(int i=5;i>0;i--)
            HighScores.add("Р"+i,i*100);
        assertEquals(-1,HighScores.rank(50));
        HighScores.add("Б",50);
        // Reloading from storage shows that the rejected 50 was never saved.
        HighScores.load();
        assertEquals("Р5:500 Р4:400 Р3:300 Р2:200 Р1:100",table());
    }

    @Test
    public void tieTakesTheRowBelow()
    {
        Phone.boot();
        clear();
        HighScores.add("А",300);
        HighScores.add("Б",200);
        assertEquals(1,HighScores.rank(300));
        assertEquals(2,HighScores.rank(200));
        HighScores.add("В",300);
        assertEquals("А:300 В:300 Б:200 ---:0 ---:0",table());

        HighScores.add("Г",100);
        HighScores.add("Д",100);
        // The table is full down to two 100s, so 100 beats no row, but 101 beats the 100 in row 3.
        assertEquals(-1,HighScores.rank(100));
        assertEquals(3,HighScores.rank(101));
    }

    @Test
    public void fullTableDropsTheLastRow()
    {
        Phone.boot();
        clear();
        for(int i=1;i<=5;i++)
            HighScores.add("Р"+i,i*100);
        assertEquals(0,HighScores.rank(600));
        HighScores.add("Н",250);
        // 250 ranks 3: Р2 shifts to row 4 and Р1 falls off.
        assertEquals("Р5:500 Р4:400 Р3:300 Н:250 Р2:200",table());
    }

    @Test
    public void addedScoresSurviveReload()
    {
        Phone.boot();
        clear();
        HighScores.add("ВАСЯ",700);
        HighScores.add("ПЕТЯ",900);
        HighScores.load();
        assertEquals("ПЕТЯ:900 ВАСЯ:700 ---:0 ---:0 ---:0",table());

        // A short record fails inside readUTF, and load copies rows only after all five are read,
        // so the defaults stand.
        Storage.write("scores",new byte[]{0,4,65});
        HighScores.load();
        assertEquals("---:0 ---:0 ---:0 ---:0 ---:0",table());
    }
}
