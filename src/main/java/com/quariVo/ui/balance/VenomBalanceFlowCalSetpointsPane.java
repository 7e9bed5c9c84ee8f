/*
 * Builds the setpoints step of the flow-calibration view and saves its edits to the device.
 * buildPane lays out label/editor rows for the cooling inlet diameter, inlet area, K factor and
 * maximum and minimum flow setpoints, and repeats them for heating only when the view reports a
 * dual flow ring. Each inlet diameter drop-down is kept in step with its area editor. At build
 * time the stored area selects the nearest list entry, and later selections push the entry's area
 * into the editor's text field. saveModifiedValues copies changed editors into the view, validates
 * the view's values, then invokes the mix-in's setDeviceValue action for each pending setpoint.
 */
package com.quariVo.ui.balance;

import com.quariVo.balance.IVenomBalanceDeviceDef;
import com.quariVo.balance.data.BVenomBalanceDevicePoint;
import com.quariVo.balance.data.BVenomBalanceDevicePointValue;
import com.quariVo.balance.mixin.BVenomBalanceMixIn;
import com.tridium.sys.Nre;

import javax.baja.gx.BInsets;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BDouble;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BTextField;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.event.WidgetSubscriber;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BPane;
import javax.baja.units.BUnitConversion;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class VenomBalanceFlowCalSetpointsPane extends VenomBalanceFlowCalPane
{
	/**
	 * The heating editors and heating drop-down stay null unless buildPane runs for a dual-ring
	 * view.
	 */
	BWbFieldEditor coolingAreaFE, kfactorCoolFE, maxFlowSptCoolFE, minFlowSptCoolFE;
	BWbFieldEditor heatingAreaFE, kfactorHeatFE, maxFlowSptHeatFE, minFlowSptHeatFE;
	BListDropDown  inletDiameterC, inletDiameterH;
	
  	/**
  	 * One subscriber per drop-down; the cooling subscriber is always created, the heating one only
  	 * for dual-ring views.
  	 */
  	InletDiameterSubscriber inletDiameterSubscriberC, inletDiameterSubscriberH;

	// The setpoints saved into the view and not yet written, in the order of saveModifiedValues.
	private final boolean [] modified = new boolean[8];
	
	public VenomBalanceFlowCalSetpointsPane() 
	{
		 // do nothing
	}
	
	/**
	 * Must run before saveModifiedValues, because it assigns view and creates every editor that
	 * method reads.
	 */
	public BPane buildPane(BVenomBalanceFlowCalView view)
	{	
		this.view = view;
		
		BGridPane setpointsPane = new BGridPane(1);
		
		setpointsPane.setRowGap(10);
		setpointsPane.setHalign(BHalign.left);
		setpointsPane.setValign(BValign.top);
	
		setpointsPane.add(null, new BLabel(lex.getText("FlowCalView.Step1Info1"), INFO_FONT));
		setpointsPane.add(null, new BLabel(lex.getText("FlowCalView.Step1Info2"), INFO_FONT));
		setpointsPane.add(null, new BLabel(" "));
		
		BGridPane bgp = new BGridPane(2);
					
		bgp.setUniformColumnWidth(false);
		bgp.setUniformRowHeight(true);
		bgp.setValign(BValign.top);
		bgp.setStretchColumn(2);
		bgp.setHalign(BHalign.left);
		

		
		// Dual-ring views use separate lexicon keys for the cooling rows so they can be told apart
		// from the heating rows.
		String areaID, diameterID, kFactorID;
		
		if(view.isDualFlowRing() == true)
		{
			areaID     = "FlowCalView.InletAreaCD";
			diameterID = "FlowCalView.InletDiameterCD";
			kFactorID  = "FlowCalView.MfgKFactorCD";
		}
		else
		{		
			areaID     = "FlowCalView.InletArea";
			diameterID = "FlowCalView.InletDiameter";
			kFactorID  = "FlowCalView.MfgKFactor";
		}

		inletDiameterC = new BListDropDown();	
		populateInletAreaList((BList) inletDiameterC.getList());
		
		bgp.add(null, new BLabel(lex.getText(diameterID)));
		bgp.add(null, inletDiameterC);
		bgp.add(null, new BLabel(lex.getText(areaID)));	
	
			coolingAreaFE = buildFieldEditor(view.inletAreaCool);

			bgp.add(null, coolingAreaFE);
			// The selection is made from the stored area before the subscriber is attached, so
			// this initial choice is not delivered to InletDiameterSubscriber.
			updateAreaWidgets(coolingAreaFE, inletDiameterC);
		
			inletDiameterSubscriberC = new InletDiameterSubscriber();
				
			inletDiameterSubscriberC.subscribe(inletDiameterC);
	
		bgp.add(null, new BLabel(lex.getText(kFactorID)));
		
			kfactorCoolFE = buildFieldEditor(view.kFactorCool);	

			bgp.add(null, kfactorCoolFE);
	
		bgp.add(null, new BLabel(getCoolMaxText()));
		
			maxFlowSptCoolFE = buildFieldEditor(view.maxFlowSptCool);

			bgp.add(null, maxFlowSptCoolFE);
	
		bgp.add(null, new BLabel(getCoolMinText()));
		
			minFlowSptCoolFE = buildFieldEditor(view.minFlowSptCool);	

			bgp.add(null, minFlowSptCoolFE);

		if(view.isDualFlowRing() == true)
		{
			// A blank label plus a null widget fills both columns of a spacer row, keeping the
			// later label/editor pairs aligned in the two-column grid.
			bgp.add(null, new BLabel(" "));
			bgp.add(null, new BNullWidget());
			
			inletDiameterH = new BListDropDown();	
			populateInletAreaList((BList) inletDiameterH.getList());
		
			bgp.add(null, new BLabel(lex.getText("FlowCalView.InletDiameterHD")));
			bgp.add(null, inletDiameterH);
			bgp.add(null, new BLabel(lex.getText("FlowCalView.InletAreaHD")));
		
				heatingAreaFE = buildFieldEditor(view.inletAreaHeat);

				bgp.add(null, heatingAreaFE);				
				updateAreaWidgets(heatingAreaFE, inletDiameterH);

				inletDiameterSubscriberH = new InletDiameterSubscriber();
				
				inletDiameterSubscriberH.subscribe(inletDiameterH);
	
			bgp.add(null, new BLabel(lex.getText("FlowCalView.MfgKFactorHD")));
		
				kfactorHeatFE = buildFieldEditor(view.kFactorHeat);	
		
				bgp.add(null, kfactorHeatFE);
	
			bgp.add(null, new BLabel(lex.getText("FlowCalView.HDMaxFlowSpt")));
			
				maxFlowSptHeatFE = buildFieldEditor(view.maxFlowSptHeat);	
		
				bgp.add(null, maxFlowSptHeatFE);
	
			bgp.add(null, new BLabel(lex.getText("FlowCalView.HDMinFlowSpt")));
		
				minFlowSptHeatFE = buildFieldEditor(view.minFlowSptHeat);	
		
				bgp.add(null, minFlowSptHeatFE);
		}
		

		setpointsPane.add(null, bgp);

		this.flowCalPane = new BBorderPane(setpointsPane);

		this.flowCalPane.setMargin(BInsets.make(40));
	
		return this.flowCalPane;
	}
		
	/**
	 * Changed editors are saved into the view, the view values are validated, and only changed
	 * setpoints are then written to the device. On any failure an error dialog is shown and false
	 * is returned. Values already saved to the view stay there even if validation or the device
	 * write fails, and stay due for writing, across calls, until their point has been written.
	 */
	public boolean saveModifiedValues()
	{
		// This order must match sptPoints and view.setpointProps index for index.
		BWbFieldEditor [] sptFieldEditors = new BWbFieldEditor[] { kfactorCoolFE,  
		                                                           coolingAreaFE,  
		                                                           maxFlowSptCoolFE,  
		                                                           minFlowSptCoolFE,  
		                                                           kfactorHeatFE,  
		                                                           heatingAreaFE,  
		                                                           maxFlowSptHeatFE, 
		                                                           minFlowSptHeatFE,  };
	

		// These are the setpoints as the BC knows them.  We only need the coolDefinition/hotdefinition endpoints
		// in order to grab the points to be writing to.
		IVenomBalanceDeviceDef coolDef      = view.calibrator.getMixIn().getCoolDefinition();
		IVenomBalanceDeviceDef hotDef       = view.calibrator.getMixIn().getHotDefinition();
		// Indices 0 to 3 come from the cooling definition and 4 to 7 from the hot definition,
		// matching the editor array index for index.
		BVenomBalanceDevicePoint [] sptPoints = new BVenomBalanceDevicePoint[]
		{   
 		      /* 0. kFactor     */           coolDef.getKFactor(),  
 		      /* 1. ductArea    */           coolDef.getDuctArea(),  
 		      /* 2. maxFlowSpt  */           coolDef.getMaxFlowSetpt(),  
 		      /* 3. minFlowSpt  */           coolDef.getMinFlowSetpt(), 
 		      /* 4. kFactor     */           hotDef.getKFactor(),  
 		      /* 5. ductArea    */           hotDef.getDuctArea(),  
 		      /* 6. maxFlowSpt  */           hotDef.getMaxFlowSetpt(),  
 		      /* 7. minFlowSpt  */           hotDef.getMinFlowSetpt() 
		};
	
        for (int i = 0; i < sptFieldEditors.length; i++)
        {
            BWbFieldEditor fe = (sptFieldEditors[i]);
        
            // Editors after the first null are never examined. A single-ring pane has null heating
            // editors, so only indices 0 to 3 are considered.
            if ((fe) == null)
            {
                break;
            }
            
            // Only write out points that were modified by the user. 

            if ((fe.isModified()))
            {
                try
                {
                    // This is how you get World Editor field editors to send their values to the config. (You have to pass the target context arg)
                    fe.saveValue(view.context);
                    
                    // Update the widget proxy with the  new point value
                    view.set(view.setpointProps[i], (BDouble) fe.getCurrentValue());

                }
                catch (Exception err)
                {
                    // Something happened when trying to save the value to the widget.
                    displayErrorDialog("FlowCalView.CannotSaveEditor", "FlowCalView.CannotSaveEditorDetails");
                    
                    // Returning here leaves any index already flagged during this pass set in
                    // modified, so a later successful call still writes it.
                    return false;
                }
                modified[i] = true;
            }
        } // for
        

        // Validation reads the view's getters, which now hold the values just copied in alongside
        // the unchanged values of untouched fields.
        if(validateSetpointValues())
        {

        	BVenomBalanceMixIn mix = view.calibrator.getMixIn();
                	
        	//
        	// If we made it here, then we can go ahead and write all the values.
        	//
        	for(int i = 0; i < modified.length; i++)
        	{
        		if(modified[i] == true)
        		{
        			// The written value is the current value of the editor at the same index as
        			// the point, cast to BDouble.
        			BVenomBalanceDevicePointValue value = BVenomBalanceDevicePointValue.make(sptPoints[i], ((BDouble) sptFieldEditors[i].getCurrentValue()).getDouble());
        			BBoolean               result = (BBoolean) mix.invoke(mix.setDeviceValue, value);
        		
        			// Writing stops at the first failure. Example: indices 2 and 3 are pending, 2
        			// succeeds and 3 fails. modified[2] is cleared, modified[3] stays true, and
        			// the next call retries index 3 even if its editor was not touched again.
        			if(result.getBoolean() == false)
        			{
        				displayErrorDialog("FlowCalView.ErrorWriteSetpoint", "FlowCalView.ErrorWriteSetpointDetails");
        				return false;
        			}
        			// Cleared only after the device action returns true, so a pending setpoint
        			// survives failed attempts.
        			modified[i] = false;
        		}
        	}
        }
        else
        {
          return false;
        }
        
        return true;
	}	
	
	/**
	 * Checks run in a fixed order and stop at the first failure, which shows exactly one error
	 * dialog. For each deck the K factor must be at least MINIMUM_K_FACTOR, the minimum at least 0
	 * and the maximum at least 1. The minimum must not exceed the maximum, and the area must be
	 * greater than 0. Example: minimum 300 with maximum 200 passes each single check but fails the
	 * min/max check.
	 */
	private final boolean validateSetpointValues()
	{
	    double kFactorCool = view.getKFactorCool();
	    
	    if(kFactorCool < MINIMUM_K_FACTOR)
	    {
	        displayErrorDialog("FlowCalView.ValKFactorCool", "FlowCalView.ValKFactorDetails");
	    	return false;
	    }
	    
	    double maxFlowSptCool = view.getMaxFlowSptCool();
	    double minFlowSptCool = view.getMinFlowSptCool();

	    if(minFlowSptCool < 0)
	    {
	        displayErrorDialog("FlowCalView.ValMinCool", "FlowCalView.ValMinDetails");
	    	return false;
	    }
	    
	    if(maxFlowSptCool < 1)
	    {
	        displayErrorDialog("FlowCalView.ValMaxCool", "FlowCalView.ValMaxDetails");
	    	return false;
	    }

	    if(minFlowSptCool > maxFlowSptCool)
	    {
	        displayErrorDialog("FlowCalView.ValMinMaxCool", "FlowCalView.ValMinMaxDetails");
	    	return false;
	    }

	    double coolingArea = view.getInletAreaCool();

	    if(!(coolingArea > 0 || coolingArea == Double.NaN))
  		{
	        displayErrorDialog("FlowCalView.ValAreaCool", "FlowCalView.ValAreaDetails");
	    	return false;
  		}
	    
	    // Heating values are checked only for dual-ring views, matching buildPane, which creates
	    // heating editors only in that case.
	    if(view.isDualFlowRing())
	    {
		    double kFactorHeat = view.getKFactorHeat();
		    
		    if(kFactorHeat < MINIMUM_K_FACTOR)
		    {
		        displayErrorDialog("FlowCalView.ValKFactorHeat", "FlowCalView.ValKFactorDetails");
		    	return false;
		    }
		    
		    double maxFlowSptHeat = view.getMaxFlowSptHeat();
		    double minFlowSptHeat = view.getMinFlowSptHeat();

		    if(minFlowSptHeat < 0)
		    {
		        displayErrorDialog("FlowCalView.ValMinHeat", "FlowCalView.ValMinDetails");
		    	return false;
		    }
		    
		    if(maxFlowSptHeat < 1)
		    {
		        displayErrorDialog("FlowCalView.ValMaxHeat", "FlowCalView.ValMaxDetails");
		    	return false;
		    }

		    if(minFlowSptHeat > maxFlowSptHeat)
		    {
		        displayErrorDialog("FlowCalView.ValMinMaxHeat", "FlowCalView.ValMinMaxDetails");
		    	return false;
		    }

		    double heatingArea = view.getInletAreaHeat();

		    if(!(heatingArea > 0 || heatingArea == Double.NaN))
	  		{
		        displayErrorDialog("FlowCalView.ValAreaHeat", "FlowCalView.ValAreaDetails");
		    	return false;
	  		}
	    }
	
	    return true;
	}

	/**
	 * Calibrator events require no change to this pane.
	 */
	void handleCalibratorEvent(BComponentEvent event)
	{
		 // Do nothing
	}
	
	//*****************************************************************************
	// Protected AND private utility methods
	//*****************************************************************************

	private final void updateAreaWidgets(BWbFieldEditor editor, BListDropDown ddList)
	{
		BList  list 	  = (BList) ddList.getList();
		double area       = ((BDouble) editor.getCurrentValue()).getDouble();			
		boolean   listEntrySelected = false;
		
		for(int i = 0; i < list.getItemCount(); i++)
		{
			InletAreaItem item = (InletAreaItem) list.getItem(i);

			double itemArea = item.getArea();

			// The tolerance is 5% of the stored area; for example, an area of 0.0080 gives 0.0004.
			// The first entry within it wins, and scanning begins at the Custom entry at index 0.
			if(view.calibrator.getMixIn().isValueEqual(area, itemArea, area * 0.05))
			{
				ddList.setSelectedIndex(i);
				listEntrySelected = true;
				break;
			}
		}
	
		// if no list entry selected, enable areaBox and set "Custom" area
	
		setEditorEnabled(editor, !listEntrySelected);
			
		// A matched entry locks the editor to the listed area; no match unlocks the editor and
		// shows Custom instead.
		if(!listEntrySelected)
		{
			ddList.setSelectedItem(InletAreaItem.CUSTOM_AREA);
		}	
	}
	
	private final void populateInletAreaList(BList list)
	{		
	  	// The metric list is used when the platform unit conversion is metric, and any other
	  	// setting gets the inch list. Both lists start with the shared CUSTOM_AREA item, which is
	  	// why the matching scan begins there.
	  	BUnitConversion units = BUnitConversion.make(Nre.unitConversion);
	  	
	  	if(units == BUnitConversion.metric)
	  	{
	  		list.addItem(InletAreaItem.CUSTOM_AREA);
	  	
	  		String mmRound = lex.getText("FlowCalView.InletMMRound");
	  	
	  		// Each label is the diameter number followed by the localized round-duct suffix; the
	  		// area is stored with the item for matching and for filling the area field.
	  		list.addItem(new InletAreaItem("80" +  mmRound, 0.0050));
	  		list.addItem(new InletAreaItem("100" + mmRound, 0.0079));
	  		list.addItem(new InletAreaItem("125" + mmRound, 0.0123));
	  		list.addItem(new InletAreaItem("140" + mmRound, 0.0154));
	  		list.addItem(new InletAreaItem("150" + mmRound, 0.0177));
	  		list.addItem(new InletAreaItem("160" + mmRound, 0.0201));
	  		list.addItem(new InletAreaItem("180" + mmRound, 0.0255));
	  		list.addItem(new InletAreaItem("200" + mmRound, 0.0314));
	  		list.addItem(new InletAreaItem("224" + mmRound, 0.0394));
	  		list.addItem(new InletAreaItem("250" + mmRound, 0.0491));
	  		list.addItem(new InletAreaItem("280" + mmRound, 0.0616));
	  		list.addItem(new InletAreaItem("300" + mmRound, 0.0707));
	  		list.addItem(new InletAreaItem("315" + mmRound, 0.0780));
	  		list.addItem(new InletAreaItem("355" + mmRound, 0.0990));
	  		list.addItem(new InletAreaItem("400" + mmRound, 0.1257));
	  		list.addItem(new InletAreaItem("500" + mmRound, 0.1964));
	  		list.addItem(new InletAreaItem("630" + mmRound, 0.3119));	  	
	  	}
	  	else
	  	{
	  		String inchRound = lex.getText("FlowCalView.InletInchRound");
	  		
	  		list.addItem(InletAreaItem.CUSTOM_AREA);
	  		list.addItem(new InletAreaItem( "4" + inchRound, 0.0873));
	  		list.addItem(new InletAreaItem( "5" + inchRound, 0.1364));
	  		list.addItem(new InletAreaItem( "6" + inchRound, 0.1963));
	  		list.addItem(new InletAreaItem( "8" + inchRound, 0.3491));
	  		list.addItem(new InletAreaItem("10" + inchRound, 0.5454));
	  		list.addItem(new InletAreaItem("12" + inchRound, 0.7854));
	  		list.addItem(new InletAreaItem("14" + inchRound, 1.0690));
	  		list.addItem(new InletAreaItem("16" + inchRound, 1.3960));
	  		list.addItem(new InletAreaItem("18" + inchRound, 1.7670));
	  		list.addItem(new InletAreaItem("20" + inchRound, 2.1820));
	  		list.addItem(new InletAreaItem("22" + inchRound, 2.6400));
	  		list.addItem(new InletAreaItem("24" + inchRound, 3.1420));
	  		list.addItem(new InletAreaItem("26" + inchRound, 3.6870));
		}
	}

	class InletDiameterSubscriber 
			extends WidgetSubscriber
   	{
   		public void modified(BWidgetEvent  event)
   		{
   			BListDropDown listDropDown = (BListDropDown) event.getWidget();
    		BWbFieldEditor fieldEditor = null;
    		
    		// Any drop-down other than the cooling one is treated as the heating drop-down.
    		if(listDropDown.equals(inletDiameterC))
    		{
    			fieldEditor = coolingAreaFE;
    		}
    		else
    		{
    			fieldEditor = heatingAreaFE;
    		}
    		
    		// Reaches the editor's child named "field" directly instead of going through
    		// setEditorEnabled.
    		BTextField inletArea = (BTextField) fieldEditor.getContent().get("field");
    			
			InletAreaItem item = (InletAreaItem) listDropDown.getSelectedItem();

			if(item.isCustomArea())
			{
				inletArea.setEditable(true);
			}
			else
			{
				inletArea.setEditable(false);
		   		// Only the text changes here; for example, an entry with area 0.0079 writes
		   		// "0.0079". The view is updated only when saveModifiedValues later saves a
		   		// modified editor.
		   		inletArea.setText(Double.toString(item.getArea()));
			}
    	}
    	
  	} // class InletDiameterSubscriber

   	/**
   	 * List entry that pairs a diameter label, shown through toString, with its area.
   	 */
   	static class InletAreaItem
   	{
  	
   		/**
   		 * A single shared instance with area 0.0 is added to every drop-down.
   		 */
   		public static InletAreaItem CUSTOM_AREA = new InletAreaItem(lex.getText("FlowCalView.CustomArea"), 0.0);
	
  	
   		public String getDiameter()    { return this.diameter; }
   		public double getArea()        { return this.area; }
  	
  		public boolean isCustomArea()
  		{
  			// Custom is detected by label text rather than identity, so any item whose label
  			// equals the lexicon's custom text counts as custom.
  			return this.diameter.equals(lex.getText("FlowCalView.CustomArea"));
  		}
  	
   		public String toString() 
   		{ 
   			return this.diameter; 
   		}
  	
   		public InletAreaItem(String diameter, double area)
   		{
  	   		this.diameter = diameter;
  	   		this.area     = area;
   		}
    
		private String diameter;
		private double area;

   	} // class InletAreaItem
 }
