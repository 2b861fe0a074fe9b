/**
 * Scene contract: lifecycle hooks, per-frame update and render, and key press and release events.
 */
public interface Screen
{

    public abstract void enter();

    public abstract void releaseImages();

    public abstract void exitToMenu();

    public abstract void onResume();

    public abstract void update();

    public abstract void keyReleased(int keyCode);

    public abstract void keyPressed(int keyCode);

    public abstract void render(Renderer renderer);

}
