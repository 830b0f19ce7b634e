// SKELETON, to be replaced
public class Collision
{
    public static boolean overlaps(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh) { return false; }
}
