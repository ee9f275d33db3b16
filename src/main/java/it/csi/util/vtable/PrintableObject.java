/*
 * Wraps a value to be printed together with its formatting hints: decimals, character count, font,
 * colour, emphasis, alignment, title type, background, wrapping, width and highlighting. All
 * fields are public. The constructors differ only in which hints they set, leaving the others null
 * or false. toString prints a null value as an empty string.
 */
package it.csi.util.vtable;

public class PrintableObject {

	public Object prObject = null;

	/**
	 * Set to 0 by the single-argument constructor.
	 */
	public int numberOfDecimals;

	/**
	 * Left null unless one of the two full constructors supplies it, as are fontDimension and
	 * width.
	 */
	public Integer charNumbers = null;

	public String fontType = null;

	public String fontColor = null;

	public Integer fontDimension = null;

	/**
	 * Styling flags start false unless a constructor takes them as arguments.
	 */
	public boolean bold;

	public boolean italic;

	public boolean underlined;

	public boolean fixedWidth;

	public boolean center;

	public String titleType = null;

	public String bgColor = null;

	public boolean noWrap;

	public Integer width = null;

	public boolean highlighted;

	public PrintableObject(Object prObject) {
		this.prObject = prObject;
		this.numberOfDecimals = 0;
		this.bold = false;
		this.italic = false;
		this.underlined = false;
		this.fixedWidth = false;
		this.center = false;
		this.noWrap = false;
		this.highlighted = false;
	}

	public PrintableObject(Object prObject, int numberOfDecimals, boolean bold, boolean italic, boolean underlined, String bgColor) {
		this.prObject = prObject;
		this.numberOfDecimals = numberOfDecimals;
		this.bold = bold;
		this.italic = italic;
		this.underlined = underlined;
		this.fixedWidth = false;
		this.center = false;
		this.noWrap = false;
		this.highlighted = false;
		this.bgColor = bgColor;
	}

	public PrintableObject(Object prObject, int numberOfDecimals, String bgColor) {
		this.prObject = prObject;
		this.numberOfDecimals = numberOfDecimals;
		this.bold = false;
		this.italic = false;
		this.underlined = false;
		this.fixedWidth = false;
		this.center = false;
		this.noWrap = false;
		this.highlighted = false;
		this.bgColor = bgColor;
	}

	public PrintableObject(Object prObject, int numberOfDecimals) {
		this.prObject = prObject;
		this.numberOfDecimals = numberOfDecimals;
		this.bold = false;
		this.italic = false;
		this.underlined = false;
		this.fixedWidth = false;
		this.center = false;
		this.noWrap = false;
		this.highlighted = false;
	}

	/**
	 * A font colour, font type, title type or background given as "default" in any letter case is
	 * skipped, so the field stays null. A null argument also ends up as null, because
	 * equalsIgnoreCase(null) is false and the null is assigned. The highlighted flag is always
	 * false here.
	 */
	public PrintableObject(Object prObject, int numberOfDecimals, Integer charNumbers, String fontColor, String fontType, Integer fontDimension, boolean bold, boolean italic, boolean underlined, boolean fixedWidth, boolean center, String titleType, String bgColor, boolean noWrap, Integer width) {
		this.prObject = prObject;
		this.numberOfDecimals = numberOfDecimals;
		this.charNumbers = charNumbers;
		if (!("default".equalsIgnoreCase(fontColor))) this.fontColor = fontColor;
		if (!("default".equalsIgnoreCase(fontType))) this.fontType = fontType;
		this.fontDimension = fontDimension;
		this.bold = bold;
		this.italic = italic;
		this.underlined = underlined;
		this.fixedWidth = fixedWidth;
		this.center = center;
		if (!("default".equalsIgnoreCase(titleType))) this.titleType = titleType;
		if (!("default".equalsIgnoreCase(bgColor))) this.bgColor = bgColor;
		this.noWrap = noWrap;
		this.width = width;
		this.highlighted = false;
	}
	
	/**
	 * Applies the same rules as the previous constructor, but also takes the highlighted flag from
	 * its caller.
	 */
	public PrintableObject(Object prObject, int numberOfDecimals, Integer charNumbers, String fontColor, String fontType, Integer fontDimension, boolean bold, boolean italic, boolean underlined, boolean fixedWidth, boolean center, String titleType, String bgColor, boolean noWrap, Integer width, boolean highlighted) {
		this.prObject = prObject;
		this.numberOfDecimals = numberOfDecimals;
		this.charNumbers = charNumbers;
		if (!("default".equalsIgnoreCase(fontColor))) this.fontColor = fontColor;
		if (!("default".equalsIgnoreCase(fontType))) this.fontType = fontType;
		this.fontDimension = fontDimension;
		this.bold = bold;
		this.italic = italic;
		this.underlined = underlined;
		this.fixedWidth = fixedWidth;
		this.center = center;
		if (!("default".equalsIgnoreCase(titleType))) this.titleType = titleType;
		if (!("default".equalsIgnoreCase(bgColor))) this.bgColor = bgColor;
		this.noWrap = noWrap;
		this.width = width;
		this.highlighted = highlighted;
	}	


	/**
	 * A null value prints as an empty string rather than "null".
	 */
	public String toString() {
		if (prObject != null)
			return prObject.toString();
		else
			return new String("");
	}
}
