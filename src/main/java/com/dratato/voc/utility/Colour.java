package com.dratato.voc.utility;

public class Colour implements Comparable<Colour> {
	private int pixel;
	private int freq;
	private int blue, red, green;

	public Colour(int p) {
		this(p, 0);
	}
	
	public Colour(int p, int f) {
		// Alpha is stripped, so hashCode, equals and compareTo treat colours with the same RGB as equal.
		pixel = (0xffffff) & p;
		freq = f;
		blue = pixel & 0xFF;
		green = (pixel >> 8) & 0xFF;
		red = (pixel >> 16) & 0xFF;
	}
	
	public String toString(){
		// For example, 0xFF8000 with freq 3 gives "FF8000[3]". Hex is not zero-padded, so 0x0000FF
		// prints as "FF".
		return String.format("%X", pixel) + "[" +freq +"]";
	}
	
	public int hashCode(){
		return pixel;
	}
	
	public boolean equals(Object other){
		return other instanceof Colour && ((Colour) other).pixel == pixel;
	}
	
	@Override
	public int compareTo(Colour other) {
		return Integer.valueOf(pixel).compareTo(
				Integer.valueOf(other.pixel));
	}

	/**
	 * @return the pixel
	 */
	public int getPixel() {
		return pixel;
	}
	/**
	 * @return the freq
	 */
	public int getFreq() {
		return freq;
	}
	
	public int incrementFreq(){
		return ++freq;
	}
	
	public void setFreq(int f){
		freq = f;
	}

	/**
	 * @return the red
	 */
	public int getRed() {
		return red;
	}

	/**
	 * @return the blue
	 */
	public int getBlue() {
		return blue;
	}

	/**
	 * @return the green
	 */
	public int getGreen() {
		return green;
	}
}
