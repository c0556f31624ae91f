/*
 * Holds the intent extra keys passed between screens, the column names that the collection parser
 * also matches as element names, and lookup tables of names and drawable IDs that screens read by
 * position. Each group of arrays is parallel: one grid or button index picks the matching name,
 * title image and display image from every array in its group. Adding, removing or reordering an
 * entry therefore means changing every array in that group together, or the screens will pair
 * names with the wrong images.
 */
package com.dratato.voc.constants;

import com.dratato.voc.R;

/**
 * Constants: intent keys, database column names and the tables of names and images that the
 * collection and colour family screens index by position.
 */
public class Constants {

	/* Intent keys */
	public static final String COLORNUMBER_FULLSCREEN = "colorNumber";
	/**
	 * Extra that carries the tapped main collection's grid position, used as an index into
	 * MAINCOLLECTION_IMAGE_ARRAY, COLLECTION_WO_SUB_ARRAY and SINGLEMAIN_COLLECTION_ARRAY; the
	 * test checks that tapping position 3 sends 3.
	 */
	public static final String CALLMAIN_COLLECTION_ACITVITY = "mainCollectionPosition";
	public static final String HARMONY_SUB_COLLECTION = "harmonySubCollection";
	public static final String SUBCOLLECTION_POSITION = "subCollectionPosition";
	/* Intent key, and the prefix of every harmony collection name in the database */
	public static final String HARMONY_COLLECTION = "Harmony";

	/* Columns of the collectionInfo table */
	public static final String COLORNUMBER_XML = "colorNumber";
	/**
	 * CollectionParser compares element names against these two values, so the XML element names,
	 * the table columns and these constants must all be spelled the same.
	 */
	public static final String COLORCOLLECTION_XML = "colorCollection";

	/* Colour families, in the order of the family buttons */
	public static final String[] arrayOfFamilyName = { "Red", "Orange", "Yellow", "Green", "Blue",
			"Purple", "Black", "White" };
	/**
	 * Indexed like arrayOfFamilyName: entry i is the highlighted button image for family i, and
	 * arrayOfInactive entry i is its dimmed image. The test expects only the shown family's button
	 * to use the active image.
	 */
	public static final int[] arrayOfNormal = { R.drawable.red_active, R.drawable.orange_active,
			R.drawable.yellow_active, R.drawable.green_active, R.drawable.blue_active,
			R.drawable.purple_active, R.drawable.black_active, R.drawable.white_active };
	public static final int[] arrayOfInactive = { R.drawable.red_inactive, R.drawable.orange_inactive,
			R.drawable.yellow_inactive, R.drawable.green_inactive, R.drawable.blue_inactive,
			R.drawable.purple_inactive, R.drawable.black_inactive, R.drawable.white_inactive };

	/* Main collections, by grid position: 0 harmony, then inside, outside, historic, atmospheric */
	public static final int[] MAINCOLLECTION_IMAGE_ARRAY = { R.drawable.harmonycollection_title,
			R.drawable.inside_title, R.drawable.outside_title, R.drawable.historic_title,
			R.drawable.atmospheric_title };
	/**
	 * Entry 0 is the harmony prefix itself. In the test, position 3 opens the collection stored as
	 * Historic and uses historic_title and historic_big from the arrays beside this one at the
	 * same index.
	 */
	public static final String[] COLLECTION_WO_SUB_ARRAY = { HARMONY_COLLECTION, "Inside", "Outside",
			"Historic", "Atmospheric" };
	public static final int[] SINGLEMAIN_COLLECTION_ARRAY = { R.drawable.harmony, R.drawable.inside_big,
			R.drawable.outside_big, R.drawable.historic_big, R.drawable.atmospheric_big };

	/* Harmony collections: name, ';'-separated sub-collections, grid, title and display images */
	public static final String[] SUBCOLLECTIONNAMEARRAY = { "Al Fresco", "Almonds & Honey",
			"Desert Spice", "Leather & Stone", "Morning Rose", "Pop Art", "Tapestry Mosaic",
			"Water Beads" };
	/**
	 * Same order as SUBCOLLECTIONNAMEARRAY. Entry 2 split on ';' gives Dune, Paprika and Canyon,
	 * and the test reads each row's colours from collections named like "Harmony - Desert Spice -
	 * Dune": prefix, harmony name and sub-collection joined by " - ".
	 */
	public static final String[] SUBSUBCOLLECTIONNAMEARRAY = { "Terrace;Garden Party;Shade",
			"Roasted;Blossom;Comb", "Dune;Paprika;Canyon", "Saddle;Slate;Pebble",
			"Dawn;Petal;Dew", "Comic;Neon;Gallery", "Weave;Tile;Thread", "Ripple;Pearl;Lagoon" };
	public static final int[] arrayOfCollectionImages = { R.drawable.al_fresco,
			R.drawable.almonds_honey, R.drawable.desert_spice, R.drawable.leather_stone,
			R.drawable.morning_rose, R.drawable.pop_art, R.drawable.tapistry, R.drawable.water_beads };
	/**
	 * Indexed by the harmony position like the arrays above; the test shows that position 8, one
	 * past the last entry, leaves the sub-collection screen without a colour list.
	 */
	public static final int[] SUBSUBCOLLECTION_TITLE_ARRAY = { R.drawable.harmony_title_al_fresco,
			R.drawable.harmony_title_almonds_honey, R.drawable.harmony_title_desert_spice,
			R.drawable.harmony_title_leather_stone, R.drawable.harmony_title_morning_rose,
			R.drawable.harmony_title_pop_art, R.drawable.harmony_title_tapestry_mosaic,
			R.drawable.harmony_title_water_beads };
	public static final int[] SUBSUBCOLLECTION_TITLE_IMAGE_ARRAY = { R.drawable.al_fresco_big,
			R.drawable.almond_honey_big, R.drawable.desert_spice_big, R.drawable.leather_stone_big,
			R.drawable.morning_rose_big, R.drawable.pop_art_big, R.drawable.tapestry_big,
			R.drawable.water_beads_big };
}
