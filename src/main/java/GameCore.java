import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public abstract class GameCore implements Runnable {
     /* these hold the current scene index and the static scene array */
    protected byte index;  
    /**
     * This must be filled, and index must be valid, before start(), because every scene call
     * indexes scenes[index] without checks.
     */
    protected Screen[] scenes;
    /* Game display/graphics objects */
    private GameCanvas canvas;			//the main game canvas
    private Renderer renderer;			//the sprite renderer
    /* a shared system rng for your convenience */
    private static Random random;
    /* scene busy timer */
    private int frameDelay=1000/25;
    /* reference to the application midlet */
    private MIDlet midlet;
    /* core thread states */
    protected volatile boolean stopped,paused;
         /**
     * create a new game core
     * 
     * @param midlet                the parent midlet
     * @param graphicsCount         how many graphics this game will use
     * @param soundCount            how many sounds this game will use
     */
    public GameCore(MIDlet midlet, short graphicsCount, short soundCount) {
        this.midlet = midlet;
        renderer = new Renderer(graphicsCount);
        canvas = new GameCanvas(this);
        new SoundManager(soundCount);
    }
        /**
     * start the game, call this directly from your midlet's startApp()
     */
    public void start(){
        //start the core thread
        new Thread(this).start();
        //...and the canvas thread
        new Thread(canvas).start();
        //start drawing to the display
        Display.getDisplay(midlet).setCurrent(canvas);
    }
     /**
     * switch to another scene
     * 
     * @param newIndex              the new scene to load
     */
    public abstract void changeScene(byte newIndex);
    /** 
     * these pass normal operations down to the scene level
     * called by the canvas thread
     */
    protected synchronized void pauseScene(){
        // All scene calls are synchronized on this core, so update, render and key handling never
        // overlap.
        scenes[index].exitToMenu();
    }
    // call the scene's resumption handler
    protected synchronized void resumeScene(){     
        scenes[index].onResume();
    }
    protected synchronized void renderScene(){
        scenes[index].render(renderer);
    }
    protected synchronized void releaseKey(int i){
        scenes[index].keyReleased(i);
    }
    protected synchronized void pressKey(int i){        
        scenes[index].keyPressed(i);
    }
         /**
     * update the scene data one frame
     */
    protected synchronized void updateScene(){
		scenes[index].update();
    }
    /**
     * the main game loop: this is where the program's heart beats
     */
    public void run(){
        // The frame budget is fixed. A 15 ms update sleeps 25 ms. An update over 40 ms skips the
        // sleep, with no catch-up.
        long timeNow = 0;
        while(!stopped){
            timeNow=System.currentTimeMillis();   
            if(!paused){
                //do this frame's screen updates
                updateScene();
                SoundManager.flashLights();  
            }
            //time spent on this frame
            timeNow=System.currentTimeMillis()-timeNow;
            //wait out the rest of the frame
            try{
                if(timeNow<frameDelay){
                    Thread.sleep(frameDelay-timeNow);
                }
            }
            catch(Exception e){}
        }
        // Reached only after stop(). The canvas loop also ends on the same flag.
        midlet.notifyDestroyed();
    
    }
    /**
     * get the game canvas
     * 
     * @return the canvas
     */
    public GameCanvas getCanvas(){
        return canvas;
    }
    /**
     * get the active renderer
     * 
     * @return the renderer
     */
    public Renderer getRenderer(){
        return renderer;
    }
    /**
     * get the index of the current scene
     * 
     * @return the index
     */
    public int getIndex(){
        return index;
    }
    /**
     * a shared random number generator
     * 
     * @param max                       the upper bound (exclusive)
     * @return a random integer in the range of [0,max)
     */
    public static int randomInt(int max){
        // Created lazily on first use and seeded from the clock.
        if(random == null){
            random = new Random(System.currentTimeMillis());
        }
        int result;
        do{
            // Draws 0..max, rejects 0 and then shifts down. For max=3, draws 1..3 return 0..2. max
            // must be at least 1, since with 0 every draw is 0 and is rejected.
            result = (Math.abs(random.nextInt()) % (max+1));
        }while(result == 0);
        return result-1;
    }
	public void stop() {
		stopped=true;
	}
}
