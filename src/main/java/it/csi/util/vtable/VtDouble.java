package it.csi.util.vtable;

import java.text.NumberFormat;

/**
 * Java representation for a double for a Table object.<br>
 * This class is used to define double with special properties
 * such us: flagged numbers and precision of the decimal digits
 * supposed for its representation.
 */

public class VtDouble {

	/** The wrapped value */
	private double value;
	
	/** 
	 * Flag for marking double values.
	 * */
	private boolean flag;
	
	/** 
	 * Number of decimal digits for the printing (readable) or for the storable representation. 
	 * Two special values are allowed: -1 and 0.<br>
	 * -1 indicates to use all the necessary digits for the double to be correctly represented.<br>
	 * 0 indicates to eliminate the decimal separator representing the number crudely as a long.
	 */
	private int decimalDigits;
	
	/** Indicates the VtDouble is null*/
	private boolean nullValue;
	
	/**
	 * Constructor for VtDouble class.
	 * The number of decimal digits for its representation is not available.
	 * Furthermore the objects allows represent an unavailable (undefined) value.
	 * @param value Double value to wrap inside VtDouble object.
	 * @param flag Boolean value for the flag.
	 */
	public VtDouble(Double value, boolean flag){
		// A null decimalDigits becomes -1, meaning as many digits as the value needs.
		this(value, flag, null);
	}

	/**
	 * Constructor for VtDouble class
	 * @param value Double value to wrap inside VtDouble object.
	 * @param flag Boolean value for the flag.<br>
	 * @param decimalDigits Number of decimal digits for its representation.<br>
	 * It can vary from 0 to 6.<br>
	 * It can be null if not defined, if so it means use all the digits needed by the double
	 * to represent its value correctly.<br>
	 * A value of zero indicates to represent the double like a crude long.
	 */
	public VtDouble(Double value, boolean flag, Integer decimalDigits){
		// For a null value the field stays 0.0, so getValue returns 0.0. Check isNull first.
		if (value==null) {
			nullValue = true;
		} else {
			nullValue = false;
			this.value = value.doubleValue();
		}
		this.flag = flag;
		if (decimalDigits==null) {
			this.decimalDigits = -1;
		} else {
			this.decimalDigits = decimalDigits.intValue();
			// Clamped to 0..6, so -1 is reachable only through null: 9 becomes 6, -3 becomes 0.
			if (this.decimalDigits<0) {
				this.decimalDigits = 0;
			} else if (this.decimalDigits>6) {
				this.decimalDigits = 6;
			}
		}
	}
	
	/**
	 * Gets the double value of this VtDouble object.
	 * @return The double value of this object.
	 */
	public double getValue() {
		return value;
	}
	
	/**
	 * Gets the flag of this VtDouble object.
	 * @return The flag of this object.
	 */
	public boolean isFlagged(){
		return flag;
	}
	
	/**
	 * Gets the precision of this number.
	 * @return The number of decimal digits for the representation of this double
	 * according to the following rules:<br>
	 * -1 indicates use all the digits for the correct representation of this double.<br>
	 * 0 indicates to represent the double as a crude long.<br>
	 * a positive number indicate the number of digits supposed for the decimal part
	 * of the double representation.
	 */
	public int getDecimalDigits() {
		return decimalDigits;
	}
	
	/**
	 * Gets if this VtDouble represents an undefined value or not.<br>
	 * Null means that the VtDouble does not represent a number.
	 * @return True if this VtDouble instance does not represent a number.
	 */
	public boolean isNull(){
		return nullValue;
	}
	
	/**
	 * Gets a string representation of this VtDouble.
	 * The string contains only the the number, as given by Double.toString,
	 * or an empty string if the value is null.
	 * @return String representation of this double.<br>
	 * 
	 */
	public String toString(){
		// Ignores decimalDigits, so 2.5 with two digits still prints as "2.5".
		return nullValue?"":Double.toString(value);
	}
	
	/**
	 * Gets a string representation of this VtDouble.
	 * 
	 * @param nf NumberFormat object that define some other
	 * feature of the number string representation.
	 * @return String representation of this double.<br>
	 * The string contains only the the number. The number representation is according
	 * to the constructor-defined precision and to the NumberFormat object.
	 */
	public String toString(NumberFormat nf){
		// A null value returns before nf is touched.
		if (nullValue) return "";
		if(decimalDigits<0){
			// Up to 12 fraction digits with trailing zeros dropped, so 2.5 prints as 2.5.
			nf.setMaximumFractionDigits(12);
			nf.setMinimumFractionDigits(0);
		} else {
			// Equal minimum and maximum fix the digit count: with 2, 2.5 prints as 2.50, using
			// nf's own separator. These settings stay on the caller's nf after return.
			nf.setMaximumFractionDigits(decimalDigits);
			nf.setMinimumFractionDigits(decimalDigits);
		}
		return nf.format(value);
	}
}
