/*
 * Owns one SaveData shared by every screen it builds and swaps the active screen in the 17-slot
 * array held by GameCore. changeScene releases the current screen's images, drops it unless play
 * state is 2, points the index at the new scene, builds a fresh screen unless play state is 3,
 * then calls enter.
 */
import javax.microedition.midlet.MIDlet;

public class GameScreenManager extends GameCore {
    private SaveData gameData;

    public GameScreenManager(MIDlet midlet, byte startScreen, short graphicsCount, short soundCount) {
        super(midlet, graphicsCount, soundCount);
        this.gameData = new SaveData();
        scenes = new Screen[17];
        changeScene(startScreen);
    }

    /**
     * Synchronized and reentrant, so a screen's enter may call changeScene again, as the title
     * screen does after a new high score.
     */
    public synchronized void changeScene(byte scene) {
        if (scenes[index] != null) {
            scenes[index].releaseImages();
        }
        // Play state 2 keeps the old instance so that state 3 can later return to it without
        // rebuilding.
        if (gameData.getPlayState() != 2) scenes[index] = null;
        // Set before enter because MenuScreen picks its content from getIndex.
        index = scene;
        if (gameData.getPlayState() != 3) {
            switch (scene) {
                case 0:
                    scenes[0] = new MenuScreen(this, gameData);
                    break;
                case 1:
                    scenes[1] = new MenuScreen(this, gameData);
                    break;
                case 2:
                    scenes[2] = new MenuScreen(this, gameData);
                    break;
                case 3:
                    scenes[3] = new MenuScreen(this, gameData);
                    break;
                case 4:
                    scenes[4] = new MenuScreen(this, gameData);
                    break;
                case 5:
                    scenes[5] = new MenuScreen(this, gameData);
                    break;
                case 6:
                    scenes[6] = new MenuScreen(this, gameData);
                    break;
                case 7:
                    scenes[7] = new MenuScreen(this, gameData);
                    break;
                case 8:
                    scenes[8] = new MenuScreen(this, gameData);
                    break;
                case 9:
                    scenes[9] = new PlayScreen(this, this.gameData);
                    break;
                case 10:
                    scenes[10] = new MenuScreen(this, gameData);
                    break;
                default:
                    break;
            }
        }
        scenes[scene].enter();
    }
}
