/**
 * Points of the field. The teleports stand at the top of the three lanes the visitors walk down
 * (x 30, 78 and 126, see Cannon and Martian); the spawner's point is one per background.
 */
public class Levels
{
    public static int[][] enemyTeleports={{30,24},{78,24},{126,24}};
    public static int[][] spawnLevel={{4,150},{152,132},{152,40}};
}
