/**
 * Rectangles are x, y, width, height; they meet when they share at least one pixel, so two that
 * only touch edges (ax+aw==bx) do not.
 */
public class Collision
{
    public static boolean overlaps(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh)
    {
        return (ax<bx+bw)&&(bx<ax+aw)&&(ay<by+bh)&&(by<ay+ah);
    }
}
