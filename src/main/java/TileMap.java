/*
 * Loads a stage layout and tracks how much of it is open. loadMap reads /map<stage>: width and
 * height bytes, width × height tile bytes column by column, a short object count, and (kind, x, y)
 * short triples in pixels, spawning units, items and effects into the PlayScreen as it reads.
 * revealed starts at a quarter of the width and grows through advance, and both isWalkable and the
 * PlayScreen camera stop at it.
 */
import java.io.DataInputStream;
import java.io.IOException;

public class TileMap
{

    private byte progress;
    private byte revealed;
    private byte revealCounter;
    private byte width;
    private byte height;
    private byte[][] tiles;
    private short[][] objects;
    private boolean[][] walkable;

    public void loadMap(byte stage, PlayScreen ps)
    {
        String path = "/map" + stage;
        // The screen's pools are emptied before spawning so objects from an earlier stage do not
        // remain.
        ps.clearUnits();
        ps.clearEffects();
        ps.clearItems();
        try
        {
            DataInputStream dis = RecordStoreUtil.openResource(path);

            width = dis.readByte();
            revealed = (byte)(width / 4);
            height = dis.readByte();
            
            tiles = new byte[width][height];
            walkable = new boolean[width][height];
            // Rows 0 to 4 are never walkable; every tile from row 5 down starts walkable until an
            // object blocks it.
            for (int i = 0; i < width; i++)
            {
                for (int j = 5; j < height; j++)
                {
                    walkable[i][j] = true;
                }
            }
            for (int i = 0; i < width; i++)
            {
                for (int j = 0; j < height; j++)
                {
                    tiles[i][j] = dis.readByte();
                }
            }
            short numObjects = dis.readShort();
            objects = new short[numObjects][3];
            for (int i = 0; i < numObjects; i++)
            {
                for (int j = 0; j < 3; j++)
                {
                    objects[i][j] = dis.readShort();
                }
                short imageIndex = objects[i][0];
                int xPosition = objects[i][1] / 12;
                int yPosition = objects[i][2] / 12;
                // Kinds 1 to 6 spawn units at their tile; kinds 7 to 11 spawn items and 12 to 16
                // spawn effects at their pixel position, both as image 30 + kind - 7, so kind 12
                // becomes image 35.
                if (imageIndex > 0 && imageIndex < 7)
                {
                    ps.spawnUnit(imageIndex, xPosition, yPosition);
                }
                if (imageIndex >= 7 && imageIndex < 12)
                {
                    ps.spawnItem((short)(30 + imageIndex - 7), objects[i][1], objects[i][2]);
                }
                if (imageIndex >= 12 && imageIndex < 17)
                {
                    ps.spawnEffect((short)(30 + imageIndex - 7), objects[i][1], objects[i][2]);
                }
                // Kind 12 blocks the six tiles in the row below, from one column left to four
                // right; kinds 13 and 15 block two.
                if (imageIndex == 12)
                {
                    walkable[xPosition - 1][yPosition + 1] = false;
                    walkable[xPosition][yPosition + 1] = false;
                    walkable[xPosition + 1][yPosition + 1] = false;
                    walkable[xPosition + 2][yPosition + 1] = false;
                    walkable[xPosition + 3][yPosition + 1] = false;
                    walkable[xPosition + 4][yPosition + 1] = false;
                }
                if (imageIndex == 13 || imageIndex == 15)
                {
                    walkable[xPosition][yPosition + 1] = false;
                    walkable[xPosition + 1][yPosition + 1] = false;
                }
            }
            dis.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public byte getWidth()
    {
        return width;
    }

    public byte getHeight()
    {
        return height;
    }

    public short getTile(int layer, int x, int y)
    {
        if (x < 0 || y < 0 || x >= width || y >= height)
        {
            return -1;
        }
        switch (layer)
        {
            case 1:
                return tiles[x][y];
            default:
                return -1;
        }
    }

    public boolean isWalkable(int x, int y)
    {
        int xTile = x / 12;
        int yTile = y / 12;
        // Takes pixels: x must be at least 12, and the tile must lie in rows 5 to height - 2 and
        // left of column revealed - 1, so with revealed 12 tile column 10 is the last that can
        // pass.
        if (x - 12 < 0 || y < 0)
        {
            return false;
        }
        if (xTile < 0 || yTile < 5 || xTile >= revealed - 1 || yTile >= height - 1)
        {
            return false;
        }
        return walkable[xTile][yTile];
    }

    public byte getRevealed()
    {
        return revealed;
    }

    /**
     * Returns true when the level differs from the previous call. Below the target of (progress +
     * 1) quarters of the width, each call bumps a counter and every fourth call reveals a column;
     * with width 48 and progress 1 the target is 24, so growing from 12 takes about 48 calls.
     */
    public boolean advance(byte pl)
    {
        boolean ret = false;
        if (progress != pl)
        {
            ret = true;
        }
        progress = pl;
        if (revealed < (byte)((progress + 1) * (width / 4)))
        {
            revealCounter++;
            if (revealCounter % 4 == 0)
            {
                revealed++;
            }
        }
        return ret;
    }

    public byte getProgress()
    {
        return progress;
    }

    public short[][] getObjects()
    {
        return objects;
    }

}
