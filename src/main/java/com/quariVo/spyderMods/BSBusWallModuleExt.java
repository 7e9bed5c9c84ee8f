/*
 * Marks its parent wall module as modified whenever a property changes in that module's category
 * parameter config, but only while this extension is itself subscribed. subscribed() creates a
 * ZioSubscriber and attaches it to that config; unsubscribed() detaches it and drops the
 * reference. The subscribed property records whether the watcher is attached. isParentLegal allows
 * only a BSBusWallModule parent, which the casts in subscribed() and the subscriber depend on.
 */
package com.quariVo.spyderMods;

import com.honeywell.honeywellXL10NextGen.functionalBlocks.blocks.builtIn.kingfisher.BSBusWallModule;
import com.quariVo.util.VenomUtil;

import javax.baja.log.Log;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSBusWallModuleExt extends BComponent
{

  //region Property "subscribed"

  /**
   * Slot for the {@code subscribed} property.
   * @see #getSubscribed
   * @see #setSubscribed
   */
  public static final Property subscribed = newProperty(10, false,null);

  /**
   * Get the {@code subscribed} property.
   * @see #subscribed
   */
  public boolean getSubscribed() { return getBoolean(subscribed); }

  /**
   * Set the {@code subscribed} property.
   * @see #subscribed
   */
  public void setSubscribed(boolean v) { setBoolean(subscribed,v,null); }

  //endregion Property "subscribed"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSBusWallModuleExt.class);

  //endregion Type

//endregion Properties and Slots

  
  public BSBusWallModuleExt() throws InstantiationException
  {
    super();
    
    init();
    
    //check if there is an (unsupported) version of this jar in the user directory
    VenomUtil.legacyJarCheck();
  }
  
  private final void init()
  {    
    // The subscriber is set only between subscribed() and unsubscribed(), and is null otherwise.
    zio_subscriber=null;
    log=Log.getLog("quariVo");
  }

  Log log;
  @Override
  public void started()
  {
  }

  @Override
  public boolean isParentLegal(BComponent parent)
  {
    return (parent instanceof BSBusWallModule);
  }

  ZioSubscriber zio_subscriber;

  class ZioSubscriber extends Subscriber
  {
    public void event(BComponentEvent event)
    {              
      BComponent component=event.getSourceComponent();
      Slot slot=event.getSlot();
      
      // Events for non-property slots are skipped, and of property events only PROPERTY_CHANGED
      // sets the flag, so adding or removing a slot leaves it untouched.
      if (slot.isProperty())
      {
        //only interested in property changed events
        if (event.getId() == BComponentEvent.PROPERTY_CHANGED)
        {
          if (BSBusWallModuleExt.this.log.isTraceOn()) BSBusWallModuleExt.this.log.trace("BSbusWallModuleExt calling sbwm.setSbusModified(true) on "+component.getName()+" "+event.getSlotName());
          final BSBusWallModule sbwm=(BSBusWallModule)BSBusWallModuleExt.this.getParent();
          sbwm.setSbusModified(true);
        }
      }
    }
  }
  
  @Override
  public void subscribed()
  {
    if (this.log.isTraceOn()) this.log.trace("BSbusWallModuleExt is subscribed");
    
    zio_subscriber = new ZioSubscriber();
    
    final BSBusWallModule sbwm=(BSBusWallModule)getParent();
    // Depth 3 also delivers changes from components nested up to three levels below the config,
    // not just from the config itself.
    zio_subscriber.subscribe(sbwm.getKFConfiguration().getCategoryParameterConfig(), 3);
    setSubscribed(true);
  }

  @Override
  public void unsubscribed()
  {
    if (this.log.isTraceOn()) this.log.trace("BSbusWallModuleExt is UNsubscribed");
    
    // Needs subscribed() to have run first, because it uses the subscriber created there.
    zio_subscriber.unsubscribeAll();
    zio_subscriber=null;

    setSubscribed(false);
  }
  
    private static final BIcon icon = BIcon.make("module://quariVo/icons/configure_block.png");

    @Override
    public BIcon getIcon() { return icon; }

}
