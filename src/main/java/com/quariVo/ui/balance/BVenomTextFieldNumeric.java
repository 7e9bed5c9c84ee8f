package com.quariVo.ui.balance;

import com.tridium.sys.Nre;

import java.text.DecimalFormat;

import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.units.BUnit;
import javax.baja.units.BUnitConversion;

/**
 * A wrapper class that adds simple numeric capabilities to BTextField.
 */
public class BVenomTextFieldNumeric extends BTextField
{

	/**
	 * Default facets carry no unit and a precision of 0, so setDouble shows whole numbers and
	 * getDouble skips unit conversion until real facets are set.
	 */
	public static final Property facets = newProperty(0, BFacets.makeNumeric(BUnit.NULL, 0), null);

	public BFacets getFacets()
	{
		return (BFacets)get(facets);
	}
	public void setFacets(BFacets v)
	{
		set(facets, v, null);
	}

	public static final Type TYPE = Sys.loadType(BVenomTextFieldNumeric.class);

	/**
	 * @return The slot sheet Type
	 */
	public Type getType()
	{
		return TYPE;
	}

	/** 
	 * Removes all commas (grouping separators) from the string before setting it
	 * @param text A string representation of a number
	 */
	public void setText(String text)
	{
		// DecimalFormat output from setDouble contains grouping commas; stripping them here lets
		// getDouble parse it. For example "1,234.5" becomes "1234.5".
		StringBuffer bufString = new StringBuffer(text);
		int find;

		while ((find = bufString.indexOf(",")) >= 0)
			bufString.deleteCharAt(find);

		super.setText(bufString.toString());
	}

	// Only digit characters typed by the user are passed on to the text field
	public void keyTyped(BKeyEvent event)
	{
		// Only digits can be typed, so a decimal point or minus sign can reach the field only
		// through setText or setDouble.
		if (Character.isDigit(event.getKeyChar()))
			super.keyTyped(event);
	}

	boolean modifiedFlag;

	/**
	 * Records that the text was edited. setDouble and setModified(false) clear the flag.
	 */
	public void fireTextModified(BWidgetEvent event)
	{
		modifiedFlag = true;
		super.fireTextModified(event);
	}

	/**
	 * @return true if the object has been modified via fireTextModified
	 */
	public boolean isModified()
	{
		return modifiedFlag;
	}

	/**
	 * @param modified - the modified flag
	 */
	public void setModified(boolean modified)
	{
		modifiedFlag = modified;
	}

	/**
	 * @param floor Lowest allowed value
	 * @param ceiling Highest allowed value
	 * @return true if the value is between floor and ceiling, or equal to floor or ceiling
	 */
	public boolean isValid(int floor, int ceiling)
	{
		boolean invalidRange = false;
		double keypadValue = getDouble();
		// Non-numeric text makes getDouble return Double.MAX_VALUE, which is above any int
		// ceiling, so such text is always invalid.
		if (keypadValue < floor || keypadValue > ceiling)
			invalidRange = true;

		return !invalidRange;
	}

	/**
	 * @return the text converted to a double in the facets' units, or Double.MAX_VALUE if it is not a number
	 */
	public double getDouble()
	{
		double ret;
		try
		{
			ret = Double.valueOf(getText()).doubleValue();
			BUnit inputUnits = (BUnit)getFacets().get("units");
			if (inputUnits != BUnit.NULL)
			{
				// The text is taken to be in the user's desired unit and is converted back to the
				// facets' unit. This is the reverse of setDouble.
				BUnit desiredUnit = BUnitConversion.make(Nre.unitConversion).getDesiredUnit((BUnit)getFacets().get("units"));
				ret = desiredUnit.convertTo(inputUnits, ret);
			}

			return ret;
		}
		catch (NumberFormatException e)
		{
			return Double.MAX_VALUE;
		}
	}

	public void setDouble(double value)
	{
		// A missing precision facet means 0 fraction digits, so 12.7 is shown as "13".
		int precision = getFacets().geti("precision", 0);
		BUnit inputUnits = (BUnit)getFacets().get("units");
		double db = value;

		if (inputUnits != BUnit.NULL)
		{
			BUnit desiredUnit = BUnitConversion.make(Nre.unitConversion).getDesiredUnit((BUnit)getFacets().get("units"));
			// The value comes in the facets' unit and is displayed in the user's desired unit.
			db = inputUnits.convertTo(desiredUnit, value);
		}

		DecimalFormat d = new DecimalFormat();
		d.setMaximumFractionDigits(precision);
		setText(d.format(db));
		// Text written by code does not count as a user edit.
		modifiedFlag = false;
	}

	public BVenomTextFieldNumeric()
	{
	}

	public BVenomTextFieldNumeric(double n, int cols)
	{
		super(Double.toString(n), cols);
	}

	public BVenomTextFieldNumeric(int n, int cols)
	{
		super(Integer.toString(n), cols);
		setFacets(BFacets.makeInt(BUnit.NULL));
	}

	public BVenomTextFieldNumeric(int cols, BFacets units)
	{
		super("", cols);
		// A null argument keeps the default numeric facets.
		if (units != null)
			setFacets(units);
	}

	public BVenomTextFieldNumeric(int cols, BFacets units, boolean isPassword)
	{
		super("", cols, isPassword);
		if (units != null)
			setFacets(units);
	}

}
