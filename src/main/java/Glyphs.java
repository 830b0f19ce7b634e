/**
 * x, y and width of the clock glyphs "01:54236789" in hl.png, one row at y 36, 8 px high. The
 * colon is 2 px: GameScreen draws it at the centre-1 and the seconds from the centre+1.
 */
public class Glyphs
{
    public static int[][] rects={{0,36,6},{6,36,6},{12,36,2},{14,36,6},{20,36,6},{26,36,6},
                                 {32,36,6},{38,36,6},{44,36,6},{50,36,6},{56,36,6}};
}
