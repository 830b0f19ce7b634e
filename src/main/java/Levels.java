// SKELETON, to be replaced
public class Levels
{
    public static int[][] enemyTeleports=new int[3][2];
    public static int[][] spawnLevel=new int[3][2];
}
