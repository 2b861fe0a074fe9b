/*
 * Draws an image, whole or as one frame cut from it, at an anchor point minus a scroll offset and
 * a per-frame origin. setFrameData fills each frame's geometry, selectFrame picks frame and
 * mirroring, and draw skips sprites wholly outside the 128-pixel width before choosing among four
 * renderer calls.
 */
import com.nokia.mid.ui.DirectGraphics;

public class Sprite {

	private short[] frameWidths, frameHeights;
	private short spriteId;
	private byte frameCount;

	protected boolean visible;
	private byte frameIndex;
	private short[] frameX, originX, originY;
	/**
	 * offsetY lifts the drawn sprite above its anchor without moving the anchor.
	 */
	protected int anchorX, anchorY, offsetY = 0;

	private boolean mirrored;

	public Sprite(short spriteId, int refX, int refY, short width, short height) {
		this(spriteId, (byte) 1);
		this.anchorX = refX;
		this.anchorY = refY;

		// Argument order puts width and height into the origin, leaving frame size 0 so draw uses
		// the full image size.
		setFrameData(0, 0, 0, 0, width, height);
	}

	public Sprite(short spriteId, byte frameCount) {
		this.spriteId = spriteId;
		this.frameCount = frameCount;
		visible = true;
		frameWidths = new short[frameCount];
		frameHeights = new short[frameCount];
		frameX = new short[frameCount];
		originX = new short[frameCount];
		originY = new short[frameCount];

	}

	public void setFrameData(int frame, int width, int height, int frameX, int originX, int originY) {
		frameWidths[frame] = (short) width;
		frameHeights[frame] = (short) height;
		this.frameX[frame] = (short) frameX;
		this.originX[frame] = (short) originX;
		this.originY[frame] = (short) originY;
	}

	public void selectFrame(byte frame, boolean mirror) {
		// An out-of-range frame keeps the current one, but the mirror flag is still applied.
		if (frame < frameCount) {
			this.frameIndex = frame;
		}
		this.mirrored = mirror;
	}

	public int getAnchorX() {
		return anchorX;
	}

	public int getAnchorY() {
		return anchorY;
	}

	public short getSpriteId() {
		return spriteId;
	}

	public void draw(Renderer renderer, int ofsX, int ofsY) {
		if (!visible) {
			return;
		}
		int positionX, positionY, rightX;
		if (!mirrored) {
			positionX = anchorX - ofsX - originX[frameIndex];

			positionY = anchorY - offsetY - ofsY - originY[frameIndex];
		} else {
			positionX = anchorX - ofsX - (frameWidths[frameIndex] - originX[frameIndex]);

			positionY = anchorY - offsetY - ofsY - originY[frameIndex];
		}

		int frameWidth = frameWidths[frameIndex];
		int frameHeight = frameHeights[frameIndex];

		// A stored size of 0 takes the whole image's size from the renderer.
		if (frameWidth == 0) {
			frameWidth = renderer.getImageWidth(spriteId);
		}

		if (frameHeight == 0) {
			frameHeight = renderer.getImageHeight(spriteId);
		}
		rightX = positionX + frameWidth;

		// Horizontal test only: drawn when any column lands in 0 to 127.
		if (rightX > 0 && positionX < 128) {
			if (!mirrored) {
				// Both stored sizes 0 draw the full image; otherwise a frame is cut out, passing
				// frameX negated.
				if (frameWidths[frameIndex] == 0 && frameHeights[frameIndex] == 0) {
					renderer.drawImage(spriteId, positionX, positionY);
				} else {
					renderer.drawSprite(spriteId, positionX, positionY, frameWidth,
							frameHeight, -frameX[frameIndex], 0);
				}
			} else {

				if (frameWidths[frameIndex] == 0 && frameHeights[frameIndex] == 0) {
					renderer.drawImageTransformed(spriteId, positionX, positionY, DirectGraphics.FLIP_HORIZONTAL);
				} else {
					renderer.drawSpriteFlipped(spriteId, positionX, positionY, frameWidth,
							frameHeight, -frameX[frameIndex], 0, DirectGraphics.FLIP_HORIZONTAL);
				}
			}
		}
	}
}
