/*
 * Derives a five-color harmony palette from one base color by converting between RGB (0–255) and
 * HSV (hue in degrees, saturation and value in 0–100). getSetOfHarmonyColors converts the base
 * color to HSV, changes value, saturation or hue, converts back, and stores each result as ints in
 * HarmonyArray. Both converters write into buffers held by the instance and return those same
 * arrays. Each call therefore overwrites the previous result, so callers must copy what they need
 * before the next conversion, as getSetOfHarmonyColors does.
 */
package com.dratato.voc.utility;

import android.graphics.Color;

import java.util.ArrayList;

public class GetColors {
	static String CollectionNameFinal;
	static String colorNumberFinal;
	
	int closestRGB[]=new int[3];
	int HarmonyArray[][];			//It is set of harmony  colors
	int NeighboringColor[][];
	int CollectionColor[][];
	/**
	 * Shared result buffer returned by every convertRGBtoHSV call; HSVreceived ends up pointing at
	 * it.
	 */
	float RGBtoHSVArray[];
    /**
     * Shared result buffer returned by every convertHSVtoRGB call, so RGBreceived points at it
     * after each conversion.
     */
    float HSVtoRGBArray[] ;
    int ArrayForRYB[][] ;
    float HSVreceived[];
    float RGBreceived[];
    int RGB[];
    int colorDetails[] ;
	
	public GetColors()
	{
		//These members are used to find harmony colors
		HarmonyArray=new int[5][3];
		NeighboringColor=new int[5][3];
		
		CollectionColor=new int[9][3];
		RGBtoHSVArray=new float[3];
		HSVtoRGBArray=new float [3];
		ArrayForRYB=new int[27][2];
		HSVreceived=new float[3];
		RGBreceived=new float[3];
		RGB=new int[3];
		colorDetails=new int [3];
	}
	
	//It converts int color value to RGB i.e. red, green, blue
	public int[] convertIntToRGB(int color)
	{
		int[] RGB = new int[3];
		// Red comes from bits 16–23, green from 8–15 and blue from 0–7, and alpha is dropped;
		// 0xFF336699 gives {51, 102, 153}.
		RGB[2]= color & 0xff;
		RGB[1]= (color >> 8) & 0xff;
		RGB[0]= (color >> 16) & 0xff;
		return RGB;
		
	}
	
	public static String getCollectionName()
	{
		return CollectionNameFinal;
	}
	
	
	//It returns a set of 5 harmony colors, each as red, green and blue values. Entries 1, 2 and 3 of the list hold the color values for red, green and blue
	public int[][] getSetOfHarmonyColors(ArrayList<String> colorDetailsArray)
	{	
	   // Entry 1 is parsed and passed to Color.red, entry 2 to Color.green and entry 3 to
	   // Color.blue. A non-numeric entry throws NumberFormatException, and a list shorter than
	   // four throws IndexOutOfBoundsException.
	   int[] RGB  = {Color.red(Integer.parseInt(colorDetailsArray.get(1))),Color.green(Integer.parseInt(colorDetailsArray.get(2))),(Color.blue(Integer.parseInt(colorDetailsArray.get(3))))};
	   HSVreceived = convertRGBtoHSV(RGB[0],RGB[1],RGB[2]);	
	   // Entry 0 flips brightness: a value above 40 drops to value/4+10 (80 gives 30), otherwise
	   // it rises to 100-value/4 (20 gives 95), so a bright base yields a dark shade and a dark
	   // base a light one.
	   if(HSVreceived[2]>40)
		{
			HSVreceived[2]=(HSVreceived[2]/4)+10.0f;
			HSVreceived[2]=Math.max((float)0, Math.min((float)100.0, HSVreceived[2]));
			}
			else
			{ 
				HSVreceived[2]=100-(HSVreceived[2]/4);
				HSVreceived[2]=Math.max((float)0, Math.min((float)100.0, HSVreceived[2]));
				
			}
		
			RGBreceived =  convertHSVtoRGB(HSVreceived[0],HSVreceived[1],HSVreceived[2]);
		
		// Floats are truncated to ints here (127.5 becomes 127) and copied at once, because the
		// next conversion overwrites the shared buffer.
		HarmonyArray[0][0]=(int)RGBreceived[0];
		HarmonyArray[0][1]=(int)RGBreceived[1];
		HarmonyArray[0][2]=(int)RGBreceived[2];
		
	     // HSV is recomputed from the base RGB because HSVreceived is the shared buffer, which the
	     // previous step changed in place.
	     HSVreceived=convertRGBtoHSV(RGB[0],RGB[1],RGB[2]);
		
		// Entry 1 is a lighter, paler tint: value rises by 30, capped at 100, and saturation
		// becomes 10 plus 30% of itself (50 gives 25).
		HSVreceived[2]=(30.0f+HSVreceived[2]);
		HSVreceived[2]=Math.max((float)0, Math.min((float)100.0, HSVreceived[2]));
		HSVreceived[1]=(10.0f)+(HSVreceived[1]*3/10);
		HSVreceived[1]=Math.max((float)0, Math.min((float)100.0, HSVreceived[1]));
		
		RGBreceived=  convertHSVtoRGB(HSVreceived[0],HSVreceived[1],HSVreceived[2]);
		HarmonyArray[1][0]=(int)RGBreceived[0];
		HarmonyArray[1][1]=(int)RGBreceived[1];
		HarmonyArray[1][2]=(int)RGBreceived[2];
		
		 HSVreceived=convertRGBtoHSV(RGB[0],RGB[1],RGB[2]);
		// The hue is moved half way round the wheel, e.g. 30 gives 210 and 200 gives 20.
		HSVreceived[0]= (HSVreceived[0]+180)%360;
		RGBreceived=  convertHSVtoRGB(HSVreceived[0],HSVreceived[1],HSVreceived[2]);
		HarmonyArray[2][0]=(int)RGBreceived[0];
		HarmonyArray[2][1]=(int)RGBreceived[1];
		HarmonyArray[2][2]=(int)RGBreceived[2];
		
		 // Entries 3 and 4 repeat the two steps above on the complementary color of entry 2, read
		 // back from its truncated ints, but the brightness threshold here is 30 instead of 40.
		 HSVreceived=convertRGBtoHSV(HarmonyArray[2][0],HarmonyArray[2][1],HarmonyArray[2][2]);
		
		if(HSVreceived[2]>30)
		{
			HSVreceived[2]=(HSVreceived[2]/4)+10.0f;
			HSVreceived[2]=Math.max((float)0, Math.min((float)100.0, HSVreceived[2]));
			}
			else
			{ 
				HSVreceived[2]=100-(HSVreceived[2]/4);
				HSVreceived[2]=Math.max((float)0, Math.min((float)100.0, HSVreceived[2]));
				
			}
		RGBreceived =  convertHSVtoRGB(HSVreceived[0],HSVreceived[1],HSVreceived[2]);
		HarmonyArray[3][0]=(int)RGBreceived[0];
		HarmonyArray[3][1]=(int)RGBreceived[1];
		HarmonyArray[3][2]=(int)RGBreceived[2];
		
		HSVreceived=convertRGBtoHSV(HarmonyArray[2][0],HarmonyArray[2][1],HarmonyArray[2][2]);
		HSVreceived[2]=(30.0f+HSVreceived[2]);
		HSVreceived[2]=Math.max((float)0, Math.min((float)100.0, HSVreceived[2]));
		HSVreceived[1]=(10.0f)+(HSVreceived[1]*3/10);
		HSVreceived[1]=Math.max((float)0, Math.min((float)100.0, HSVreceived[1]));
		RGBreceived =  convertHSVtoRGB(HSVreceived[0],HSVreceived[1],HSVreceived[2]);

		HarmonyArray[4][0]=(int)RGBreceived[0];
		HarmonyArray[4][1]=(int)RGBreceived[1];
		HarmonyArray[4][2]=(int)RGBreceived[2];
			
		// The instance's own array is returned, so a second call overwrites results the caller
		// still holds.
		return HarmonyArray;
	
		
		
	}//end of getSetOfHarmonyColors()
	
	//It converts a receiving color value of RGB to HSV format
	public float[] convertRGBtoHSV(float r , float g, float b){
		float RGB []=	RGBtoHSVArray;
		// Channels are scaled to 0..1; value is the largest channel and saturation is chroma
		// divided by value.
		r/=255; g/=255;	b/=255;
	    float M = Math.max(Math.max(r, g), b);
	    float H;
	    float m = Math.min(Math.min(r, g), b);
	    float C = M - m;
	    float V = M;    
	    if(M != 0)              
	        RGB[1] = C / V;          
	    else{
	        // Black has no hue, so the method returns hue -1, saturation 0 and value 0;
	        // convertHSVtoRGB handles these through its zero-saturation branch.
	        RGB[1] = 0;
	        H = -1.0f;
	        RGB[0] = H;
	        RGB[1]*=100.0f; RGB[2] = V*100.0f;
	        return RGB;  
	    }
	    // The largest channel picks the hue sector, which is then scaled to degrees. For
	    // (255,128,0), red is largest and (0.502-0)/1*60 gives about 30, with saturation 100 and
	    // value 100.
	    if(r == M) 
	        H = (g - b)/C;                
	    else if(g == M)
	        H = 2 + (b - r)/C;            
	    else 
	        H = 4 + (r - g)/C;                        
	    RGB[0] = H*60;
	    // A negative hue occurs when red is largest and blue exceeds green; -0.5*60 = -30 wraps to
	    // 330.
	    if(RGB[0] < 0) 
	        RGB[0] += 360;
	    RGB[1]*=100.0f; RGB[2] = V*100.0f;
	    
	    return RGB;
	}//end of convertRGBtoHSV(r,g,b)
	
	//It converts a receiving color value of HSV to RGB format
	public float[] convertHSVtoRGB(float h, float s, float v){
		// Saturation and value are rescaled from 0..100 to 0..1; the output channels are floats in
		// 0..255.
		s/=100.0f; v/= 100.0f;
		float RGB[]=new float[3];
	    if(s == 0){
	        RGB[0] = v; RGB[1] = v; RGB[2] = v;
	        HSVtoRGBArray[0]=RGB[0]*255.0f; HSVtoRGBArray[1]=RGB[1]*255.0f; HSVtoRGBArray[2]=RGB[2]*255.0f;
			
			return HSVtoRGBArray;
	    }
	    // Hue is wrapped by only one step, so -1 (the black marker) becomes 359.
	    if(h > 360)h-=360;
	    if(h < 0)h+=360;
	    h/=60;
	    // i picks one of six 60-degree sectors and f is the position inside it; p, q and t are the
	    // lowest, falling and rising channel levels. For hue 30 with s=v=1: i=0, f=0.5 and t=0.5,
	    // giving (255, 127.5, 0).
	    int i = (int)Math.floor(h);
	    float f = h - i;
	    float p = v*(1 - s);
	    float q = v*(1 - s*f);
	    float t = v*(1 - s*(1 - f));
	    switch(i){
	        case 0:
	            RGB[0] = v; RGB[1] = t; RGB[2] = p;
	            break;
	        case 1:
	            RGB[0] = q; RGB[1] = v; RGB[2] = p;
	            break;
	        case 2:
	            RGB[0] = p; RGB[1] = v; RGB[2] = t;
	            break;
	        case 3:
	            RGB[0] = p; RGB[1] = q; RGB[2] = v;
	            break;
	        case 4:
	            RGB[0] = t; RGB[1] = p; RGB[2] = v;
	            break;
	        default:
	            RGB[0] = v; RGB[1] = p; RGB[2] = q;
	            break;
	    }
	    HSVtoRGBArray[0]=RGB[0]*255.0f; HSVtoRGBArray[1]=RGB[1]*255.0f; HSVtoRGBArray[2]=RGB[2]*255.0f;
		
		return HSVtoRGBArray;
	}//end of convertHSVtoRGB(h,s,v)
	
	
}//end of GetColors Class
