import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends FullCanvas implements Runnable {

	private GameCore game;
	
	/**
	 * 1000/25 gives a 40 ms sleep between repaints, aiming at about 25 frames per second.
	 */
	private int frameDelay=1000/25;
	
	/** reference to the main display font */
    protected final static Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /** screen offset and border fill color */
    private int offsetX, offsetY,clearColor;
    
	/**
	 * constructor
	 * 
	 * @param game
	 */
	protected GameCanvas(GameCore game) {
		this.game = game;
	}

	/**
	 * Set paused first so both loops stop updating and painting before the scene's exitToMenu
	 * runs.
	 */
	protected void hideNotify() {
		game.paused=true;
		game.pauseScene();
	}

	protected void showNotify() {

		// Only a show that follows hideNotify resumes. Any other show, including the first,
		// recomputes the centering, which needs the real canvas size.
		if (game.paused) {
			game.paused=false;
			 game.resumeScene();
		}
		else{
			//center the play area on a white background
			setCentered(true, 0xffffff);
		}
	}

	protected void paint(Graphics g) {
		//pass scene object reference to the renderer and paint it
		g.setFont(font);
		
		Renderer renderer=game.getRenderer();
        renderer.setGraphics(g);
        // The scene draws in 128x128 play-area coordinates, shifted into the centered area.
        renderer.translate(offsetX, offsetY);
        game.renderScene();
        //fill the borders around the centered play area
         if(offsetY>0||offsetX>0){
         	// Undo the shift and widen the clip to the whole screen, or the border fills would be
         	// offset and clipped away.
         	renderer.translate(-offsetX, -offsetY);
         	renderer.setClip(0,0,getWidth(),getHeight());
         	renderer.setColor(clearColor);
         }
         if(offsetY>0){
         	renderer.fillRect(0,0,game.getCanvas().getWidth(),offsetY); 
         	// The bottom band starts below the play area. On 176x208, offsetY=40, so it starts at
         	// y=168 and is 40 high.
         	renderer.fillRect(0,128+offsetY,game.getCanvas().getWidth(),offsetY);
            
         }
         if(offsetX>0){
         	// Side bands only span the play area's height because the top and bottom bands already
         	// cover the corners.
         	renderer.fillRect(0,offsetY,offsetX,128);
         	renderer.fillRect(128+offsetX,offsetY,offsetX,128);
          }
	}

	protected void keyReleased(int e) {
		game.releaseKey(e);
	}

	protected void keyPressed(int e) {
		game.pressKey(e);
	}
	
	 /**
     * set the canvas dead center with this switched to true
     * 
     * @param centered              true or false
     * @param color    			       the background color to fill empty space
     */
    public void setCentered(boolean centered,int color){
       //if yes, offset the 128x128 play area to the middle of the screen
        if(centered){
            // If a side is under 128 pixels the offset is negative, so paint draws no border on
            // that axis.
            offsetX=(getWidth()-128)/2;
            offsetY=(getHeight()-128)/2;
            clearColor=color;
		}
        else{
        	offsetX=0;
        	offsetY=0;
        }
    }
	/**
	 * main thread
	 */
	public void run() {
		// serviceRepaints blocks until paint finishes, so each frame takes paint time plus the 40
		// ms sleep.
		while (!game.stopped) {
			// do we paint?
			if(!game.paused)
			{
				repaint();
				serviceRepaints();
			}
			try {
				Thread.sleep(frameDelay);
				
			} catch (Exception e) {
			}
		}
	}
	


}
