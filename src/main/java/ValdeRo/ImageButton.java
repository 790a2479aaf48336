/*
 * A Swing button that paints an image behind its label, clipped to a rounded rectangle, and draws
 * the label over it in white. When the image is null or has no positive size, it paints as a plain
 * button instead. Focus changes trigger a repaint.
 */
package ValdeRo;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JButton;

class ImageButton extends JButton
{

    private Image background;

    public ImageButton( String text, Image background ) 
    {
	super(text);
	this.background = background;  
	// Repainting on both focus events makes the custom paint redraw the button's focus appearance.
	addFocusListener( new FocusAdapter() 
	    {
		@Override
		    public void focusGained( FocusEvent fe ) {
		    repaint();
		}
		
		@Override
		    public void focusLost( FocusEvent fe ) {
		    repaint();
		}
	    });
    }

    @Override
    protected void paintComponent( Graphics g ) 
    {
	// isEmptyImage treats a null image, or a width or height of 0 or less, as empty. AWT reports
	// -1 for a size that is not known yet.
	if (isEmptyImage(background)){
	    super.paintComponent(g);
	    return;
	}
        Graphics2D gTemp = (Graphics2D)g.create();
        gTemp.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
	int width = getWidth();
	int height = getHeight();

	// The image is inset by one pixel on each side. For example, a 100x30 button draws the image
	// at (1,1) with size 98x28.
	int offset = 1;
	int diameter = 4;
	int wh = width - (offset * 2);
	int ht = height - (offset * 2);
	int xo = offset;
        int yo = offset;

	// set the clip
        gTemp.setClip( new RoundRectangle2D.Float(xo, 0, wh, ht, diameter, diameter));

	// draw the background image
	gTemp.drawImage(background, xo, yo, wh, ht, this);

	// call the super to paint
	super.paintComponent( gTemp );

	// draw over the label with white 
	gTemp.setColor(Color.WHITE);
	// The label is measured with the original Graphics' font metrics and centered horizontally.
	// For example, height 30 and font height 16 give y = (30 + 8) / 2 - 1 = 18.
	FontMetrics fm = g.getFontMetrics();
	int stringWidth = fm.stringWidth(getText());
	int fontHeight = fm.getHeight();
	int x = ((width - stringWidth) / 2); 
	int y = (height + fontHeight/2) / 2 - 1;
	gTemp.drawString(getText(), x, y);
	
	// turn off the content area filled
	setContentAreaFilled( false );
	
	// turn off opaque
	setOpaque(false);

	setBorder(new JButton().getBorder());
	gTemp.dispose();
    }

    private boolean isEmptyImage(Image image) {
        if (image == null) {
            return true;
        }
        int width = image.getWidth(null);
        int height = image.getHeight(null);
        if (width <= 0 || height <= 0) {
            return true;
        }
        return (false);
    }
}
