// SKELETON, to be replaced
public class HighScores
{
    public static String name="";
    public static int letter;
    public static void load() {}
    public static int rank(int score) { return -1; }
    public static void add(String name, int score) {}
}
