/*
 * Draws a world map stored as a pyramid of 256-pixel RGB tiles, where each level doubles the tile
 * rows and the rows nearest the middle hold the most tiles, in a coordinate space 2^21 units wide
 * that wraps horizontally and 2^20 units tall. The public constructor reads the level count from a
 * source, builds per-level start offsets and selects level 0; render then maps each canvas pixel's
 * coordinates to a tile index, fetches the tile through the shared cache or loadTile, and copies
 * the pixel. loadTile decodes bytes from the primary or secondary source by mode, optionally
 * blends them, passes them through registered filters and draws line and grid overlays. Tiles a
 * source lacks are rebuilt by sampling a renderer one level coarser, and canvas pixels without
 * coverage are painted from gamma-shifted copies of a texture whose frame changes per 64-pixel
 * cell. Much of the state is static and so shared by every instance, including the coarser
 * sampling renderers.
 */
package com.teltavel.tiles;

import com.teltavel.Config;
import com.teltavel.Explorer;
import com.teltavel.filter.GammaCorrector;
import com.teltavel.filter.ImageFilter;
import com.teltavel.observe.IntLine;
import com.teltavel.events.CacheEntry;
import com.teltavel.events.ResourceTileSource;
import com.teltavel.events.TileMath;
import com.teltavel.events.codec.ObjectDecoder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class TileRenderer implements TileProvider {
	/**
	 * Pixel edge length of a tile, read from the source's getOffset in the constructor; the index
	 * arithmetic throughout assumes 256.
	 */
	static int tileSize = 0;
	static Class resourceClass = null;

	public static final int MODE_PRIMARY = 0;
	
	public static final int MODE_SECONDARY = 1;
	
	public static final int MODE_BLEND = 2;
	
	/**
	 * Bytes of the tile last fetched, reused while consecutive pixels fall in the same tile index.
	 */
	byte[] currentTile;
	
	private static int quality = 50;
	
	/**
	 * Index of the tile held in currentTile; -1 means none yet, so the first pixel always triggers
	 * a fetch.
	 */
	int currentTileIndex = -1;
	
	/**
	 * Starts at -1 so setLevel(0) from the constructor is never skipped as unchanged.
	 */
	int level = -1;
	
	static int maxLevel = 0;
	
	/**
	 * Global index of the first tile of each level; level i starts after the 4*s*(s+1) tiles of
	 * level i-1 with s = 2^(i-1), so levels start at 0, 8, 32, 112.
	 */
	static int[] levelOffsets;
	
	/**
	 * Set by invalidate and consumed at the start of the next render, so cache clearing never
	 * happens in the middle of a frame.
	 */
	private static boolean needsReset = false;
	
	static boolean needsPurge = false;
	
	/**
	 * Shared scratch returned by samplePixel; callers must copy the three bytes before the next
	 * call.
	 */
	static byte[] pixelBuffer = new byte[3];
	
	static a.a.a.c.e tileCache = new a.a.a.c.e(80);
	static Vector missingTiles = new Vector(); // keep a list of missing tiles, so they can be purged
	
	/**
	 * Stored statically, so renderers built with the level-only constructor read through the same
	 * sources.
	 */
	private static CacheEntry primarySource, secondSource;

	private static Vector listeners = new Vector();

	private static int mode;
	
	/**
	 * Inserts a filter at an index clamped to 0..size; a filter already present is left where it
	 * is. Filters run in list order on every freshly loaded tile.
	 */
	public static void insertListener(int index, ImageFilter filter) {
		if (!listeners.contains(filter)) {
			if (index < 0) {
				index = 0;
			}
			index = Math.min(index, listeners.size());
			listeners.add(index, filter);
		}
	}
	
	public static void addListener(ImageFilter filter) {
		if (!listeners.contains(filter)) {
			listeners.add(filter);
		}
	}
	
	/**
	 * Builds a substitute for a tile missing from the source by sampling the renderer one level
	 * coarser at each pixel's position. That coarser renderer may in turn rebuild its own missing
	 * tiles, down to level 0, which returns black.
	 */
	private byte[] renderTileBlock(int tileIndex) {
		int tileLevel = TileMath.levelOf(tileIndex);
		// the coarsest level has nothing coarser to sample: its missing tiles stay black
		if (tileLevel == 0)
			return new byte[(tileSize*tileSize)*3];
		
		TileRenderer lowerResRenderer = new TileRenderer(tileLevel-1);
		byte[] block = new byte[(tileSize*tileSize)*3];
		int columnIndex = 0;

		// Finds the row holding tileIndex by counting row starts after the first that are at or
		// below it. At level 1 the starts are 8, 12, 20, 28, so tile 12 yields row 1.
		for (int i = 1; i < tileStarts.length; i++) {
			if (tileIndex >= tileStarts[i]) {
				columnIndex++;
			}
			else {
				break;
			}
		}
		
		// Units per pixel and the tile's top-left corner. Level 1, tile 12: scaleY = 1048576/1024
		// = 1024, scaleX = 8192/8 = 1024, offsetY = 262144 and offsetX = 0. 8192 equals 2^21/256,
		// so scaleX holds only for 256-pixel tiles.
		final int scaleY = (2097152/2) / (tilesPerRow*tileSize);
		final int scaleX = 8192 / tileSpans[columnIndex];
		
		final int offsetY = (2097152/2) * columnIndex / tilesPerRow;
		final int offsetX = 2097152 * (tileIndex-tileStarts[columnIndex]) / tileSpans[columnIndex];
			
		int y = offsetY;
		for (int dy = 0; dy < tileSize; dy++) {
			int x = offsetX;
			for (int dx = 0; dx < tileSize; dx++) {
				// The returned array is the shared pixelBuffer, so its bytes are copied out here
				// before the next sample.
				byte[] pixel = lowerResRenderer.samplePixel(x, y);
				// Row-major with a 256-pixel stride and three bytes per pixel.
				int index = ((dy&0xff)<<8 | (dx&0xff) )*3;
				block[index + 0] = pixel[0];
				block[index + 1] =pixel[1];
				block[index + 2] = pixel[2];
				
				x += scaleX;
			}
			y += scaleY;
		}
		
		return block;
	}

	// index of the first tile in each row of the current level
	int[] tileStarts;

	// number of tiles in each row of the current level
	int[] tileSpans;
	
	/**
	 * Count of tile rows at the current level, 2^(level+1), each covering 2^20/tilesPerRow
	 * vertical units.
	 */
	int tilesPerRow;
	
	/**
	 * Rectangles in the same coordinate space as overlay line regions; a line of type 0x20000
	 * whose region has both corners inside one of them is not drawn.
	 */
	static Rectangle[] excludedRegions = new Rectangle[] {
			new Rectangle(1706848, 384477, 11650, 23301),
			new Rectangle(1124306, 217288, 5825, 2330),
			new Rectangle(1102169, 209715, 16718, 23301),
			new Rectangle(580911, 468946, 5825, 4660),
			new Rectangle(1669391, 424813, 3553, 1316),
			new Rectangle(1301399, 433353, 16893, 17534) 
		};
	
	int columnPosition = 0;
	int rowPosition = 0;
	int subIndex = 0;
	int tileIndex = 0;

	/**
	 * Direct 24-bit palette used to wrap tile bytes in an SWT image for overlay drawing;
	 * blankImage is reused for every tile, with its data swapped in each time.
	 */
	static PaletteData palette = new PaletteData(0xff,0xff,0xff);
	static ImageData blankImage = new ImageData(256,256,24,palette);
	static {
		// Red sits in the low 8 bits of a pixel value, green in the next 8 and blue in the top 8;
		// a negative SWT shift moves the channel left.
		palette.isDirect = true;
		palette.redShift = 0; palette.redMask = 0xff;
		palette.greenShift = -8; palette.greenMask = 0xff00;
		palette.blueShift = -16; palette.blueMask = 0xff0000;
	}
	
	
	/**
	 * Resizes the per-cell jitter table, keeping existing entries and giving new ones random
	 * values 0..18 (frames.length*2-1 is 19, exclusive). It also replaces the static frameIndex
	 * with zeros of the new size, which refreshJitter must fill before any lookup.
	 */
	int[] makeJitter(int size) {
		frameIndex = new int[size];
		int[] newJitter = new int[size];
		if (size > jitter.length) {
			System.arraycopy(jitter, 0, newJitter, 0, jitter.length);
			for (int i = jitter.length; i < size; i++) {
				newJitter[i] = (int)(Math.random()*(frames.length*2-1));
			}
		}
		else {
			System.arraycopy(jitter, 0, newJitter, 0, size);
		}
		return newJitter;
	}

	/**
	 * One phase per 64-by-64 canvas cell, cycling 0..18; frameIndex maps each phase to a frame
	 * number.
	 */
	static int jitter[] = {};
	static int[] frameIndex = {};
	static ImageData sourceImage;
	/**
	 * Ten copies of the gap texture at gamma 1.0 to 2.8, filled by loadFrames when the class
	 * loads.
	 */
	static byte[][] frames = new byte[10][];
	
	static {
		loadFrames();
	}
	
	/**
	 * Rethrows as an Error, so a missing class ends static initialisation without a checked
	 * handler.
	 */
	static Class loadClass(final String name)  {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
	/**
	 * Each character is flipped by one of five masks chosen by its position modulo 5, so the
	 * output has the input's length and applying it twice restores the input.
	 */
	private static String decodeText(String x) {
		// XOR with a repeating five-character key
		char[] sub = x.toCharArray();
		for (int i=0,length=sub.length;i<length;i=i+1) {
			   char ch = sub[i];
			   int mask;
			   switch (i % 5) {
			   case 0: mask = 0x4e; break;
			   case 1: mask = 0x33; break;
			   case 2: mask = 0x50; break;
			   case 3: mask = 0x76; break;
			   default: mask = 0x1e; break;
			   }
			   ch = (char)(ch^mask);
			   sub[i]=ch;
			   if (i==length-1) {
			      break;       
			   }         
		}
		   return(new String(sub));
		}
	/**
	 * Loads the gap texture from a resource found through a class chosen by name, reorders its
	 * channels and stores ten gamma-corrected copies. It runs from the static initialiser, so any
	 * failure here prevents the class from loading.
	 */
	static void loadFrames() {
		
		GammaCorrector gammaCorrector = new GammaCorrector();

		ImageLoader loader = new ImageLoader();
		if (resourceClass == null) {
			resourceClass = loadClass(decodeText(""));
		}
		InputStream stream = resourceClass.getResourceAsStream(decodeText(""));
		sourceImage = new ImageData(stream);
		
		// Rotates every three-byte group so bytes (a, b, c) become (c, a, b); each row is walked
		// separately via bytesPerLine.
		for (int y = 0, index = 0; y < sourceImage.height; y++, index += sourceImage.bytesPerLine) {
			for (int x = 0; x < sourceImage.bytesPerLine; x += 3) {
				byte temp = sourceImage.data[index + x];
				sourceImage.data[index + x] = sourceImage.data[index + x + 2];
				sourceImage.data[index + x + 2] = sourceImage.data[index + x + 1];
				sourceImage.data[index + x + 1] = temp;
			}
		}

		
		// The corrector's enabled flag is forced on for the ten passes and restored afterwards.
		boolean gammaCorrectionState = gammaCorrector.isEnabled();
		
		gammaCorrector.setEnabled(true);
		
		for (int i = 0; i < frames.length; i++) {
			// Gamma rises 0.2 per frame, 1.0 for frame 0 and 2.8 for frame 9; each frame filters
			// its own clone, so sourceImage.data stays unaltered.
			gammaCorrector.setGamma(1.0 + i * 0.2);
			
			frames[i] = sourceImage.data.clone();
			
			gammaCorrector.filterBytes(frames[i], 0,0,0,0);
		}
		
		gammaCorrector.setEnabled(gammaCorrectionState);
	}

	/**
	 * Marks the whole tile cache to be cleared on the next render.
	 */
	public void invalidate() {
		// A reset discards the whole cache, which already covers any pending purge.
		needsReset = true;
		needsPurge = false;
	}
	
	/**
	 * The index is ignored: every tile recorded as missing is dropped on the next render, so
	 * sources that gained tiles are read again.
	 */
	public void requestPurge(int tileIndex) {
		needsPurge = true;
	}

	/**
	 * True when both the top-left and bottom-right corners of outerRegion fall inside region; with
	 * SWT's half-open bounds a corner on region's right or bottom edge counts as outside.
	 */
	boolean containsRegion(Rectangle region, Rectangle outerRegion) {
		Point topLeft = new Point(outerRegion.x, outerRegion.y);
		Point bottomRight = new Point(outerRegion.x + outerRegion.width, outerRegion.y + outerRegion.height);

		if (region.contains(topLeft) && region.contains(bottomRight)) {
			return true;
		}
		
		return false;
	}
	
	public static int getQuality() {
		return TileRenderer.quality;
	}

	/**
	 * Returns the RGB bytes at a global coordinate on this renderer's level, fetching a tile when
	 * the position leaves the current one. tx wraps by one period only, so it must lie within one
	 * circumference of the map, and ty must be below 2^20.
	 */
	public byte[] samplePixel(int tx, int ty) {
		if (tx < 0) tx += 2097152; // wrap around
		else if (tx >= 2097152) tx -= 2097152; // wrap around
		
			// tilesPerRow*256 pixel rows span 2^20 units, so tilesPerRow*ty/4096 is the pixel row;
			// its upper bits give the tile row and its low 8 bits the row inside the tile.
			rowPosition = (tilesPerRow*ty)>>12;
			
			tileIndex = rowPosition>>8;
			
			if (tileIndex < tilesPerRow >> 1) {
				columnPosition = (((tx)*(tileIndex+1)))>>13;
			}
			else {
				columnPosition = (((tx)*(tilesPerRow-tileIndex)))>>13;
			}
			
			// The row's span*256 pixels cover 2^21 units, so tx*span/8192 is the pixel column; its
			// upper bits pick the tile within the row.
			columnPosition = (tx*tileSpans[tileIndex])>>13;
			
			subIndex = columnPosition>>8;
			
			// When tileCache.a returns null for the index, loadTile builds the tile and it is
			// handed back to tileCache.a under the same key; nothing happens while the index is
			// unchanged.
			if (currentTileIndex != subIndex + tileStarts[tileIndex]) {
				currentTileIndex = subIndex + tileStarts[tileIndex];

				Object cached = tileCache.a(new Integer(currentTileIndex));
				if (cached == null) {
					// we have to load and assign the tile
					currentTile = loadTile(currentTileIndex);
					tileCache.a(new Integer(currentTileIndex), currentTile);
				} else  {
					currentTile = (byte[])cached;
				}
			}
			
			// Byte offset inside a 256-by-256 RGB tile from the low 8 bits of the pixel row and
			// column.
			int lookup = ((rowPosition&0xff)<<8 | (columnPosition&0xff))*3;
			pixelBuffer[0] = currentTile[lookup+0];
			pixelBuffer[1] = currentTile[lookup+1];
			pixelBuffer[2] = currentTile[lookup+2];
			
			return pixelBuffer;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Initialises each non-null source and sizes the level tables from the primary, or the
	 * secondary if the primary is null, so at least one must be non-null. maxLevel and
	 * levelOffsets are set before setLevel(0) because setLevel clamps against the first and reads
	 * the second.
	 */
	public TileRenderer(CacheEntry primarySource, CacheEntry secondarySource) {
		this.primarySource = primarySource;
		this.secondSource = secondarySource;
		
		if (this.primarySource != null) {
			this.primarySource.initialize();
		}
		if (this.secondSource != null) {
			this.secondSource.initialize();
		}
		
		
		int levels = 0;
		if (this.primarySource != null) {
			levels = this.primarySource.getLength();
		} else {
			levels = this.secondSource.getLength();
		}
		System.out.println(decodeText("") + levels);
		
		maxLevel = levels - 1;
		
		levelOffsets = new int[levels];
		levelOffsets[0] = 0;
		for (int i=1; i<levelOffsets.length; i++) {
			int sideLength = 1<<(i-1);
			levelOffsets[i] = levelOffsets[i-1] + sideLength*(sideLength+1)*4;
		}

		setLevel(0);
		if (this.primarySource != null) {
			tileSize = this.primarySource.getOffset();
		} else {
			tileSize = this.secondSource.getOffset();
		}
		Config.register(this);
	}
	
	/**
	 * Creates a renderer that samples the given level.
	 */
	TileRenderer(int sampleLevel) {
		// Relies on the static levelOffsets and maxLevel, so a public-constructor call must come
		// first; each such renderer keeps its own current tile and row tables.
		setLevel(sampleLevel);
	}

	public static void removeListener(ImageFilter filter) {
		boolean removed = listeners.remove(filter);
		System.out.println(decodeText("") + removed);
	}

	/**
	 * Values outside 0..100 and the current value are ignored; any other change invalidates the
	 * cache because blended tiles depend on quality.
	 */
	public void setQuality(int value) {
		if (value < 0 || value > 100) {
			return;
		}
		
		if (value == quality) {
			return;
		}
		
		quality = value;
		
		invalidate();
	}
	
	/**
	 * Levels above maxLevel are clamped and repeating the current level returns early. Level 1
	 * gives four rows with spans 4, 8, 8, 4 and starts 8, 12, 20, 28: the span grows before the
	 * middle row, holds at it and shrinks after.
	 */
	public synchronized void setLevel(int newLevel) {
		System.out.println(decodeText("") + newLevel);
		
		if (newLevel > maxLevel) {
			newLevel = maxLevel;
		}
		
		if (newLevel == level) {
			System.out.println(decodeText(""));
			return;
		}
		
		level = newLevel;
		tilesPerRow = (1<<(newLevel+1));
	
		int tilesPerHalfRow = tilesPerRow/2;
		tileStarts = new int[tilesPerRow];
		tileSpans = new int[tilesPerRow];
		
		int span = 0;
		tileStarts[0] = levelOffsets[level];
		for (int x = 0; x < tilesPerRow; x++) {
			if (x < tilesPerHalfRow) {
				span++;
			} else if (x > tilesPerHalfRow) {
				span--;
			}
			tileSpans[x] = span*4;
			if (x ==0) {
				tileStarts[0] = levelOffsets[level];
			} else {
				tileStarts[x] = tileStarts[x-1]+tileSpans[x-1];			
			}
		}
	}

	/**
	 * Returns true only when the mode changes; an unknown mode, the current mode, or blend without
	 * two ResourceTileSource sources leaves it as is. A change invalidates the cache, which holds
	 * tiles built under the old mode.
	 */
	public boolean setMode(int newMode) {
		
		if (mode == newMode) {
			return false;
		}
		
		switch (newMode) {
		case MODE_PRIMARY:
		case MODE_SECONDARY:
			break;
		case MODE_BLEND:
			if (!(primarySource instanceof ResourceTileSource) || !(secondSource instanceof ResourceTileSource)) {
				return false;
			}
			break;
		default:
			return false;
		}
	
		mode = newMode;
		
		invalidate();

		return true;
	}

	/**
	 * Produces 256-by-256 RGB bytes for a tile: fetch by mode, decode, optionally blend, filter
	 * and draw overlays. Blend mode at quality 100 reads only the secondary source.
	 */
	private byte[] loadTile(int tileIndex) {
		// if we don't have the tile, render it from a lower resolution level
		byte[] serializedTile = null;
		switch (mode) {
		case MODE_PRIMARY:
			serializedTile = primarySource.getTile(tileIndex);
			break;
		case MODE_SECONDARY:
			serializedTile = secondSource.getTile(tileIndex);
			break;
		case MODE_BLEND:
			if (quality == 100) {
				serializedTile = secondSource.getTile(tileIndex);
			} else {
				serializedTile = primarySource.getTile(tileIndex);
			}
			break;
		}
		
		
		if (serializedTile == null) {
			// Recorded so a later purge can drop the substitute and try the source again.
			missingTiles.add(new Integer(tileIndex));

			return renderTileBlock(tileIndex);
		}
		
		byte[] encoded = null;
		ArrayList lines = null; 
		try {
			// Layout: a byte array of encoded pixels, then, only when a line layer bit is set, a
			// boolean and a byte array holding a serialized ArrayList of lines, gzip-compressed
			// when the boolean is true.
			ByteArrayInputStream sin = new ByteArrayInputStream(serializedTile);
			ObjectInputStream oin = new ObjectInputStream(sin);
			encoded = (byte[])oin.readObject();
			
			if ((Explorer.layerFlags & LAYER_MASK) != 0) {
				boolean packed = oin.readBoolean();
				byte[] encodedLines = (byte[])oin.readObject();
				ObjectInputStream lineOin = null;
				if (packed) {
					lineOin = new ObjectInputStream(new GZIPInputStream(new ByteArrayInputStream(encodedLines)));
				} else {
					lineOin = new ObjectInputStream(new ByteArrayInputStream(encodedLines));
				} 
				lines = (ArrayList)lineOin.readObject();
			}
			
			oin.close();
		} catch (IOException e) {
			e.printStackTrace();
			// unreadable bytes are drawn as a missing tile is
			return renderTileBlock(tileIndex);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return renderTileBlock(tileIndex);
		}
		
		byte[] data = ObjectDecoder.deserialize(encoded).pixels;

		if (mode == MODE_BLEND) {
			// alpha maps quality to 0..255: quality 50 gives 127, weighting primary 129 and
			// secondary 127; quality 0 skips blending and stays primary.
			if (quality != 0 && quality != 100) {
				byte[] baseTile = secondSource.getTile(tileIndex);
				try {
					ByteArrayInputStream sin = new ByteArrayInputStream(baseTile);
					ObjectInputStream oin = new ObjectInputStream(sin);
					encoded = (byte[])oin.readObject();
					oin.close();
				} 
				catch (IOException e) {
					e.printStackTrace();
				} 
				catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				data = blendPixels(data, ObjectDecoder.deserialize(encoded).pixels, quality * 255 / 100);
			}
		}

		// Same row search as renderTileBlock.
		int columnIndex = 0;
		for (int i = 1; i < tileStarts.length; i++) {
			if (tileIndex >= tileStarts[i]) {
				columnIndex++;
			}
			else {
				break;
			}
		}

		// angular origin and pixel size of the tile, in radians
		double pixelDistanceVertical = Math.PI/(tilesPerRow);
		double pixelSourceVertical = Math.PI * (columnIndex) / (tilesPerRow);
		
		double pixelDistanceHorizontal = Math.PI*2/(tileSpans[columnIndex]);
		double pixelSourceHorizontal = Math.PI*2*(tileIndex - tileStarts[columnIndex])/tileSpans[columnIndex];		
		
		// Each filter gets the tile's angular origin and size; at level 0 tile 0 has origin 0, 0
		// and size pi/2 both horizontally and vertically.
		for (int i = 0; i < listeners.size(); i++) {
			((ImageFilter)listeners.get(i)).filterBytes(data, pixelSourceHorizontal, pixelSourceVertical, pixelDistanceHorizontal, pixelDistanceVertical);
		} // notify filters
		
		// Overlays need an SWT image: the bytes are wrapped in the shared blankImage, drawn on
		// with a GC and read back afterwards.
		if ((Explorer.layerFlags & LAYER_MASK) != 0 || (Explorer.layerFlags & 0x800000) != 0) {
			
			blankImage.data = data;
			Image image = new Image(null, blankImage);
			GC gc = new GC(image);
			
			// The tile's bounds in global units, matching renderTileBlock's offsets.
			int boxHeight = (2097152/2)/(tilesPerRow);
			int boxStartY = (2097152/2)*columnIndex/tilesPerRow;
			int boxWidth = 2097152/(tileSpans[columnIndex]);
			int boxStartX = 2097152*(tileIndex-tileStarts[columnIndex])/tileSpans[columnIndex];
			if ((Explorer.layerFlags & LAYER_MASK) != 0) {
				Rectangle boxBounds = new Rectangle(boxStartX, boxStartY, boxWidth, boxHeight);
				gc.setLineWidth(2);
				Object[] boxedLines = lines.toArray();
				if (boxedLines != null) {
					for (int j = 0; j < boxedLines.length; j++) {
						
						if (!(boxedLines[j] instanceof IntLine)) {
							continue;
						}
						
						IntLine l = (IntLine)boxedLines[j];
						
						// Lines are skipped unless their type shares a bit with the current layer
						// flags and their region meets this tile.
						if ((l.getType()&Explorer.layerFlags) == 0) {
							continue;
						}
						
						if (!l.getRegion().intersects(boxBounds)) {
							continue;
						}
						
						// Converts global points to tile pixels in place as (p - start)*256/size,
						// so a point on the tile's right edge maps to 256.
						int[] points = l.getPoints();
						
						for (int i = 0; i < points.length; i+=2) {
							points[i] = (((points[i]-boxStartX)<<8)/boxWidth);
							points[i+1] = (((points[i+1]-boxStartY)<<8)/boxHeight);
						}
	
						// Type bits 0x10000, 0x20000, 0x40000 and 0x80000 pick the colour, tested
						// in that order, so a line with several bits takes the first.
						if ((l.getType() & 0x10000) != 0) {
							gc.setForeground(Explorer.primaryLineColor);
							gc.drawPolyline(points);
						}
						else if ((l.getType() & 0x20000) != 0) {
							boolean black = false;
							for (int i = 0; i < excludedRegions.length; i++) {
								if (containsRegion(excludedRegions[i], l.getRegion())) {
									black = true;
									break;
								}
							}
							
							if (!black) { 
								gc.setForeground(Explorer.secondaryLineColor);
								gc.drawPolyline(points);
							}
						}
						else if ((l.getType() & 0x40000) != 0) {
							gc.setForeground(Explorer.tertiaryLineColor);
							gc.drawPolyline(points);
						}
						else if ((l.getType() & 0x80000) != 0) {
							gc.setForeground(Explorer.quaternaryLineColor);
							gc.drawPolyline(points);
						}
					}
				}
			}
			
			if ((Explorer.layerFlags & 0x800000) != 0) {
				// Spacing in degrees; it must be positive, since the step derived from it is used
				// as a divisor.
				int degrees = Config.getGridSpacing();
			
				gc.setForeground(Explorer.gridColor);
				gc.setLineWidth(2);			
				
				// 2^20 units span 180 degrees, so 30 degrees gives a step of 174762 units, used
				// for both directions.
				int stepLatitude = (1048576*degrees)/180;
				
				// Vertical lines are measured from a start shifted by half the 2^21 circumference
				// and wrapped back into range.
				int latitudeStart = boxStartX + (1048576);
				if (latitudeStart >= 2097152) {
					latitudeStart -= 2097152;
				}
				
				// m is the distance to the next multiple of the step; when the start is itself a
				// multiple, m equals the step and the first line is drawn one step in.
				int m = stepLatitude - latitudeStart%stepLatitude;
				
				for (int y = latitudeStart + m; y <= latitudeStart+boxWidth; y+=stepLatitude) {
					// Offset within the box scaled to 0..256 tile pixels.
					int value = ((y - latitudeStart)<<8)/boxWidth;
					gc.drawLine(value, 0, value, 255);
				}
				
				int stepLongitude = (1048576*degrees)/180;
				
				int longitudeStart = boxStartY;
				
				
				m = stepLongitude - longitudeStart%stepLongitude;
				
				for (int y = longitudeStart + m; y <= longitudeStart+boxHeight; y+=stepLongitude) {
					int value = ((y-longitudeStart)<<8)/boxHeight;
					gc.drawLine(0, value, 255, value);
				}
				
			}
			
			gc.dispose();
			
			// The drawn pixels replace data, and the image is disposed to release its native
			// resources.
			data = image.getImageData().data;
			
			image.dispose();
		}
		
		return data;
	}

	/**
	 * Advances each cell's phase by 0 or 1 at random, modulo 19, and folds it to a frame: |phase -
	 * 9| walks 9, 8, ..., 0, ..., 9 as the phase goes 0 to 18, so gap brightness ping-pongs
	 * through the gamma frames.
	 */
	void refreshJitter() {
		for (int i = 0; i < jitter.length; i++) {
			jitter[i] = (jitter[i] + (int)(Math.random()*2)) % (frames.length*2 - 1);
			frameIndex[i] = Math.abs(jitter[i] - frames.length+1);
		}
	}

	/**
	 * Mixes two arrays as (s1*(256-alpha) + s2*alpha)/256 per byte, two bytes per multiply by
	 * packing one above bit 16 and one in the low bits. With 200 and 100 at alpha 128 the high
	 * byte becomes 38400>>8 = 150; the low product stays below 65536, so it never carries upward.
	 * s1 must have even length and s2 be at least as long.
	 */
	public static byte[] blendPixels(byte[] s1, byte[] s2, int alpha) {
		byte[] output = new byte[s1.length];

		for (int x = 0; x < s1.length; x+=2) {
			int value = (((s1[x]&0xff)<<16) | (s1[x+1]&0xff))*(256-alpha) + 
				(((s2[x]&0xff)<<16) | (s2[x+1]&0xff))*alpha;
			// Bits 24 to 31 hold the high byte's weighted sum over 256; shifting left 16 then
			// right 24 extracts bits 8 to 15, the low byte's.
			output[x + 0] = (byte)(value >> 24);
			output[x + 1] = (byte)(value << 16 >> 24);
		}
		
		return output;
	}

	/**
	 * Any property turning on invalidates the cache; turning one off does nothing.
	 */
	public void onStateChanged(int property, boolean value) {
		if (value) {
			invalidate();
		}
	}

	/**
	 * Bits 16 to 19 (0xF0000); any of them enables the line overlay and the extra line data in
	 * each serialized tile.
	 */
	static final int LAYER_MASK = 15<<16;

	/**
	 * Applies a pending reset or purge before drawing, then dispatches on layer mode; other layer
	 * modes draw nothing. truth, tx and ty are indexed per canvas pixel in row order, with truth
	 * zero marking pixels drawn as gaps instead of sampled.
	 */
	public synchronized void render(
			ImageData canvas, 
			byte[] truth, 
			int tx[], int ty[], 
			int originX) {
		
		if (needsReset) {
			tileCache.e();
			missingTiles.clear();
			System.gc();
			needsReset = false;
		}
		if (needsPurge) {
			for (int i = 0; i < missingTiles.size(); i++) {
				Object key = missingTiles.get(i);
				tileCache.b(key);
			}
			missingTiles.clear();
		
			needsPurge = false;
		}
	
		switch (Config.getLayerMode()) {
		case 0:
			renderDirect(canvas, truth, tx, ty, originX);
			break;
		case 1:
			renderBlended(canvas, truth, tx, ty, originX);
			break;
		}
	}
	
	/**
	 * Same as renderDirect, except the position keeps 12 bits of precision inside the tile and
	 * PixelSampler.sample picks the colour from it.
	 */
	public void renderBlended(ImageData canvas, byte[] truth, int tx[], int ty[], int originX) {
		int p = 0;
		
		byte[] buffer = canvas.data;
		
		try {
			int i2, x, y;
			int rowWidth = canvas.width;

			// Gap cells are 64 by 64 pixels: an 800 by 600 canvas gives 13 across and 10 down, 130
			// cells, each with its own phase.
			int tilesAcross = (canvas.width + 63)/64;
			// determine number of tiles needed for canvas
			int tilesNeeded = tilesAcross*((canvas.height + 63)/64);
			// generate pattern if needed: any pixel may be a gap

			if (Config.isRenderGaps()) {
				if (jitter.length != tilesNeeded) {
					jitter = makeJitter(tilesNeeded);
					refreshJitter();
				}
				refreshJitter();
			}
			
			final boolean RENDER_GAPS = Config.isRenderGaps();
			
			for (y = 0 ;y < canvas.height;  y++) {
				int bufferindex = y * canvas.bytesPerLine; 
				// The gap texture repeats: rows wrap by its height here and columns by its width
				// below.
				int textureY = (y%sourceImage.height)*sourceImage.bytesPerLine;
				int tilerow = (y>>6)*tilesAcross;
					
				for (x = 0; x < rowWidth;  x++) {
	
					if (truth[p] == 0) {
						if (RENDER_GAPS) {
							byte[] frame = frames[frameIndex[tilerow+(x>>6)]];
						
							i2 = textureY + x%sourceImage.width * 3;
							
							buffer[bufferindex++] = frame[i2++];
							buffer[bufferindex++] = frame[i2++];
							buffer[bufferindex++] = frame[i2];
							
						} else {
							buffer[bufferindex++] = 0;
							buffer[bufferindex++] = 0;
							buffer[bufferindex++] = 0;
						}
		
					} else {
						int pixx = originX + tx[p];
						
						if (pixx < 0) pixx += 2097152; // wrap around
						else if (pixx >= 2097152) pixx -= 2097152; // wrap around
						
						// The tile row sits above bit 12 of pixy, and the tile within the row
						// above bit 12 of column, leaving 4096 steps across each tile.
						int pixy = (tilesPerRow*ty[p])>>8;
						
						tileIndex = pixy>>12;
						
						int column = (pixx*tileSpans[tileIndex])>>9;
						
						subIndex = column>>12;
						
						if (currentTileIndex != subIndex + tileStarts[tileIndex]) {
							currentTileIndex = subIndex + tileStarts[tileIndex];
							
							Object cached = tileCache.a(new Integer(currentTileIndex));
							if (cached == null) {
								// we have to load and assign the tile
								currentTile = loadTile(currentTileIndex);
								tileCache.a(new Integer(currentTileIndex), currentTile);
							} else {
								currentTile = (byte[])cached;
							}
						}
	
						byte[] pixel = PixelSampler.sample(currentTile, column&0xfff, pixy&0xfff);				
						
						buffer[bufferindex++] = pixel[0];
						buffer[bufferindex++] = pixel[1];
						buffer[bufferindex++] = pixel[2];
					}
					p++;
				}
			}
		
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		// The active source's monitor is updated after each frame; blend mode updates neither.
		if (mode == MODE_SECONDARY) {
			secondSource.getMonitor().update();
		} else if (mode == MODE_PRIMARY) {
			primarySource.getMonitor().update();
		}
	}
	
	/**
	 * Fills canvas.data one pixel per index p: gap pixels from their cell's current gamma frame,
	 * others by mapping originX + tx and ty to a tile and copying its bytes. Any exception is
	 * printed and ends the fill early, leaving the rest of the buffer as it was.
	 */
	public void renderDirect(ImageData canvas, byte[] truth, int tx[], int ty[], int originX) {

		int p = 0;
		
		byte[] buffer = canvas.data;
		
		try {
			int i2, x, y;
			int rowWidth = canvas.width;
			
			int tilesAcross = (canvas.width + 63)/64;
			// determine number of tiles needed for canvas
			int tilesNeeded = tilesAcross*((canvas.height + 63)/64);
			// generate pattern if needed: any pixel may be a gap

			final boolean RENDER_GAPS = Config.isRenderGaps();

			if (RENDER_GAPS) {
				if (jitter.length != tilesNeeded) {
					jitter = makeJitter(tilesNeeded);
					refreshJitter();
				}
				refreshJitter();
			}
			
			for (y = 0 ;y < canvas.height;  y++) {
				// Each row starts at its stride, so padding at line ends is left untouched.
				int bufferindex = y * canvas.bytesPerLine; 
				int textureY = (y%sourceImage.height)*sourceImage.bytesPerLine;
				int tilerow = (y>>6)*tilesAcross;
					
				for (x = 0; x < rowWidth;  x++) {
	
					if (truth[p] == 0) {
						if (RENDER_GAPS) {
							byte[] frame = frames[frameIndex[tilerow+(x>>6)]];
						
							i2 = textureY + x%sourceImage.width * 3;
							
							buffer[bufferindex++] = frame[i2++];
							buffer[bufferindex++] = frame[i2++];
							buffer[bufferindex++] = frame[i2];
							
						} else {
							buffer[bufferindex++] = 0;
							buffer[bufferindex++] = 0;
							buffer[bufferindex++] = 0;
						}
		
					} else {
						// originX shifts the whole view horizontally; the sum is wrapped once into
						// 0..2^21.
						int pixx = originX + tx[p];
						
						if (pixx < 0) pixx += 2097152; // wrap around
						else if (pixx >= 2097152) pixx -= 2097152; // wrap around
						
						// Same mapping as samplePixel: level 0 with ty = 2^19 and pixx = 2^20
						// gives pixy 256, tile row 1, column 512, tile 2 in that row, which is
						// global tile 6 at pixel 0, 0.
						int pixy = (tilesPerRow*ty[p])>>12;
						
						tileIndex = pixy>>8;
						
						int column = (pixx*tileSpans[tileIndex])>>13;
						
						subIndex = column>>8;
						
						if (currentTileIndex != subIndex + tileStarts[tileIndex]) {
							currentTileIndex = subIndex + tileStarts[tileIndex];
							
							Object cached = tileCache.a(new Integer(currentTileIndex));
							if (cached == null) {
								// we have to load and assign the tile
								currentTile = loadTile(currentTileIndex);
								tileCache.a(new Integer(currentTileIndex), currentTile);
							} else {
								currentTile = (byte[])cached;
							}
						}
						
						int lookup = ((pixy&0xff)<<8 | (column&0xff))*3;
						buffer[bufferindex++] = currentTile[lookup+0];
						buffer[bufferindex++] = currentTile[lookup+1];
						buffer[bufferindex++] = currentTile[lookup+2];
					}
					p++;
				}
			}
		
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		if (mode == MODE_SECONDARY) {
			secondSource.getMonitor().update();
		} else if (mode == MODE_PRIMARY) {
			primarySource.getMonitor().update();
		}
	}

}
