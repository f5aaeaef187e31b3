/*
 * Maps screen pixels to points on a unit sphere: a ray is cast from a camera at a given distance
 * and, on a hit, two angles are stored as integers in which scale stands for pi. Arc tangent and
 * arc cosine come from tables, so initTables must run before rasterize. Only part of the grid is
 * traced. Mirroring fills the right half, and the rest is averaged from neighbours or traced where
 * they disagree.
 */
package com.teltavel.view;

public class HyperbolicGeometry {

	/**
	 * Zero until initTables fills them.
	 */
	int atanTable[];
	int acosTable[];
	int scale;
	static final double PI = Math.PI;
	static final int TABLE_SIZE = 2 * 256 * 1024;
	
	public HyperbolicGeometry() {
		atanTable = new int[TABLE_SIZE + 1];
		acosTable = new int[TABLE_SIZE + 1];
		scale = 1 << 22;
	}

	/**
	 * A scaleShift of up to 30 keeps scale a positive int.
	 */
	public void initTables(int scaleShift) {
		scale = 1 << scaleShift;
		int i = 0;
		for (i = 0; i < TABLE_SIZE; i++) {
			// Pi equals scale here, so at scale 2^22 atanTable[TABLE_SIZE/2] is atan(0.5)/pi *
			// 2^22, about 619000, and acosTable[0] is scale/2.
			atanTable[i] = (int) (Math.atan(1.0 * i / TABLE_SIZE) / PI * scale);
			acosTable[i] = (int) (Math.acos(1.0 * i / TABLE_SIZE) / PI * scale);
		}
		// the extra last entry repeats its neighbour
		atanTable[i] = atanTable[i - 1];
		acosTable[i] = acosTable[i - 1];
	}

	/**
	 * Casts a ray through every pixel towards a unit sphere seen from the
	 * given distance. Hit pixels get mask 1 and their two angles, in table
	 * units, in xAddress and yAddress; missed pixels get mask 0. Rows are
	 * mirrored around their centre, and odd rows and columns are interpolated
	 * from their neighbours where both of them agree.
	 */
	public void rasterize(int width, int height, byte[] mask, int[] xAddress, int[] yAddress, double fov, double angle, double orientation, double cameraDistance) {
		// The unit length
		double unit = 2 * Math.tan(fov / 2) / Math.sqrt(width * width + height * height);
		// unit is one pixel's size on an image plane at distance 1, set so the diagonal spans fov:
		// fov pi/2 on a 3 by 4 grid gives 2 * 1 / 5 = 0.4.
		double unitSinPlus = unit * Math.sin(orientation);
		double unitCosPlus = unit * Math.cos(orientation);
		double unitCosPlusHalfHeight = unitCosPlus * height / 2;
		double unitHalfWidth = unit * width / 2;
		double unitSinPlusHalfHeight = unitSinPlus * height / 2;
		double sinOrient = Math.sin(orientation);
		double cosOrient = Math.cos(orientation);
		double scaleSinOrientPlus = cameraDistance * sinOrient;
		double scaleCosOrientPlus = cameraDistance * cosOrient;
		double scaleDistSqLessOne = 0.0D;
		double a2 = 0.0D;
		double b2 = 0.0D;
		double c2 = 0.0D;
		double distance = 0.0D;
		double distSq = 0.0D;
		double x = 0.0D;
		double y = 0.0D;
		double z = 0.0D;
		double d = 0.0D;
		double beta = 0.0D;
		int lx = 0, ux = 0, half = 0;
		int addressInLine = width;
		int addressLastInLine = addressInLine - 1;
		// A ray hits where distSq * t^2 + 2 * b2 * t + cameraDistance^2 - 1 = 0; d is that
		// quadratic's quarter discriminant, so d < 0 is a miss.
		scaleDistSqLessOne = cameraDistance * cameraDistance - 1.0d;
		for (int i = 0; i < height; i++) {
			// Odd rows wait for the third pass, except the last, which has no row below: height 4
			// traces rows 0, 2 and 3 here.
			if ((i & 1) == 1 && i != height - 1)
				continue;
			
			y = i * unitCosPlus - unitCosPlusHalfHeight + sinOrient;
			x = unitSinPlusHalfHeight - i * unitSinPlus + cosOrient;
			a2 = x * x + y * y;
			b2 = -scaleSinOrientPlus * y - scaleCosOrientPlus * x;
			c2 = b2 * b2;
			beta = unitHalfWidth;
			int ui = i * addressInLine;
			half = (addressInLine >> 1);
			lx = ui;
			ux = ui + addressLastInLine;
			for (int j = 0; j <= half; j++) {
				// Odd columns up to half - 4 are left for the second pass, but beta still steps so
				// it stays in line with j.
				if ((j & 1) == 1 && j <= half - 4) {
					beta -= unit;
					continue;
				}
				distSq = a2 + beta * beta;
				d = c2 - distSq * scaleDistSqLessOne;
				if (d < 0.0D) {
					mask[lx + j] = 0;
					mask[ux - j] = 0;
				} else {
					mask[lx + j] = 1;
					mask[ux - j] = 1;
					// When b2 < 0 this takes the smaller root, the first crossing along the ray.
					if (b2 >= 0.0D)
						distance = (-b2 + Math.sqrt(d)) / distSq;
					else
						distance = (-b2 - Math.sqrt(d)) / distSq;
					double hitX = y * distance - scaleSinOrientPlus;
					double hitY = beta * distance;
					z = x * distance - scaleCosOrientPlus;
					double distCosXY = hitY / hitX;
					int angleXY;
					// A table atan2 of hitY over hitX: ratios in -1..1 are looked up directly, and
					// larger ones use pi/2 less the atan of the inverse, so ratio 2 gives scale/2
					// - atanTable[TABLE_SIZE/2]; a negative hitX adds scale, half a turn.
					if (distCosXY < 0.0D)
						if (distCosXY > -1.0D)
							angleXY = -atanTable[(int) (-distCosXY * TABLE_SIZE)];
						else
							angleXY = -(scale >> 1) + atanTable[(int) (-TABLE_SIZE / distCosXY)];
					else if (distCosXY <= 1.0D)
						angleXY = atanTable[(int) (distCosXY * TABLE_SIZE)];
					else
						angleXY = (scale >> 1) - atanTable[(int) (TABLE_SIZE / distCosXY)];
					if (hitX < 0.0d)
						angleXY += scale;
					int angleZ;
					// Negative z uses acos(-z) = pi - acos(z); a point on the unit sphere keeps z
					// within -1..1.
					if (z >= 0.0D)
						angleZ = acosTable[(int) (z * TABLE_SIZE)];
					else {
						angleZ = scale - acosTable[(int) (-z * TABLE_SIZE)];
					}
					xAddress[lx + j] = angleXY;
					yAddress[lx + j] = angleZ;
					// The mirror column takes the negated first angle and the same second one.
					xAddress[ux - j] = -angleXY;
					yAddress[ux - j] = angleZ;
				}
				beta -= unit;
			}
		}
		for (int ui = 0; ui < height; ui++) {
			if ((ui & 1) == 1 && ui != height - 1)
				continue;
			int index = ui * addressInLine;
			half = (addressInLine >> 1);
			lx = index;
			ux = index + addressLastInLine;
			// For odd columns, two hit neighbours are averaged, two misses give a miss, and a
			// mixed pair is traced, since the sphere's edge falls between them.
			for (int j = 1; j <= half - 3; j+=2) {
				int k = mask[index + j - 1] + mask[index + j + 1];
				if (k < 2) {
					if (k == 0) {
						mask[index + j] = 0;
						mask[index + addressLastInLine - j] = 0;
					} else {
						y = ui * unitCosPlus - unitCosPlusHalfHeight + sinOrient;
						x = unitSinPlusHalfHeight - ui * unitSinPlus + cosOrient;
						a2 = x * x + y * y;
						b2 = -scaleSinOrientPlus * y - scaleCosOrientPlus * x;
						c2 = b2 * b2;
						beta = unitHalfWidth - j * unit;
						distSq = a2 + beta * beta;
						d = c2 - distSq * scaleDistSqLessOne;
						if (d < 0.0D) {
							mask[lx + j] = 0;
							mask[ux - j] = 0;
						} else {
							mask[lx + j] = 1;
							mask[ux - j] = 1;
							if (b2 >= 0.0D)
								distance = (-b2 + Math.sqrt(d)) / distSq;
							else
								distance = (-b2 - Math.sqrt(d)) / distSq;
							double hitX = y * distance - scaleSinOrientPlus;
							double hitY = beta * distance;
							z = x * distance - scaleCosOrientPlus;
							double distCosXY = hitY / hitX;
							int angleXY;
							if (distCosXY < 0.0D)
								if (distCosXY > -1.0D)
									angleXY = -atanTable[(int) (-distCosXY * TABLE_SIZE)];
								else
									angleXY = -(scale >> 1) + atanTable[(int) (-TABLE_SIZE / distCosXY)];
							else if (distCosXY <= 1.0D)
								angleXY = atanTable[(int) (distCosXY * TABLE_SIZE)];
							else
								angleXY = (scale >> 1) - atanTable[(int) (TABLE_SIZE / distCosXY)];
							if (hitX < 0.0d)
								angleXY += scale;
							int angleZ;
							if (z >= 0.0D)
								angleZ = acosTable[(int) (z * TABLE_SIZE)];
							else {
								angleZ = scale - acosTable[(int) (-z * TABLE_SIZE)];
							}
							xAddress[lx + j] = angleXY;
							yAddress[lx + j] = angleZ;
							xAddress[ux - j] = -angleXY;
							yAddress[ux - j] = angleZ;
						}
					}
				} else {
					mask[lx + j] = 1;
					mask[ux - j] = 1;
					int addr = lx + j;
					int avgX = xAddress[addr - 1] + xAddress[addr + 1] >> 1;
					int avgY = yAddress[addr - 1] + yAddress[addr + 1] >> 1;
					xAddress[addr] = avgX;
					yAddress[addr] = avgY;
					addr = ux - j;
					xAddress[addr] = -avgX;
					yAddress[addr] = avgY;
				}
			}
		}
		
		// Odd rows below the last use the same rule with the rows above and below; j and k walk
		// those rows in step with index.
		for (int ui = 1; ui < height - 1; ui += 2) {
			int index = ui * addressInLine;
			int j = -width + index;
			int k = width + index;
			int l = 0;
			while (l < width) {
				int neighbours = mask[j] + mask[k];
				if (neighbours > 1) {
					mask[index] = 1;
					xAddress[index] = xAddress[j] + xAddress[k] >> 1;
					yAddress[index] = yAddress[j] + yAddress[k] >> 1;
				} else if (neighbours == 0)
					mask[index] = 0;
				else {
					y = ui * unitCosPlus - unitCosPlusHalfHeight + sinOrient;
					x = unitSinPlusHalfHeight - ui * unitSinPlus + cosOrient;
					a2 = x * x + y * y;
					b2 = -scaleSinOrientPlus * y - scaleCosOrientPlus * x;
					beta = unitHalfWidth - l * unit;
					distSq = a2 + beta * beta;
					d = b2 * b2 - distSq * scaleDistSqLessOne;
					if (d < 0.0D) {
						mask[index] = 0;
					} else {
						mask[index] = 1;
						if (b2 >= 0.0D)
							distance = (-b2 + Math.sqrt(d)) / distSq;
						else
							distance = (-b2 - Math.sqrt(d)) / distSq;
						double hitX = y * distance - scaleSinOrientPlus;
						double hitY = beta * distance;
						z = x * distance - scaleCosOrientPlus;
						double distCosXY = hitY / hitX;
						int angleXY;
						if (distCosXY < 0.0D)
							if (distCosXY > -1.0D)
								angleXY = -atanTable[(int) (-distCosXY * TABLE_SIZE)];
							else
								angleXY = -(scale >> 1) + atanTable[(int) (-TABLE_SIZE / distCosXY)];
						else if (distCosXY <= 1.0D)
							angleXY = atanTable[(int) (distCosXY * TABLE_SIZE)];
						else
							angleXY = (scale >> 1) - atanTable[(int) (TABLE_SIZE / distCosXY)];
						if (hitX < 0.0d)
							angleXY += scale;
						int angleZ;
						if (z >= 0.0D)
							angleZ = acosTable[(int) (z * TABLE_SIZE)];
						else {
							angleZ = scale - acosTable[(int) (-z * TABLE_SIZE)];
						}
						xAddress[index] = angleXY;
						yAddress[index] = angleZ;
					}
				}
				l++;
				j++;
				k++;
				index++;
			}
		}
	}
}
