/*
 * Colour helpers for Android bitmaps that work on 0xRRGGBB ints. indexColours reduces each channel
 * to a coarse level and counts how often each reduced colour occurs. uniqueColours picks colours
 * that are far enough apart in RGB distance, and averageColour and averageColours take mean
 * colours over a whole bitmap or a grid of tiles. The class keeps no state, and each method can be
 * called on its own.
 */
package com.dratato.voc.utility;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

public class ColorUtils {

	public Colour intToColor(int pixel) {
		return new Colour(pixel);
	}

	/**
	 * Greedy and order-dependent: each colour is kept only if it is not similar to any colour
	 * already kept. Input sorted by descending frequency therefore favours the most common
	 * colours, and at most maximum colours are returned.
	 */
	public ArrayList<Integer> uniqueColours(List<Colour> colours, int maximum,
			double tolerance) {
		int[] unique = new int[maximum];
		int c = 0, i = 0;
		ArrayList<Integer> newUnique = new ArrayList<Integer>();
		while (i < colours.size() && c < maximum) {
			if (different(colours.get(i).getPixel(), unique, c, tolerance)) {
				unique[c] = colours.get(i).getPixel();
				newUnique.add(unique[c]);
				c++;
			}
			i += 1;
		}
		return newUnique;
	}

	private boolean different(int pixel, int[] unique, int c, double tolerance) {
		for (int i = 0; i < c; ++i) {
			if (similar(pixel, unique[i], tolerance))
				return false;
		}
		return true;
	}

	private boolean similar(int col1, int col2, double tolerance) {
		double distance = 0.0;
		for (int i = 0; i < 3; ++i) {
			distance += Math.pow(((col1 & 0xFF) - (col2 & 0xFF)), 2);
			col1 >>= 8;
			col2 >>= 8;
		}
		// tolerance is a fraction of the largest squared distance, 195075; a tolerance of 0.01
		// allows up to 1951, which is about 44 units of straight-line distance.
		return distance <= Math.round(255 * 255 * 3 * tolerance);
	}

	public int[] averageColours(Bitmap source, int maxSegments) {
		ArrayList<Integer> avgColors = new ArrayList<Integer>();
		int x = 0, y = 0;
		// With maxSegments 10, tile is 4, so a 400x300 bitmap gives 100x75 tiles in rows of 4.
		// Only the first 10 tiles are read, and pixels left over from the integer division are
		// ignored.
		int tile = (int) Math.ceil(Math.sqrt(maxSegments));
		int width = source.getWidth();
		int height = source.getHeight();
		int segmentWidth = width / tile;
		int segmentHeigth = height / tile;
		Bitmap croppedSegment;
		for (int i = 0; i < maxSegments; ++i) {
			croppedSegment = Bitmap.createBitmap(source, x, y, segmentWidth,
					segmentHeigth);
			avgColors.add(averageColour(croppedSegment));
			x += segmentWidth;
			if ((i + 1) % tile == 0) {
				y += segmentHeigth;
				x = 0;
			}
		}

		int[] data = new int[avgColors.size()];
		int i = 0;
		for (int col : avgColors) {
			data[i++] = col;
		}
		return data;
	}

	public List<Colour> indexColours(Bitmap source, boolean sort,
			boolean descending) {
		TreeMap<Integer, Colour> colorMap = new TreeMap<Integer, Colour>();
		int w = source.getWidth();
		int h = source.getHeight();
		int mColors = 64;
		int[] rgbStream = new int[w * h];

		source.getPixels(rgbStream, 0, w, 0, 0, w, h);

		int[] Ra = new int[256];
		int[] Ga = new int[256];
		int[] Ba = new int[256];
		// n is 256/(64/3) = 12.0, so each channel is floored to a multiple of 12: 200 becomes 192
		// and 255 becomes 252, giving 22 levels per channel.
		double n = 256 / (mColors / 3d);
		int i;
		for (i = 0; i < 256; i++) {
			Ra[i] = Ga[i] = Ba[i] = (int) (Math.floor(i / n) * n);
		}

		for (i = 0; i < rgbStream.length; i++) {
			int pixel = rgbStream[i] & (0xffffff);
			int newPixel = Ba[pixel & 0xFF];
			pixel >>= 8;
			newPixel |= (Ga[pixel & 0xFF]) << 8;
			pixel >>= 8;
			newPixel |= (Ra[pixel & 0xFF]) << 16;
			rgbStream[i] = newPixel;
		}

		int t = h * w;
		for (i = 0; i < t; i++) {
			int pixel = rgbStream[i] & (0xffffff);
			if (colorMap.containsKey(pixel)) {
				colorMap.get(pixel).incrementFreq();
			} else {
				colorMap.put(pixel, new Colour(pixel, 1));
			}
		}

		// Without sorting, the list follows the TreeMap's ascending pixel-value order.
		ArrayList<Colour> list = new ArrayList<Colour>(colorMap.values());
		if (sort) {
			Collections.sort(list, new Comparator<Colour>() {
				@Override
				public int compare(Colour first, Colour second) {
					return first.getFreq() - second.getFreq();
				}
			});

			if (descending) {
				Collections.reverse(list);
			}
		}
		return list;
	}

	public int averageColour(Bitmap source) {
		long R = 0, G = 0, B = 0;
		int w = source.getWidth();
		int h = source.getHeight();
		int[] rgbStream = new int[w * h];
		source.getPixels(rgbStream, 0, w, 0, 0, w, h);

		int t = w * h;
		for (int i = 0; i < t; ++i) {
			int pixel = rgbStream[i];
			R += (pixel >> 16) & 0xFF;
			G += (pixel >> 8) & 0xFF;
			B += pixel & 0xFF;
		}

		R /= t;
		G /= t;
		B /= t;

		// The result carries no alpha bits, only 0xRRGGBB.
		return (int) (R << 16 | G << 8 | B);
	}
}
