/*
 * Caches images by index and draws them through a MIDP Graphics and its Nokia DirectGraphics
 * wrapper. Images load on first use, from /<index>.png or, if that throws, from the packed archive
 * /image.dat, and stay cached until unloaded. setGraphics must run before any draw call, since
 * both graphics fields start null. Plain draws use anchor 0, which MIDP treats as top-left.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Renderer class: Handles direct drawing and sprites
 *
 */
public class Renderer
{

    private Image[] images;
    private Graphics graphics = null;
    private DirectGraphics directGraphics = null;

    protected Renderer(short numImages)
    {
        images = new Image[numImages];
    }

    public void loadImage(int index)
    {
        try
        {
            if (images[index] == null)
            {
                images[index] = Image.createImage("/" + index + ".png");
            }
        }
        catch (Exception e)
        {
            // fall back to the packed image archive
            try
            {
                // The archive holds an int count n, then n + 1 int offsets measured from the end
                // of that table, then the image data; image i spans offsets[i] to offsets[i + 1].
                // Offsets 0, 500, 1200 make image 1 the 700 bytes after a 500-byte skip. An index
                // past the count, or any failure, leaves the slot null.
                DataInputStream dis = RecordStoreUtil.openResource("/image.dat");
                try
                {
                    int[] offsets = new int[dis.readInt() + 1];
                    if (index >= offsets.length - 1)
                    {
                        return;
                    }
                    for (int i = 0; i < offsets.length; i++)
                    {
                        offsets[i] = dis.readInt();
                    }
                    byte[] buffer = new byte[offsets[index + 1] - offsets[index]];
                    dis.skip(offsets[index]);
                    dis.read(buffer);
                    images[index] = Image.createImage(buffer, 0, buffer.length);
                }
                finally
                {
                    dis.close();
                }
            }
            catch (Exception e2)
            {
            }
        }
    }

    private Image getImage(int index)
    {
        if (images[index] == null)
        {
            loadImage(index);
        }
        return images[index];
    }

    public int getImageWidth(int i)
    {
        return getImage(i).getWidth();
    }

    public int getImageHeight(int i)
    {
        return getImage(i).getHeight();
    }

    public void unloadImage(int index)
    {
        images[index] = null;
    }

    public void unloadAll()
    {
        for (int i = 0; i < images.length; i++)
        {
            images[i] = null;
        }
    }

    protected void setGraphics(Graphics g)
    {
        this.graphics = g;
        directGraphics = DirectUtils.getDirectGraphics(g);
    }

    public void drawImage(int imageIndex, int x, int y)
    {
        graphics.drawImage(getImage(imageIndex), x, y, 0);
    }

    /**
     * Shows one frame of a strip: the clip exposes the frame rectangle and the image is shifted by
     * destx and desty, so destx -24 puts image column 24 at clipx.
     */
    public void drawSprite(int imageIndex, int clipx, int clipy, int clipw, int cliph, int destx, int desty)
    {
        setClip(clipx, clipy, clipw, cliph);
        drawImage(imageIndex, clipx + destx, clipy + desty);
    }

    public void fillRect(int x, int y, int width, int height)
    {
        graphics.fillRect(x, y, width, height);
    }

    public void setClip(int x, int y, int width, int height)
    {
        graphics.setClip(x, y, width, height);
    }

    public void setColorRgb(int red, int green, int blue)
    {
        graphics.setColor(red, green, blue);
    }

    public void setColor(int rgb)
    {
        graphics.setColor(rgb);
    }

    public void drawLine(int x1, int y1, int x2, int y2)
    {
        graphics.drawLine(x1, y1, x2, y2);
    }

    public void translate(int x, int y)
    {
        graphics.translate(x, y);
    }

    public void drawSpriteFlipped(int imageIndex, int clipx, int clipy, int clipw, int cliph, int destx, int desty, int transform)
    {
        setClip(clipx, clipy, clipw, cliph);
        // A horizontal mirror reverses the image's columns, so x is recomputed to keep the same
        // frame inside the clip: width 80, clipw 14 and destx -24 draw at clipx - 42, landing
        // original columns 24 to 37 on the clip. Any other transform is placed by the vertical
        // counterpart of that formula.
        if (transform == DirectGraphics.FLIP_HORIZONTAL)
        {
            directGraphics.drawImage(getImage(imageIndex),
                    clipx - destx - getImage(imageIndex).getWidth() + clipw, clipy + desty, 0, transform);
        }
        else
        {
            directGraphics.drawImage(getImage(imageIndex),
                    clipx + destx, clipy - desty - getImage(imageIndex).getHeight() + cliph, 0, transform);
        }
    }

    public void drawImageTransformed(int imageIndex, int destx, int desty, int transform)
    {
        directGraphics.drawImage(getImage(imageIndex), destx, desty, 0, transform);
    }

}
