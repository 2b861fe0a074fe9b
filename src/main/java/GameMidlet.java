/*
 * Builds and starts the game on the first startApp only; the static flag stops later calls from
 * starting another.
 */
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {
	private static boolean started;

	public void startApp() {
		if (started==false) {
			GameScreenManager game = new GameScreenManager(this, (byte) 0, (short) 50, (short) 6);
			game.start();
			started = true;
		}
	}

	public void destroyApp(boolean unconditional) {
	}

	public void pauseApp(){
	}
}
