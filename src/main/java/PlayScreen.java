/*
 * Runs a stage of play on a 128-pixel screen. enter builds the fonts, the player and fixed pools
 * of 20 units, 50 effects and 20 items, then has the TileMap load the stage, which fills those
 * pools through the spawn methods. Each update steps the player and units, picks an attacking unit
 * for the enemy HUD, and runs the play, game over and stage clear modes, whose countdowns hand
 * control to other scenes. It also feeds the weakest remaining unit's power level to the map so
 * more columns are revealed. render layers map, depth-sorted sprites, HUD, banners and stage
 * title, while stage, coins and play state live in the shared SaveData.
 */
import com.nokia.mid.ui.DirectGraphics;

public class PlayScreen implements Screen
{

    private GameCore controller;
    private SaveData state;
    private BitmapFont titleFont;
    private BitmapFont textFont;
    private TileMap map;
    private Creature player;
    /**
     * Null slots are free; a unit's slot index is passed to its Creature so removeUnit can later
     * null exactly that slot.
     */
    private Creature[] units;
    private Sprite[] effects;
    private Sprite[] items;
    private BitmapFont digitFont;
    private Sprite hudAnimation;
    private int exitCountdown;
    /**
     * Slot of the unit shown in the enemy HUD, paired with the frames left to show it; a negative
     * timer means a new attacker is searched for on each frame.
     */
    private int focusIndex;
    private int focusTimer;
    private int nextStageCountdown;
    private int blinkTimer;
    private String[] stageNames;
    private short[][] mapObjects;
    private boolean initialized;
    private final byte modePlay = 0;
    private final byte modeGameOver = 1;
    private final byte modeStageClear = 2;
    private byte mode;

    public PlayScreen(GameCore gc, SaveData ss)
    {
        this.controller = gc;
        this.state = ss;
    }

    public void enter()
    {
        unloadMenuImages();
        initialized = true;
        titleFont = new BitmapFont((short)6, SaveData.lowerCaseWidths, (byte)8, SaveData.lowerCaseChars);
        textFont = new BitmapFont((short)8, SaveData.textWidths, (byte)7, SaveData.textChars);
        stageNames = new String[]
        {
            "stage town", "stage town ", "stage town ",
            "train station", "railway"
        };
        // Play state 3 keeps the existing map, units and player and only switches the play state
        // to 1; any other state builds a fresh stage.
        if (state.getPlayState() != 3)
        {
            digitFont = new BitmapFont((short)17, SaveData.digitWidths, (byte)9, SaveData.digitChars);
            player = new Creature((short)(11 + state.getCharacter()), (byte)0, (byte)0);
            units = new Creature[20];
            effects = new Sprite[50];
            items = new Sprite[20];
            map = new TileMap();
            // Loading the map clears the three pools and refills them through spawnUnit, spawnItem
            // and spawnEffect, so the pools must exist first; stage n loads the resource
            // /map(n+1).
            map.loadMap((byte)(state.getStage() + 1), this);
            mapObjects = map.getObjects();
            // Six frames, one per creature kind 11 to 16, later selected by kind - 11.
            hudAnimation = new Sprite((short)19, (byte)6);
            hudAnimation.setFrameData(0, 14, 15, 0, 7, 8);
            hudAnimation.setFrameData(1, 10, 15, 14, 5, 8);
            hudAnimation.setFrameData(2, 20, 15, 24, 10, 8);
            hudAnimation.setFrameData(3, 10, 15, 44, 5, 8);
            hudAnimation.setFrameData(4, 12, 15, 54, 6, 8);
            hudAnimation.setFrameData(5, 12, 15, 66, 6, 8);
        }
        else
        {
            state.setPlayState((byte)1);
        }
    }

    /**
     * Drops every cached image; later draws reload them from resources on demand.
     */
    public void releaseImages()
    {
        controller.getRenderer().unloadAll();
    }

    public void update()
    {
        // The player is updated before the units, and every creature gets the same map, player and
        // unit array to act on.
        player.update(map, player, units, this);
        for (int i = 0; i < units.length; i++)
        {
            if (units[i] != null)
            {
                units[i].update(map, player, units, this);
            }
        }
        // When the timer runs out, the first unit in state 5 or 8 is shown for 25 frames; if none
        // matches, the timer stays negative, the enemy HUD stays hidden and the scan repeats next
        // frame.
        if (--focusTimer < 0)
        {
            // pick an attacking unit to show in the HUD
            for (int i = 0; i < units.length; i++)
            {
                if (units[i] == null)
                {
                    continue;
                }
                if (units[i].getState() != 5
                        && units[i].getState() != 8)
                {
                    continue;
                }
                focusIndex = i;
                focusTimer = 25;
                break;
            }
        }
        switch (mode)
        {
            case modePlay:
                if (blinkTimer != 0)
                {
                    blinkTimer--;
                }
                break;
            case modeGameOver:
                // The zero check keeps an idle countdown from restarting; after 50 frames the play
                // state is reset to 0 and scene 1 takes over.
                if (exitCountdown == 0)
                {
                    break;
                }
                exitCountdown--;
                if (exitCountdown != 0)
                {
                    break;
                }
                state.setPlayState((byte)0);
                controller.changeScene((byte)1);
                break;
            case modeStageClear:
                // After 50 frames the stage number goes up by one and scene 10 is entered.
                if (nextStageCountdown == 0)
                {
                    break;
                }
                nextStageCountdown--;
                if (nextStageCountdown != 0)
                {
                    break;
                }
                state.setStage((byte)(state.getStage() + 1));
                controller.changeScene((byte)10);
                break;
        }
        // Only play mode can switch to stage clear, so losing the last unit during the game over
        // countdown changes nothing.
        if (noUnitsLeft() && mode == modePlay)
        {
            nextStageCountdown = 50;
            mode = modeStageClear;
        }
        // Finds the lowest power level among remaining units, starting from 3 so an empty field
        // reports 3; units at levels 2 and 1 give 1, and the map then reveals up to half its
        // width.
        byte pl = 3;
        for (int i = 0; i < units.length; i++)
        {
            if (units[i] == null)
            {
                continue;
            }
            if (units[i].getPowerLevel() < pl)
            {
                pl = units[i].getPowerLevel();
            }
        }
        // advance reports a change of progress, which restarts the 50-frame banner blink.
        if (map.advance(pl))
        {
            blinkTimer = 50;
        }
    }

    public void keyPressed(int keyCode)
    {
        // Keys -7 and -6 leave play with play state 2, going to scene 6 or scene 1; returning
        // keeps them from reaching the player, while every other key becomes a player command.
        switch (keyCode)
        {
            case -7:
                state.setPlayState((byte)2);
                controller.changeScene((byte)6);
                return;
            case -6:
                state.setPlayState((byte)2);
                controller.changeScene((byte)1);
                return;
        }
        player.setCommand(keyCode, this);
    }

    public void keyReleased(int keyCode)
    {
        player.clearCommand(keyCode);
    }

    public void render(Renderer g)
    {
        // The call order sets layering: map and sprites first, then HUD, banners and the stage
        // title strip on top.
        drawMap(g);
        drawHud(g);
        drawOverlay(g);
        drawTitle(g);
    }

    private void drawTitle(Renderer g)
    {
        // Three 3-pixel bands darken from grey to black over rows 119 to 127 behind the stage
        // name; stageNames is indexed by stage, so it covers stages 0 to 4.
        g.setColorRgb(100, 100, 100);
        g.fillRect(0, 119, 128, 3);
        g.setColorRgb(50, 50, 50);
        g.fillRect(0, 122, 128, 3);
        g.setColorRgb(0, 0, 0);
        g.fillRect(0, 125, 128, 3);
        titleFont.drawString(g, 2, 120, stageNames[state.getStage()]);
    }

    private void drawOverlay(Renderer g)
    {
        switch (mode)
        {
            case modeGameOver:
                // Banners are centred horizontally: an image 60 pixels wide lands at x = (128 -
                // 60) / 2 = 34.
                g.drawImage(20, (128 - g.getImageWidth(20)) / 2, 64);
                break;
            case modeStageClear:
                g.drawImage(21, (128 - g.getImageWidth(21)) / 2, 64);
                break;
        }
        // The progress banner shows 4 frames on and 4 off: blinkTimer 50 gives 50 % 8 = 2 and is
        // drawn, while 46 gives 6 and is hidden.
        if (blinkTimer <= 0 || blinkTimer % 8 >= 4)
        {
            return;
        }
        // Progress 3 selects image 25; any other level selects image 24.
        switch (map.getProgress())
        {
            case 3:
                g.drawImage(25, (128 - g.getImageWidth(25)) / 2, 64);
                return;
            default:
                g.drawImage(24, (128 - g.getImageWidth(24)) / 2, 64);
                break;
        }
    }

    private void drawHud(Renderer g)
    {
        // dimensions
        int hudX = 20;
        int hudY = 12;
        int iconOffsetX = 10;
        int iconOffsetY = 15;
        int barWidth = g.getImageWidth(18) - 2;
        // score
        String score = SaveData.getCurrentScore() + "";
        while (score.length() < 5)
        {
            score = "0" + score;
        }
        digitFont.drawString(g, (128 - digitFont.measureString(score)) / 2, hudY - 2, score);
        // player UI
        g.setColorRgb(0, 0, 0);
        digitFont.drawString(g, hudX, hudY - 9, "" + state.getCoins());
        g.drawImage(18, hudX, hudY);
        // Blacks out the missing part of the health bar from its right end; with barWidth 40 and
        // 30 of 40 HP the fill starts 30 pixels in and is 10 wide. Multiplying before dividing
        // keeps integer precision.
        g.fillRect(hudX + barWidth * player.getHp() / player.getMaxHp(),
                hudY + 2,
                barWidth - barWidth * player.getHp() / player.getMaxHp(),
                1);
        // The icon frame is the creature kind minus 11, matching the six frames set in enter.
        hudAnimation.selectFrame((byte)(player.getKind() - 11), false);
        hudAnimation.draw(g, -iconOffsetX, -iconOffsetY);
        g.setClip(0, 0, 128, 128);
        // The enemy panel appears only while a focus is active and the focused slot still holds a
        // unit, since units can be removed between scans.
        if (focusTimer <= 0 || units[focusIndex] == null)
        {
            return;
        }
        // enemy UI
        int enemyX = 128 - hudX - g.getImageWidth(18);
        int enemyIconOffsetX = 128 - iconOffsetX;
        g.drawImageTransformed(18, enemyX, hudY, DirectGraphics.FLIP_HORIZONTAL);
        g.fillRect(enemyX + 2,
                hudY + 2,
                barWidth - barWidth * units[focusIndex].getHp() / units[focusIndex].getMaxHp(),
                1);
        hudAnimation.selectFrame((byte)(units[focusIndex].getKind() - 11), false);
        hudAnimation.draw(g, -enemyIconOffsetX, -iconOffsetY);
        g.setClip(0, 0, 128, 128);
    }

    private void drawMap(Renderer g)
    {
        // The player's anchor plus half a tile gives the pixel the view centres on, split into a
        // tile index and an offset within the 12-pixel tile; anchor x 100 gives 106, tile 8 and
        // offset 10, so the 12-column view starts at tile 2.
        int playerX = player.getAnchorX() + 6;
        int playerY = player.getAnchorY() + 6;
        int tx = playerX / 12;
        int ty = playerY / 12;
        int tox = playerX % 12;
        int toy = playerY % 12;
        int xNum = 12, yNum = 11;
        tx -= xNum / 2;
        ty -= yNum / 2;
        if (tx < 0)
        {
            tx = 0;
            tox = 0;
        }
        // The right edge clamps to the revealed columns rather than the map width, so unrevealed
        // columns stay off screen; an offset of 12 shifts the view one tile further.
        if (tx > map.getRevealed() - xNum)
        {
            tx = map.getRevealed() - xNum;
            tox = 12;
        }
        if (ty < 0)
        {
            ty = 0;
            toy = 0;
        }
        if (ty > map.getHeight() - yNum - 1)
        {
            ty = map.getHeight() - yNum - 1;
            toy = 12;
        }
        for (int i = 0; i < xNum; i++)
        {
            if (i * 12 - tox > 128)
            {
                break;
            }
            // Each column is clipped to its 12-pixel strip, so drawing the whole image 10 at a
            // position set by the tile value shows one cell: value t puts cell t - 1 in the strip,
            // e.g. t = 3 in column 0 draws the image at x = -24.
            g.setClip(i * 12 - tox, 0, 12, 128);
            for (int j = 0; j < yNum; j++)
            {
                short t = map.getTile(1, i + tx, j + ty);
                // Empty tiles, and the -1 that getTile returns outside the map, are skipped.
                if (t <= 0)
                {
                    continue;
                }
                g.drawImage(10, (i - t + 1) * 12 - tox, j * 12 - toy);
            }
        }
        // World pixel at the screen's top-left; every later draw subtracts it to turn world
        // positions into screen positions.
        int gx = tx * 12 + tox;
        int gy = ty * 12 + toy;
        g.setClip(0, 0, 128, 128);
        for (int i = 0; i < mapObjects.length; i++)
        {
            // Only object kinds 17 and above are scenery drawn here, as image 40 + kind - 17;
            // lower kinds became units, items or effects at load.
            if (mapObjects[i][0] < 17)
            {
                continue;
            }
            // Skips objects whose horizontal span, including the fixed margin, lies wholly outside
            // the visible columns.
            if ((mapObjects[i][1] + 61) / 12 < tx
                    || mapObjects[i][1] / 12 > tx + xNum)
            {
                continue;
            }
            g.drawImage(40 + mapObjects[i][0] - 17, mapObjects[i][1] - gx, mapObjects[i][2] - gy);
        }
        g.setClip(0, 0, 128, 128);
        for (int i = 0; i < effects.length; i++)
        {
            if (effects[i] == null)
            {
                continue;
            }
            effects[i].draw(g, gx, gy);
        }
        // Units, items and the player are drawn after effects, in vertical order, so nearer
        // sprites overlap farther ones.
        Sprite[] drawables = getSortedDrawables();
        for (int i = 0; i < drawables.length; i++)
        {
            if (drawables[i] == null)
            {
                continue;
            }
            drawables[i].draw(g, gx, gy);
            g.setClip(0, 0, 128, 128);
        }
    }

    public void clearUnits()
    {
        for (int i = 0; i < units.length; i++)
        {
            units[i] = null;
        }
    }

    /**
     * Fills the first free slot and drops the unit when all 20 are taken. Map kinds 1 to 6 become
     * creature kinds 11 to 16 with second argument 1, where the player has 0. Power level is the
     * map quarter the unit starts in: with width 48, a unit at tile 30 gets 30 / 12 = 2.
     */
    public void spawnUnit(int kind, int x, int y)
    {
        for (byte i = 0; i < units.length; i++)
        {
            if (units[i] != null)
            {
                continue;
            }
            units[i] = new Creature((short)(kind - 1 + 11), (byte)1, i);
            units[i].setTile(x, y);
            units[i].setPowerLevel((byte)(x / (map.getWidth() / 4)));
            break;
        }
    }

    public void clearEffects()
    {
        for (int i = 0; i < effects.length; i++)
        {
            effects[i] = null;
        }
    }

    /**
     * Takes the first free of 50 slots or drops the effect; the position passed on is offset by
     * the image's full width and height, while spawnItem offsets by half.
     */
    public void spawnEffect(short imageIndex, int x, int y)
    {
        for (int i = 0; i < effects.length; i++)
        {
            if (effects[i] != null)
            {
                continue;
            }
            short width = (short)controller.getRenderer().getImageWidth(imageIndex);
            short height = (short)controller.getRenderer().getImageHeight(imageIndex);
            effects[i] = new Sprite(imageIndex,
                    (short)(x + width), (short)(y + height),
                    width, height);
            break;
        }
    }

    public void clearItems()
    {
        for (int i = 0; i < items.length; i++)
        {
            items[i] = null;
        }
    }

    public void spawnItem(short imageIndex, int x, int y)
    {
        for (int i = 0; i < items.length; i++)
        {
            if (items[i] != null)
            {
                continue;
            }
            short width = (short)(controller.getRenderer().getImageWidth(imageIndex) / 2);
            short height = (short)(controller.getRenderer().getImageHeight(imageIndex) / 2);
            items[i] = new Sprite(imageIndex,
                    (short)(x + width), (short)(y + height),
                    width, height);
            break;
        }
    }

    public void removeItem(int i)
    {
        items[i] = null;
    }

    public void addUpgrade(String name, byte stage, short amount)
    {
        state.addUpgrade(name, stage, amount);
    }

    public byte getStage()
    {
        return state.getStage();
    }

    public Sprite[] getItems()
    {
        return items;
    }

    /**
     * A coin revives the player at full health. Without coins, game over mode starts; the
     * countdown check makes the sound, the stage save and the 50-frame countdown happen once even
     * if this runs again during the countdown.
     */
    public void onPlayerDown()
    {
        if (state.getCoins() > 0)
        {
            player.setHp(player.getMaxHp());
            state.setCoins((byte)(state.getCoins() - 1));
        }
        else
        {
            mode = modeGameOver;
            if (exitCountdown == 0)
            {
                exitCountdown = 50;
                SoundManager.playSound(4, false);
                state.saveStage();
            }
        }
    }

    public void removeUnit(byte i)
    {
        units[i] = null;
    }

    /**
     * Gathers live units, items and the player into an array sized to hold all of them, so filled
     * entries sit at the front and the rest stay null. A selection sort then orders the first x by
     * anchor Y ascending, so sprites lower on screen are drawn later.
     */
    private Sprite[] getSortedDrawables()
    {
        Sprite[] s = new Sprite[units.length + items.length + 1];
        int x = 0;
        for (int i = 0; i < units.length; i++)
        {
            if (units[i] != null)
            {
                s[x++] = units[i];
            }
        }
        for (int i = 0; i < items.length; i++)
        {
            if (items[i] != null)
            {
                s[x++] = items[i];
            }
        }
        s[x++] = player;
        // selection sort by vertical position
        for (int i = 0; i < x; i++)
        {
            int m = i;
            for (int j = i; j < x; j++)
            {
                if (s[j].getAnchorY() < s[m].getAnchorY())
                {
                    m = j;
                }
            }
            Sprite tmp = s[i];
            s[i] = s[m];
            s[m] = tmp;
        }
        return s;
    }

    private boolean noUnitsLeft()
    {
        for (int i = 0; i < units.length; i++)
        {
            if (units[i] != null)
            {
                return false;
            }
        }
        return true;
    }

    public void onResume()
    {
    }

    public void exitToMenu()
    {
        state.setPlayState((byte)2);
        controller.changeScene((byte)6);
    }

    /**
     * Frees these image slots when play starts; Renderer reloads any of them lazily if it is drawn
     * again.
     */
    private void unloadMenuImages()
    {
        Renderer r = controller.getRenderer();
        r.unloadImage(1);
        r.unloadImage(2);
        r.unloadImage(3);
        r.unloadImage(0);
        r.unloadImage(11);
        r.unloadImage(12);
        r.unloadImage(13);
        r.unloadImage(43);
        r.unloadImage(9);
    }

}
