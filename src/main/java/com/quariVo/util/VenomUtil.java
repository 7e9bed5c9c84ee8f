package com.quariVo.util;

import java.util.Vector;

import javax.baja.driver.BDeviceFolder;
import javax.baja.sys.BComponent;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.ModuleNotFoundException;
import javax.baja.sys.Sys;

/**
 * Tools for manipulating and discovering components within
 * Niagara
 */

public class VenomUtil 
{
	////////////////////////////////////////////////////////////////
	// Public Methods
	////////////////////////////////////////////////////////////////
	/**
	 * Finds all descendants of a component that are instances of
	 * the given class (or a subclass of it). Matching components
	 * are not searched further.
	 * 
	 * @param parent the component to start the search from
	 * @param filterClass the class the components must be assignable to
	 * @return the matching components, or null if none were found
	 */
  public static BComponent[] findAssignableChildComponents(BComponent parent, Class filterClass)
	{   
		// The search is depth first in child order. A match is added without searching its own
		// children, so matches nested below a match are never returned.
		Vector results = new Vector();

		// get child components from passed in object
		BComponent[] childComponents = parent.getChildComponents();
		// A component with no children returns null rather than an empty array. Callers and the
		// recursion below must test for null.
		if (childComponents == null || childComponents.length < 1)
			return null;
		
		// loop over child components
		for(int i=0; i<childComponents.length;i++)
		{		
			// if type matches, then add to results vector
			if (filterClass.isAssignableFrom(childComponents[i].getClass()))
			{
				results.addElement(childComponents[i]);
			}
			else
			{
				// otherwise, call recursively and add each child found
				BComponent[] tempComps = VenomUtil.findAssignableChildComponents(childComponents[i], filterClass);
				if (tempComps != null 
						&& tempComps.length > 0)
				{
					for (int j=0; j<tempComps.length;j++) 
					{
						results.addElement(tempComps[j]);
					}
				}
			}
		}
		
		// if something is in results ...
		if (results == null 
				|| results.size() < 1) { return null; }
		
		// if we made it this far, then butterfly out the vector into the results array
		BComponent[] matchedComps = new BComponent[results.size()];
		results.copyInto(matchedComps);
		return matchedComps;		
	}	
	
	/**
	 * Finds all descendants of a component whose class is exactly
	 * the given class. Matching components are not searched further.
	 * 
	 * @param parent the component to start the search from
	 * @param filterClass the exact class of the components to find
	 * @return the matching components, or null if none were found
	 */
	public static BComponent[] findDescendantComponents(BComponent parent, Class filterClass)
	{   
		Vector results = new Vector();

		// get child components from passed in object
		BComponent[] childComponents = parent.getChildComponents();
		if (childComponents == null || childComponents.length < 1)
			return null;

		// loop over child components
		for(int i=0; i<childComponents.length;i++)
		{
			// Class equality is exact. Instances of subclasses fail this test and are searched
			// below instead of being returned.
			if (childComponents[i].getClass() == filterClass)
			{
				results.addElement(childComponents[i]);
			}
			else
			{
				// otherwise, call recursively and add each child found
				BComponent[] tempComps = VenomUtil.findDescendantComponents(childComponents[i], filterClass);
				if (tempComps != null 
						&& tempComps.length > 0)
				{
					for (int j=0; j<tempComps.length;j++) 
					{
						results.addElement(tempComps[j]);
					}
				}
			}
		}
		
		// if something is in results ...
		if (results == null 
				|| results.size() < 1) { return null; }
		
		// if we made it this far, then butterfly out the vector into the results array
		BComponent[] matchedComps = new BComponent[results.size()];
		results.copyInto(matchedComps);
		return matchedComps;		
	}	
	
	
	/**
	 * Finds the children of a component whose type name matches one
	 * of the given names. Non-matching children that are device
	 * folders are leased and searched recursively.
	 * 
	 * @param parent the component to start the search from
	 * @param filterArray the type names of the components to find
	 * @return the matching components, or null if none were found
	 */
	public static BComponent[] findChildComponents(BComponent parent, String[] filterArray)
	{   
		Vector results = new Vector();
		int filterMatch = 0;

		// get child components from passed in object
		BComponent[] childComponents = parent.getChildComponents();
		if (childComponents == null || childComponents.length < 1)
			return null;

		// loop over child components
		for(int i=0; i<childComponents.length;i++)
		{
			filterMatch = 0;
			for (int ii=0; ii<filterArray.length; ii++)
			{
				// Matching compares the type's string form against each name. The break adds a
				// child at most once, even when filterArray repeats a name. filterArray must not
				// be null; an empty array matches nothing.
				if (childComponents[i].getType().toString().equals(filterArray[ii]))
				{
					results.addElement(childComponents[i]);
					filterMatch = 1;
					break;
				}
			}
			if (filterMatch == 0)
			{
				// Only device folders are searched further. Other non-matching children, and
				// everything beneath them, are skipped.
				if (childComponents[i] instanceof BDeviceFolder)
				{
	     		// The folder is leased before the recursive call reads its children.
	     		childComponents[i].lease(0); 
					BComponent[] tempComps = VenomUtil.findChildComponents(childComponents[i], filterArray);
					if (tempComps != null 
							&& tempComps.length > 0)
					{
						for (int j=0; j<tempComps.length;j++) 
						{
							results.addElement(tempComps[j]);
						}
					}
				}
			}
		}
		
		// if something is in results ...
		if (results == null 
				|| results.size() < 1) { return null; }
		
		// if we made it this far, then butterfly out the vector into the results array
		BComponent[] matchedComps = new BComponent[results.size()];
		results.copyInto(matchedComps);
		return matchedComps;		
	}	

	////////////////////////////////////////////////////////////////
	// Manage Residency
	////////////////////////////////////////////////////////////////	
  // fails if the legacy honeywellVenom module is installed alongside this one
  public static void legacyJarCheck()
  {
		try {
			// A ModuleNotFoundException here is the normal outcome and returns quietly.
			Sys.getRegistry().getModule("honeywellVenom");
		}
		catch (ModuleNotFoundException e) { return; }
		// Reached only when the honeywellVenom module was found in the registry.
		throw new LocalizableRuntimeException(
				"quariVo","ModuleCheck.isPresent");
  }
  
}
