/*
 * Provides the shared base for the panes of a flow-calibration view: each subclass builds its
 * widget tree from the view through buildPane and reacts to calibrator events through
 * handleCalibratorEvent. The helpers here read state from the view held in the view field, such as
 * its current step, dual-ring flag, context and calibrator. That field must therefore be set, as
 * the setpoints pane does in buildPane, before any helper runs. Field editors are built either
 * over the view's own slots or bound to a slot of the calibrator component. Their first text field
 * can then be locked, unlocked or cleared.
 */
package com.quariVo.ui.balance;

import com.quariVo.balance.mixin.IVenomBalanceConstants;
import com.quariVo.util.VenomUtil;

import java.awt.Toolkit;

import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.ui.BDialog;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.fieldeditor.BWbFieldEditorBinding;

abstract public class VenomBalanceFlowCalPane
  implements IVenomBalanceConstants
{
  protected static final int MIN_USER_FLOW_VALUE 	= 10;

  abstract BPane  buildPane(BVenomBalanceFlowCalView view);
  abstract void   handleCalibratorEvent(BComponentEvent event);

	protected BBorderPane          	flowCalPane;
	protected BVenomBalanceFlowCalView   view;

	/**
	 * Picks the label for the cooling maximum: the dual-ring key when the view reports a dual flow
	 * ring, otherwise the single-ring key. getCoolMinText makes the same choice for the minimum.
	 */
	protected String getCoolMaxText()
	{
		if(view.isDualFlowRing())
		{
			return lex.getText("FlowCalView.CDMaxFlowSpt");
		}
		else
		{
			return lex.getText("FlowCalView.ClgMaxFlowSpt");
		}
	}
	
	protected String getCoolMinText()
	{
		if(view.isDualFlowRing())
		{
			return lex.getText("FlowCalView.CDMinFlowSpt");
		}
		else
		{
			return lex.getText("FlowCalView.ClgMinFlowSpt");
		}
	}
	
	protected void playDataEntryRequiredSound()
	{
		Toolkit.getDefaultToolkit().beep();
	}

	protected boolean isHotDeckStep()
	{
		boolean answer = false;
		
		// steps 4 and 5 are the hot deck steps
		if((view.currentStep == BVenomBalanceFlowCalView.STEP_MAX_FLOW_HEAT) || (view.currentStep == BVenomBalanceFlowCalView.STEP_MIN_FLOW_HEAT))
		{
			answer = true; 
		}
		
		return answer;
	}
	
	/**
	 * Builds an editor over one of the view's own properties, using the view's context, shell and
	 * facets for that slot; the edited value stays in the view, and nothing here writes it
	 * elsewhere.
	 */
	protected BWbFieldEditor buildFieldEditor(Property slot)
	{
		BValue 			  value  = (BValue) view.get(slot);
		BWbFieldEditor fieldEditor = BWbFieldEditor.makeFor(value, view.context, view.getWbShell());
		
		fieldEditor.loadValue(value, view.getSlotFacets(slot));
		
		return fieldEditor;
	}
	
	protected BWbFieldEditor buildFieldEditor(Property slot, boolean enabled)
	{
		BWbFieldEditor fieldEditor = buildFieldEditor(slot);
		
		setEditorEnabled(fieldEditor, enabled);		
		
		return fieldEditor;
	}

	/**
	 * Builds an editor for a slot of the calibrator component and binds it with an ord made of the
	 * calibrator's handle ord plus the slot's path, so the binding targets that calibrator slot
	 * rather than a view property.
	 */
	protected BWbFieldEditor buildStationFieldEditor(Property slot)
	{
		BValue 			  value       = (BValue)view.calibrator.get(slot);
		BWbFieldEditor    fieldEditor = BWbFieldEditor.makeFor(value, view.context);
		SlotPath          slotPath    = (view.calibrator.getSlotPath()).merge(new SlotPath(slot.getName()));
		BOrd              ord 	      = BOrd.make(view.calibrator.getHandleOrd(), slotPath);
		BWbFieldEditorBinding binding = new BWbFieldEditorBinding();
		
		binding.setOrd(ord);
		fieldEditor.add(null, binding);
		
		fieldEditor.loadValue(value, view.context);

		return fieldEditor;
	}
	
	protected BWbFieldEditor buildStationFieldEditor(Property slot, boolean enabled)
	{
		BWbFieldEditor fieldEditor = buildStationFieldEditor(slot);
		
		setEditorEnabled(fieldEditor, enabled);
		
		return fieldEditor;
	}
	
	protected void displayErrorDialog(String resourceKey, String detailsKey)
	{
		BDialog.error(view, lex.getText("FlowCalView.Error"), lex.getText(resourceKey), lex.getText(detailsKey));
	}
  
	/**
	 * Locks or unlocks only the first text field found under the editor, and makes no change when
	 * the search returns null. The array name passed to loadClass with false resolves to
	 * BTextField itself, and the result is cached in the static textFieldClass so the lookup runs
	 * once.
	 */
	protected void setEditorEnabled(BWidget editor, boolean enabled)
	{
		BComponent [] children;
		Class textFieldType = textFieldClass;
		
		if (textFieldType == null)
		{
			textFieldType = loadClass("[Ljavax.baja.ui.BTextField;", false);
		
			textFieldClass = textFieldType;
		}
		
		children = VenomUtil.findAssignableChildComponents(editor, textFieldType);
		
		if (children == null)
			return;
		
		((BTextField) children[0]).setEditable(enabled);
	}

	/**
	 * Empties the first text field under the editor and then saves it. The cast and the save both
	 * sit inside the try, so a widget that is not a field editor, or a failed save, is ignored and
	 * leaves the text empty.
	 */
	protected void clearEditor(BWidget editor)
	{
		BComponent [] children;
		Class   textFieldType = textFieldClass;
		
		if (textFieldType == null)
		{
			textFieldType = loadClass("[Ljavax.baja.ui.BTextField;", false);
		
			textFieldClass = textFieldType;
		}
		
		children = VenomUtil.findAssignableChildComponents(editor, textFieldType);

		if (children == null)
		{
			return;
		}
		
		((BTextField) children[0]).setText("");
					
		try
		{
			((BWbFieldEditor) editor).saveValue();
		}
		catch(Exception e)
		{
			// do nothing
		}
	}

	//*****************************************************************************
	// Protected & private utility methods
	//*****************************************************************************

	// Takes a double value String and converts to double w/o throwing
	// an exception

	protected double getNumeric(BTextField textField)
	{
		double value;
				
		try
		{
			// Example: "12.5" gives 12.5 and "abc" gives NaN; callers must test with Double.isNaN,
			// because NaN compares false with everything.
			value = Double.valueOf(textField.getText());
		}
		catch(NumberFormatException e)
		{
			value = Double.NaN;
		}
		
		return value;
	}

	//
	//  loadClass()
	//  Loads the named class; when arrayType is false the component
	//  type of the named array class is returned.
	//
	
	static Class loadClass(String name, boolean arrayType)
	{
		try
		{
			Class c = Class.forName(name);
			
			// Example: "[Ljavax.baja.ui.BTextField;" loads the array class, and getComponentType
			// then yields BTextField; a missing class surfaces as NoClassDefFoundError.
			if (arrayType == false)
				c = c.getComponentType();
			
			return c;
		}
		catch (ClassNotFoundException cnfe)
		{
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
	
	/**
	 * Lazy cache shared by every pane; it stays null until the first setEditorEnabled or
	 * clearEditor call.
	 */
	static Class textFieldClass;
}
