// SKELETON, to be replaced
public class Glyphs
{
    public static int[][] rects=new int[11][3];
}
