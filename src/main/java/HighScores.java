import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Five rows of name and score, best first, kept in the record "scores" as five pairs of
 * writeUTF(name) and writeInt(score). A missing or short record gives five rows "---" with 0.
 */
public class HighScores
{
    public static String name="";
    public static int letter=0;

    static String[] names=new String[5];
    static int[] scores=new int[5];
    private static boolean loaded=false;

    public static void load()
    {
        String[] n=new String[5];
        int[] s=new int[5];

        loaded=true;
        for(int i=0;i<5;i++)
        {
            names[i]="---";
            scores[i]=0;
        }

        byte[] b=Storage.read("scores");
        if((b==null)||(b.length==0))  return;

        try{
            DataInputStream in=new DataInputStream(new ByteArrayInputStream(b));

            for(int i=0;i<5;i++)
            {
                n[i]=in.readUTF();
                s[i]=in.readInt();
            }
            System.arraycopy(n,0,names,0,5);
            System.arraycopy(s,0,scores,0,5);
        }
        catch(Exception e)
        {
            System.out.println("Exception during reading scores");
        }
    }

    /**
     * Loads the table once, for whoever needs it first.
     */
    static void check()
    {
        if(!loaded)  load();
    }

    /**
     * A score takes the first row it beats; a tie goes below.
     */
    public static int rank(int score)
    {
        check();

        for(int i=0;i<5;i++)
            if(score>scores[i])  return i;

        return -1;
    }

    public static void add(String name, int score)
    {
        int r=rank(score);

        if(r<0)  return;

        for(int i=4;i>r;i--)
        {
            names[i]=names[i-1];
            scores[i]=scores[i-1];
        }
        names[r]=name;
        scores[r]=score;

        try{
            ByteArrayOutputStream b=new ByteArrayOutputStream();
            DataOutputStream out=new DataOutputStream(b);

            for(int i=0;i<5;i++)
            {
                out.writeUTF(names[i]);
                out.writeInt(scores[i]);
            }
            out.close();
            Storage.write("scores",b.toByteArray());
        }
        catch(Exception e)
        {
            System.out.println("Exception during saving scores");
        }
    }
}
