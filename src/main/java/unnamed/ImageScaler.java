/*
 * Resizes an image by nearest-neighbour sampling of its ARGB pixels into a new image that keeps
 * alpha.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/* Класс для изменения размеров изображения */
 public final class ImageScaler {

  	public static Image scale(Image srcImage, int destWidth, int destHeight) {
		
		int srcWidth  = srcImage.getWidth();
  		int srcHeight = srcImage.getHeight();
			
		int[] rawInput = new int[srcWidth * srcHeight];
		int[] rawOutput = new int[destWidth * destHeight];		
	
		srcImage.getRGB(rawInput, 0, srcWidth, 0, 0, srcWidth, srcHeight);
	
		// Each target pixel takes the source pixel at the truncated proportional position: with
		// source width 100 and target width 40, x 10 reads column 10*100/40 = 25.
		for (int y = 0; y < destHeight; y++)
			for (int x = 0; x < destWidth; x++)
			rawOutput[x + destWidth * y] = rawInput[(x * srcWidth) / destWidth + srcWidth * ((y * srcHeight) / destHeight)];
		
		return Image.createRGBImage(rawOutput, destWidth, destHeight, true);
	}
  	
 }
//end ImageScaler.java
