/*
 * Shows a table of the balance-capable devices on a network and lets the user zero, balance,
 * override and export them. doLoadValue drives everything in order. It finds or adds the balance
 * service, builds the full table model and the widgets, and sets the button states. It then
 * registers for events from the devices, their mixins, the station job service and any zero job
 * already running. handleComponentEvent keeps table cells, the job bar and the zero button in step
 * with those components. Button clicks reach DeviceMgrViewSubscriber, which picks an action from
 * the button's slot name. The zero job is started by scheduling the startZeroJob action, whose
 * callback submits the job. Subclasses supply the devices through getNetworkDevices.
 */
package com.quariVo.ui.balance;

import com.quariVo.balance.BVenomBalanceFlowCalibrator;
import com.quariVo.balance.BVenomBalanceZeroJob;
import com.quariVo.balance.data.BVenomBalanceBalancerSummary;
import com.quariVo.balance.data.BVenomBalanceBalancerSummaryHD;
import com.quariVo.balance.mixin.BVenomBalanceMixIn;
import com.quariVo.balance.mixin.BVenomBalanceService;
import com.quariVo.balance.mixin.IVenomBalanceConstants;
import com.quariVo.enums.BVenomBalanceStatusEnum;
import com.tridium.sys.Nre;
import com.tridium.ui.theme.Theme;
import com.tridium.workbench.job.BJobBar;

import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.baja.agent.AgentList;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceFolder;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.gx.BSize;
import javax.baja.job.BJobService;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sync.Transaction;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BHyperlinkMode;
import javax.baja.ui.BIHyperlinkShell;
import javax.baja.ui.BLabel;
import javax.baja.ui.BProgressDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BScrollBarPolicy;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.event.WidgetSubscriber;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BCanvasPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.DefaultTableModel;
import javax.baja.ui.table.DynamicTableModel;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.units.BUnit;
import javax.baja.units.BUnitConversion;
import javax.baja.util.BFormat;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.view.BIExportableTableView;
import javax.baja.workbench.view.BWbComponentView;

public abstract class BVenomBalanceNetworkView extends BWbComponentView
  implements IVenomBalanceConstants, BIExportableTableView {
    // Constants
    public static final Action startZeroJob = newAction(4, new BVenomBalanceZeroJob(), null);
    public static final Type TYPE = Sys.loadType(BVenomBalanceNetworkView.class);

    // Fields / Properties
    protected BComponent network;

    /**
     * Context given to doLoadValue. initCalibrator reuses it to read the device display name and
     * to set the calibrator's display name.
     */
    Context context;
    /**
     * Zero job tied to the job bar, or null until a running job is found or one is started.
     * isZeroJobRunning reads it to decide whether the zero button may be enabled.
     */
    BVenomBalanceZeroJob barjob;

    /**
     * Created in createButtonsPane and getBottomPane, so these stay null until constructUI has
     * run. enableDisableButtons and the subscribers must not run before then.
     */
    private BButton btnZero, btnBalance, btnDamper, btnReheat, btnSetToAutoMode, btnSelectAll, btnExport;
    private ExportButtonSubscriber exportBtnSubscriber;
    private DeviceMgrViewSubscriber devMgrSubscriber;
    private SelectAllDevSubscriber selectionSubscriber;
    /**
     * Holds every column of every row and is the table handed out for export. The table actually
     * shown is a separate BTable over dynamicTableModel.
     */
    private BTable deviceTable;
    /**
     * Wraps deviceTable's model and shows only its first four columns. Its selection rows are used
     * as row indexes straight into deviceTable's model, so both rely on the same row order.
     */
    private DynamicTableModel dynamicTableModel;
    /**
     * lblCountValue is never placed on screen. getBottomPane copies its text into a new label
     * once, when the pane is built.
     */
    private BLabel lblLogo, lblCountValue;
    private BJobBar bar;
    private Lexicon lex;

    /**
     * Indexes into each row array. They must match the header order built in createDeviceTable.
     * Columns 0 to 3 are the ones shown; the rest exist only in the full model.
     */
    private static final int COL_DEVICE = 0;
    private static final int COL_STATUS = 1;
    private static final int COL_FLOWMODE = 2;
    private static final int COL_RHMODE = 3;
    private static final int COL_MAX_FLOW_COOL = 4;
    private static final int COL_MIN_FLOW_COOL = 5;
    private static final int COL_BAL_KF_COOL = 6;
    private static final int COL_MIN_FLOW_RATIO_COOL = 7;
    private static final int COL_MAX_FLOW_HEAT = 8;
    private static final int COL_MIN_FLOW_HEAT = 9;
    private static final int COL_BAL_KF_HEAT = 10;
    private static final int COL_MIN_FLOW_RATIO_HEAT = 11;

    /**
     * Length of each row array. populateDeviceList fills indexes COL_MAX_FLOW_COOL through
     * COL_COUNT - 1 with BLANK_FIELD first.
     */
    private static final int COL_COUNT = 12;

    /**
     * Appended only to the first four headers, which are the visible columns.
     */
    private static final String COL_SPACER = "      ";
    /**
     * Shown in a summary column when the device's balancer summary does not supply that value.
     */
    private static final String BLANK_FIELD = "-";

    // Action Callbacks
    public void startZeroJob(BVenomBalanceZeroJob j) { invoke(startZeroJob, j, null); }

    /////////////////////////////////////////////////////////////////////////
    // Abstract Methods
    /////////////////////////////////////////////////////////////////////////

    /**
     * Functional polymorphism to populate the table with all the devices
     * under the requested network.
     *
     * @return Return an array of components representing the
     * device on the requested network
     */
    protected abstract BComponent[] getNetworkDevices();

    /////////////////////////////////////////////////////////////////////////
    // Constructor
    /////////////////////////////////////////////////////////////////////////

    /**
     * Creates the view and initializes its fields.
     */
    public BVenomBalanceNetworkView() { super(); initFields(); }

    /////////////////////////////////////////////////////////////////////////
    // Component
    /////////////////////////////////////////////////////////////////////////

    /**
     * Loads the network, makes sure the balance service exists under
     * "slot:/Services", builds the UI and registers for the events of the
     * service, the devices, their mixins and running zero jobs.
     *
     * @see #handleComponentEvent
     */
    protected void doLoadValue(BObject bObject, Context context) throws Exception {
        // The superclass load runs first, so getCurrentValue resolves when getBalanceService
        // builds its ord.
        super.doLoadValue(bObject, context);
        this.network = (BComponent) bObject;
        this.context = context;

        // A null result means an error dialog has already been shown. The view then gets no
        // content and registers for nothing.
        BVenomBalanceService service = getBalanceService();

        // There's no service & something went wrong, then return
        if (service == null) { return; }

        // Leased and registered so the service's changes are synced. handleComponentEvent drops
        // events whose source is the service.
        service.lease();
        registerForComponentEvents(service);

        // Must come before the next two calls, because both read the table, the selection model
        // and the buttons that constructUI creates.
        constructUI((BComponent) bObject);
        enableDisableButtons();

        registerDevicesAndMixins();

        // Runs last on purpose. enableDisableButtons has just enabled zero because barjob is still
        // null, and this call disables it again if a running job already exists.
        registerForZeroJobs();
    }

    /**
     * Registers for events of the station job service and attaches the
     * view to a zero job that is already running, if any.
     *
     * @see #registerForComponentEvents
     * @see #handleComponentEvent
     */
    private final void registerForZeroJobs() {
        // Registering on the job service lets handleComponentEvent see zero jobs that are added
        // while the view is open.
        BJobService station = getStationJobService();
        registerForComponentEvents(station);
        BVenomBalanceZeroJob[] zjobs = (BVenomBalanceZeroJob[]) station.getChildren(BVenomBalanceZeroJob.class);

        // The first job that is both alive and running wins, and the loop stops there. The bar is
        // not loaded here; it loads when that job's next event reaches handleComponentEvent.
        for (int i = 0; i < zjobs.length; i++) {
            if (zjobs[i].isAlive() && zjobs[i].getJobState() == BJobState.running) {
                btnZero.setEnabled(false);
                barjob = zjobs[i];
                registerForComponentEvents(zjobs[i]);
                break;
            }
        }
    }

    /**
     * Creates the bar field itself. Because of that, constructUI must have run before
     * doStartZeroJob or a job event calls bar.load. The 510-wide canvas matches the width of the
     * device table pane.
     */
    private final BWidget getJobBarPane() {
        bar = new BJobBar(); // Actual Job bar
        attach(bar);

        // The Proportional Job Bar Pane
        BBorderPane borderPanel = new BBorderPane(bar, BBorder.groove, BInsets.DEFAULT);
        borderPanel.setFill(Theme.widget().getControlBackground());

        // The Actual Job Pane
        BEdgePane edgePanel = new BEdgePane();
        BCanvasPane canvasPanel = new BCanvasPane();
        canvasPanel.setViewSize(BSize.make(510.0, 25.0));
        canvasPanel.add(null, borderPanel);
        edgePanel.setLeft(canvasPanel);
        return edgePanel;
    }

    /**
     * Zeroing of all devices once confirmed started
     *
     * @see #getStationJobService
     * @see javax.baja.job.BJobService#submit
     * @see #handleComponentEvent
     * @see #registerForComponentEvents
     */
    public void doStartZeroJob(BVenomBalanceZeroJob job) {
        // The job is submitted to the station's job service. It is then registered and leased so
        // that its state changes arrive in handleComponentEvent, which refreshes the bar and the
        // zero button.
        getStationJobService().submit(job, null);
        registerForComponentEvents(job);
        job.lease();
        bar.load(job);
        barjob = job;
    }

    /**
     * Looks up the balance service under "slot:/Services" and adds it
     * there if it is missing.
     *
     * @return The balance service, or null if it could not be added.
     */
    private final BVenomBalanceService getBalanceService() {
        // Gather the services component
        BOrd svcOrd = BOrd.make("slot:/Services");
        // Resolved against the view's current value, so it finds the Services container of the
        // station that the network belongs to.
        BComponent stationComponent = svcOrd.resolve(this.getCurrentValue()).getComponent();

        BVenomBalanceService entityService = (BVenomBalanceService) stationComponent.get(BALANCE_SERVICE_NAME);

        if (entityService != null) { return entityService; }

        // Any exception from add is swallowed. The finally block re-reads the slot either way, so
        // a failed add shows up as a null service below.
        try {
            stationComponent.add(BALANCE_SERVICE_NAME, new BVenomBalanceService(), 2);
        } catch (Exception e) { // catching other potential exceptions

        } finally {
            entityService = (BVenomBalanceService) stationComponent.get(BALANCE_SERVICE_NAME);
        }

        // Reports the missing service to the user. Returning null makes doLoadValue stop before
        // building any UI.
        if (entityService == null) {
            BDialog.error(this,lex.getText("NetworkBalanceView.NoServiceHeader"),lex.getText("NetworkBalanceView.NoService"));
            return null;
        }

        return entityService;
    }

    /////////////////////////////////////////////////////////////////////////
    // Private Helpers
    /////////////////////////////////////////////////////////////////////////

    /**
     * Fills the table model with one row per network device that supports
     * balancing, including its balancer summary, and updates the device count.
     */
    private final void populateDeviceList(DefaultTableModel model) {
        // Subclass hook; a null result leaves the table empty and shows a count of 0.
        BComponent[] components = getNetworkDevices();

        if (components == null) {
            lblCountValue.setText("0");
            return;
        }

        for (int i = 0; i < components.length; i++) {
            BComponent devComponent = components[i];
            // Each device is leased before its agent list and mixin are read.
            devComponent.lease(0);
            // Null when the device has none of the known balance agents; such a device gets no row.
            BVenomBalanceMixIn mixin = getBalanceMixIn(devComponent);

            // Only devices with a mixin that reports balance support get a row. The row's device
            // cell wraps the mixin, so later lookups find the mixin by row index.
            if (mixin != null && mixin.isBalanceSupported()) {
                TableMixinObject deviceCell = new TableMixinObject(mixin);
                Object[] row = new Object[COL_COUNT];
                row[COL_DEVICE] = deviceCell;
                row[COL_STATUS] = mixin.getBalanceStatus().toString();
                row[COL_FLOWMODE] = mixin.getFlowCmdStatus();
                row[COL_RHMODE] = mixin.getValveStatus();

                // Pre-filling every summary column with "-" means a device whose summary is of
                // neither expected type still gets a complete row.
                for (int j = COL_MAX_FLOW_COOL; j < COL_COUNT; j++) { row[j] = BLANK_FIELD; }

                // The heating test is nested inside the cooling test. Heating columns are
                // therefore filled only for a summary that passes both type tests, and plain
                // summaries keep "-" in columns 8 to 11.
                if (mixin.getBalancerSummary() instanceof BVenomBalanceBalancerSummary) {
                    BVenomBalanceBalancerSummary summary = (BVenomBalanceBalancerSummary) mixin.getBalancerSummary();
                    row[COL_MAX_FLOW_COOL] = displayValueOf(summary, BVenomBalanceBalancerSummary.maxFlowSptC);
                    row[COL_MIN_FLOW_COOL] = displayValueOf(summary, BVenomBalanceBalancerSummary.minFlowSptC);
                    row[COL_BAL_KF_COOL] = displayValueOf(summary, BVenomBalanceBalancerSummary.balKFactorC);
                    row[COL_MIN_FLOW_RATIO_COOL] = displayValueOf(summary, BVenomBalanceBalancerSummary.minFlowRatioC);

                    if (mixin.getBalancerSummary() instanceof BVenomBalanceBalancerSummaryHD) {
                        BVenomBalanceBalancerSummaryHD summaryHd = (BVenomBalanceBalancerSummaryHD) mixin.getBalancerSummary();
                        row[COL_MAX_FLOW_HEAT] = displayValueOf(summaryHd, BVenomBalanceBalancerSummaryHD.maxFlowSptH);
                        row[COL_MIN_FLOW_HEAT] = displayValueOf(summaryHd, BVenomBalanceBalancerSummaryHD.minFlowSptH);
                        row[COL_BAL_KF_HEAT] = displayValueOf(summaryHd, BVenomBalanceBalancerSummaryHD.balKFactorH);
                        row[COL_MIN_FLOW_RATIO_HEAT] = displayValueOf(summaryHd, BVenomBalanceBalancerSummaryHD.minFlowRatioH);
                    }
                }
                model.addRow(row);
            }
        }

        // Counts rows rather than devices. With 5 devices of which 2 lack balance support, the
        // label shows "3".
        lblCountValue.setText(String.valueOf(model.getRowCount()));
    }

    private final void createDeviceTable(BComponent component) {
        // Header order must follow the COL_* indexes. The first four headers get COL_SPACER
        // because only those columns are displayed.
        String[] columns = {
          lex.getText("NetworkBalanceView.Column.Device") + COL_SPACER,
          lex.getText("NetworkBalanceView.Column.Status") + COL_SPACER,
          lex.getText("NetworkBalanceView.Column.FlowMode") + COL_SPACER,
          lex.getText("NetworkBalanceView.Column.ReheatMode") + COL_SPACER,
          lex.getText("NetworkBalanceView.Column.MaxFlowClg"),
          lex.getText("NetworkBalanceView.Column.MinFlowClg"),
          lex.getText("NetworkBalanceView.Column.BalKFClg"),
          lex.getText("NetworkBalanceView.Column.MinFlowRatioClg"),
          lex.getText("NetworkBalanceView.Column.MaxFlowHtg"),
          lex.getText("NetworkBalanceView.Column.MinFlowHtg")
        , lex.getText("NetworkBalanceView.Column.BalKFHtg"),
          lex.getText("NetworkBalanceView.Column.MinFlowRatioHtg")
        };

        // The same model backs deviceTable, and constructUI later wraps it in dynamicTableModel.
        // Rows added by populateDeviceList therefore appear in both.
        DefaultTableModel model = new DefaultTableModel(columns);
        deviceTable = new BTable(model);
        populateDeviceList(model);
    }

    /**
     * Walks every row, not just the selected ones. It registers the row's mixin, whose property
     * changes drive updateTable, and its parent device, which it casts to BDevice.
     */
    private final void registerDevicesAndMixins() {
        int rows = deviceTable.getModel().getRowCount();
        TableModel model = deviceTable.getModel();

        for (int i = 0; i < rows; i++) {
            BVenomBalanceMixIn mixin = ((TableMixinObject) model.getValueAt(i, COL_DEVICE)).getMixIn();
            registerForComponentEvents(mixin);
            registerForComponentEvents((BDevice) mixin.getParent());
        }
    }

    /**
     * Computes the state of every button from the row count, the selection and the zero job. It is
     * called after load and after each mouse release in the table.
     */
    private final void enableDisableButtons() {
        BButton[] btns = {btnDamper, btnReheat, btnSetToAutoMode, btnSelectAll, btnExport};
        boolean hasRows = false;

        if (((DefaultTableModel) deviceTable.getModel()).getRowCount() > 0) { hasRows = true; }

        // Damper, reheat, auto, select-all and export are enabled exactly when the table has at
        // least one row.
        for (int i = 0; i < btns.length; i++) { btns[i].setEnabled(hasRows); }

        if (hasRows) {
            // Balance opens the calibrator of the first selected device only, so it stays enabled
            // only while fewer than two rows are selected. An empty selection also enables it, and
            // a click then shows the no-selection dialog.
            btnBalance.setEnabled(dynamicTableModel.getSelection().getRowCount() < 2);
        } else { btnBalance.setEnabled(false); }

        if (hasRows) {
            // Zero needs rows and no zero job still running. For example, a finished barjob gives
            // isZeroJobRunning() false, so zero is enabled again.
            btnZero.setEnabled(!isZeroJobRunning());
        } else { btnZero.setEnabled(false); }
    }

    /**
     * Updates the table row of a device when a property of its
     * mixIn changes.
     *
     * @see #handleComponentEvent
     */
    private final void updateTable(BComponentEvent bComponentEvent) {
        // Updates one cell, or the summary cells, of the row whose device cell holds the mixin
        // that fired the event.
        DefaultTableModel model = (DefaultTableModel) deviceTable.getModel();

        // Only property changes whose source is a balance mixin are handled; all other events are
        // ignored.
        if (!bComponentEvent.getSlot().isProperty() || !(bComponentEvent.getSourceComponent() instanceof BVenomBalanceMixIn)) {
            return;
        }

        Property prop = bComponentEvent.getSlot().asProperty();

        BVenomBalanceMixIn sourceMixIn = (BVenomBalanceMixIn) bComponentEvent.getSourceComponent();
        int idx = -1;

        // Linear search by mixin equality. A mixin not found in the table (idx stays -1) leaves
        // the table unchanged.
        for (int i = 0, rows = model.getRowCount(); i < rows; i++) {
            if (sourceMixIn.equals(((TableMixinObject) deviceTable.getModel().getValueAt(i, COL_DEVICE)).getMixIn())) {
                idx = i;
                break;
            }
        }

        if (idx < 0) { return; }

        int column = -1;
        // Maps the three status properties to their columns. A summary change rewrites several
        // cells and returns early, and any other property is ignored.
        if (prop == BVenomBalanceMixIn.balanceStatus) {
            column = COL_STATUS;
        } else if (prop == BVenomBalanceMixIn.flowCmdStatus) {
            column = COL_FLOWMODE;
        } else if (prop == BVenomBalanceMixIn.valveStatus) {
            column = COL_RHMODE;
        } else if (prop == BVenomBalanceMixIn.balancerSummary) {
            // The new summary arrives as the event value and is cast to the cooling summary type.
            // The heating cells are refreshed only when the mixin reports a dual flow ring,
            // casting the same value to the HD type.
            BVenomBalanceBalancerSummary bal = (BVenomBalanceBalancerSummary) bComponentEvent.getValue();
            model.set(idx, COL_MAX_FLOW_COOL, displayValueOf(bal, BVenomBalanceBalancerSummary.maxFlowSptC));
            model.set(idx, COL_MIN_FLOW_COOL, displayValueOf(bal, BVenomBalanceBalancerSummary.minFlowSptC));
            model.set(idx, COL_BAL_KF_COOL, displayValueOf(bal, BVenomBalanceBalancerSummary.balKFactorC));
            model.set(idx, COL_MIN_FLOW_RATIO_COOL, displayValueOf(bal, BVenomBalanceBalancerSummary.minFlowRatioC));

            if (sourceMixIn.isDualFlowRing()) {
                BVenomBalanceBalancerSummaryHD balHd = (BVenomBalanceBalancerSummaryHD) bComponentEvent.getValue();
                model.set(idx, COL_MAX_FLOW_HEAT, displayValueOf(balHd, BVenomBalanceBalancerSummaryHD.maxFlowSptH));
                model.set(idx, COL_MIN_FLOW_HEAT, displayValueOf(balHd, BVenomBalanceBalancerSummaryHD.minFlowSptH));
                model.set(idx, COL_BAL_KF_HEAT, displayValueOf(balHd, BVenomBalanceBalancerSummaryHD.balKFactorH));
                model.set(idx, COL_MIN_FLOW_RATIO_HEAT, displayValueOf(balHd, BVenomBalanceBalancerSummaryHD.minFlowRatioH));
            }
            return;
        } else { return; }

        // For status columns the cell is reset from the mixin's current value as a string. This
        // differs from the load path, which stores the flow and valve status objects as returned.
        model.set(idx, column, sourceMixIn.get(prop).toString());
    }

    /**
     * Handles events of the registered components: mixIn changes update the
     * table, network and folder changes reload the view, and zero job changes
     * update the job bar and the zero button.
     *
     * @see #doLoadValue
     * @see #registerForComponentEvents
     */
    public void handleComponentEvent(BComponentEvent event) {
        // The order of the checks matters. Service events are dropped and mixin events go to
        // updateTable. Device health changes are dropped before the network, folder and job
        // branches are tested.
        final BComponent source = event.getSourceComponent();

        if (source == null) { return; }

        if (source instanceof BVenomBalanceService) { return; }

        if (source instanceof BVenomBalanceMixIn) {
            updateTable(event);
            return;
        }

        if (source instanceof BDevice && event.getSlotName().equals("health")) {
            return;
        }

        // Only structural changes count: a child property added, removed or renamed. loadValue
        // then loads that network or folder as the view's value, which reruns doLoadValue and
        // rebuilds the whole view.
        if (source instanceof BDeviceNetwork || source instanceof BDeviceFolder) {
            if (event.getId() == BComponentEvent.PROPERTY_ADDED
              || event.getId() == BComponentEvent.PROPERTY_REMOVED
              || event.getId() == BComponentEvent.PROPERTY_RENAMED) {
                loadValue(source);
            }
        } else if (source instanceof BJobService) {
            // For job service events the event value is the affected child. Every zero job seen
            // this way is registered, but only a running one takes over the bar and disables zero.
            BValue val = event.getValue();
            if (val instanceof BVenomBalanceZeroJob) {
                BVenomBalanceZeroJob job = (BVenomBalanceZeroJob) val;
                registerForComponentEvents(job);
                // Only show a job in the bar while it is running
                if (job.isAlive() && job.getJobState() == BJobState.running) {
                    btnZero.setEnabled(false);
                    bar.load(job);
                    barjob = job;
                }
            }
        } else if (source instanceof BVenomBalanceZeroJob) {
            // Any event from a registered zero job reloads the bar with that job and recomputes
            // the zero button. For example, a job moving from running to a finished state
            // re-enables zero.
            BVenomBalanceZeroJob job = (BVenomBalanceZeroJob) source;
            bar.load(job);
            boolean jobRunning = false;
            if (job.isAlive() && job.getJobState() == BJobState.running) {
                jobRunning = true;
            }
            btnZero.setEnabled(!jobRunning);
            barjob = job;
        }
    }

    /**
     * Joins the slot path names from index 2 onward with '/' and removes the trailing slash before
     * unescaping. For names [Drivers, Net, Floor1, Vav3] the result is "Floor1/Vav3".
     */
    public static String getDeviceName(BComponent device) {
        String path[] = device.getSlotPath().getNames();
        String deviceName = "";
        for (int i = 2; path != null && i < path.length; i++) { deviceName += path[i] + '/'; }

        return SlotPath.unescape(deviceName.substring(0, deviceName.length() - 1));
    }

    /**
     * createDeviceTable must run first, because getBottomPane reads the row count and the dynamic
     * model wraps the full model. The left column stacks the job bar, the table and the count
     * pane. The right side holds the logo and the action buttons, all inside a fixed VIEW_WIDTH by
     * VIEW_HEIGHT canvas that scrolls as needed.
     */
    public void constructUI(BComponent nc) {
        createDeviceTable(nc);

        BCanvasPane deviceTablePane = new BCanvasPane();
        deviceTablePane.setViewSize(BSize.make(510.0, 480.0));

        // Only the device, status, flow mode and reheat mode columns are displayed. The summary
        // columns remain in deviceTable's model for export.
        dynamicTableModel = new DynamicTableModel(deviceTable.getModel(), new int[] { COL_DEVICE, COL_STATUS, COL_FLOWMODE, COL_RHMODE });
        BTable table = new BTable(dynamicTableModel);
        // The custom controller refreshes button states after every mouse release, so the balance
        // button follows the selection count.
        table.setController(new BalanceTableController());
        deviceTablePane.add(null, table);

        BWidget btnPanel = createButtonsPane();

        BGridPane deviceTablePlacement = new BGridPane(1);
        deviceTablePlacement.setRowGap(10);
        deviceTablePlacement.setColumnAlign(BHalign.left);
        deviceTablePlacement.setValign(BValign.top);
        deviceTablePlacement.add(null, getJobBarPane());
        deviceTablePlacement.add(null, deviceTablePane);
        deviceTablePlacement.add(null, getBottomPane());

        BGridPane buttonPlacementGrid = new BGridPane(2);
        buttonPlacementGrid.setRowGap(7);
        buttonPlacementGrid.setColumnAlign(BHalign.left);
        buttonPlacementGrid.setValign(BValign.top);
        buttonPlacementGrid.add(null, btnPanel);

        lblLogo = new BLabel(BImage.make(BOrd.make(HW_LOGO)));

        BGridPane gridPane = new BGridPane(1);
        gridPane.setColumnAlign(BHalign.right);
        gridPane.add(null, lblLogo);
        gridPane.add(null, buttonPlacementGrid);
        gridPane.setRowGap(30);
        gridPane.setValign(BValign.top);
        gridPane.setHalign(BHalign.center);

        BCanvasPane gridPanePlacementCanvas = new BCanvasPane();
        // 240 wide: the 230-wide button canvases plus a small margin.
        gridPanePlacementCanvas.setViewSize(BSize.make(235.0 + 5, 280.0));
        gridPanePlacementCanvas.setHalign(BHalign.center);
        gridPanePlacementCanvas.add(null, gridPane);
        gridPanePlacementCanvas.setValign(BValign.top);

        BEdgePane edgedPanel = new BEdgePane();
        edgedPanel.setLeft(deviceTablePlacement);
        edgedPanel.setCenter(gridPanePlacementCanvas);
        edgedPanel.setBounds(0, 0, VIEW_WIDTH, VIEW_HEIGHT);

        BWidget container = new BWidget();
        container.add(null, edgedPanel);
        container.setBounds(0, 0, VIEW_WIDTH, VIEW_HEIGHT);

        BCanvasPane ccpane = new BCanvasPane();
        ccpane.setValign(BValign.top);
        ccpane.setHalign(BHalign.left);
        ccpane.setViewSize(BSize.make(VIEW_WIDTH, VIEW_HEIGHT));
        ccpane.add(null, container);

        BScrollPane scroll = new BScrollPane(new BBorderPane(ccpane));
        scroll.setHpolicy(BScrollBarPolicy.asNeeded);
        scroll.setVpolicy(BScrollBarPolicy.asNeeded);
        scroll.setViewportBackground(BBrush.makeSolid(BColor.lightGrey));
        this.setContent(scroll);
    }

    /**
     * The count text is fixed when this runs, which is after populateDeviceList has set
     * lblCountValue in createDeviceTable.
     */
    private final BWidget getBottomPane() {
        BLabel countLbl = new BLabel(lex.getText("NetworkBalanceView.NumOfDevices") + ' ' + lblCountValue.getText());

        btnSelectAll = new BButton(lex.getText("NetworkBalanceView.SelectAll"));
        btnSelectAll.setFont(BUTTON_FONT);
        selectionSubscriber = new SelectAllDevSubscriber();
        selectionSubscriber.subscribe(btnSelectAll);

        BCanvasPane btnPlacementCanvas = new BCanvasPane();
        btnPlacementCanvas.setViewSize(BSize.make(120.0, 25.0));
        btnPlacementCanvas.add(null, btnSelectAll);

        BGridPane countLblPlacement = new BGridPane();
        countLblPlacement.setColumnGap(140);
        countLblPlacement.setRowGap(15);
        countLblPlacement.add(null, countLbl);
        countLblPlacement.add(null, btnPlacementCanvas);
        return countLblPlacement;
    }

    /**
     * The array order fixes each button's slot name, btn0 to btn5. DeviceMgrViewSubscriber maps 0
     * to zero, 1 to balance, 2 to damper, 3 to reheat and 4 to auto. Reordering the array changes
     * which action a button runs.
     */
    private final BWidget createButtonsPane() {
        btnZero = buildStyledButton("NetworkBalanceView.ZeroCal", "balance_zero.png");
        btnBalance = buildStyledButton("NetworkBalanceView.Balance", "balance_flowcal.png");
        btnDamper = buildStyledButton("NetworkBalanceView.Damper", "balance_damperovrd.png");
        btnReheat = buildStyledButton("NetworkBalanceView.Reheat", "balance_reheatovrd.png");
        btnSetToAutoMode = buildStyledButton("NetworkBalanceView.Auto", "balance_automode.png");
        btnExport = buildStyledButton("NetworkBalanceView.ExportData", "balance_export.png");

        BGridPane pane = new BGridPane(1);
        pane.setRowGap(5);
        BButton[] buttons = {btnZero, btnBalance, btnDamper, btnReheat, btnSetToAutoMode, btnExport};

        // The button names ("btn" + index) select the action in DeviceMgrViewSubscriber
        for (int i = 0; i < buttons.length; i++) {
            BCanvasPane bp = new BCanvasPane();
            bp.setViewSize(BSize.make(230, 25));
            // The slot name becomes the widget name that DeviceMgrViewSubscriber parses; for
            // example "btn3" selects case 3.
            bp.add("btn" + i, buttons[i]);
            pane.add(null, bp);
            buttons[i].setHalign(BHalign.center);
        }

        pane.setValign(BValign.top);

        // devMgrSubscriber already exists because initFields runs in the constructor. Export is
        // btn5 but goes to its own subscriber, so the switch never sees index 5.
        devMgrSubscriber.subscribe(btnZero);
        devMgrSubscriber.subscribe(btnBalance);
        devMgrSubscriber.subscribe(btnDamper);
        devMgrSubscriber.subscribe(btnReheat);
        devMgrSubscriber.subscribe(btnSetToAutoMode);
        exportBtnSubscriber.subscribe(btnExport);

        return pane;
    }

    /**
     * text is a lexicon key, not the label itself, and the icon is loaded by file name from the
     * module's icons folder.
     */
    private final BButton buildStyledButton(String text, String icon) {
        BButton button = new BButton(lex.getText(text));
        button.setButtonStyle(BButtonStyle.normal);
        button.setImage(BImage.make("module://quariVo/icons/" + icon));
        button.setFont(BUTTON_FONT);
        return button;
    }

    /**
     * Maps each selected row of the displayed table to the mixin in the device cell of the full
     * model. It returns null, never an empty array, when nothing is selected.
     */
    public BVenomBalanceMixIn[] getSelectedMixIns() {
        ArrayList<BVenomBalanceMixIn> mixins = new ArrayList<>();
        int[] rows = dynamicTableModel.getSelection().getRows();

        for (int i = 0, len = rows.length; i < len; i++) {
            mixins.add(((TableMixinObject) deviceTable.getModel().getValueAt(rows[i], COL_DEVICE)).getMixIn());
        }

        if (mixins.size() == 0) { return null; }

        BVenomBalanceMixIn[] mi = new BVenomBalanceMixIn[mixins.size()];
        mixins.toArray(mi);
        return mi;
    }

    /////////////////////////////////////////////////////////////////////////
    // Private Overhead Helpers
    /////////////////////////////////////////////////////////////////////////
    private final BJobService getStationJobService() {
        // The station job service is resolved by service ord against the view's current value.
        // Zero jobs are submitted to it and looked up among its children.
        BOrd svcOrd = BOrd.make("service:baja:JobService");
        return (BJobService) svcOrd.resolve(this.getCurrentValue()).get();
    }

    /**
     * Reuses the mixin's child named "VenomFlowCalibrator" or adds one inside a transaction. A
     * failure to end the transaction is rethrown and ends up in actionPerformed's error dialog.
     */
    private final BVenomBalanceFlowCalibrator initCalibrator(BVenomBalanceMixIn mixin) {
        BVenomBalanceFlowCalibrator calibrator = (BVenomBalanceFlowCalibrator) mixin.get("VenomFlowCalibrator");

        if (calibrator == null) {
            Context startTrx = Transaction.start(mixin, null);
            mixin.add("VenomFlowCalibrator", new BVenomBalanceFlowCalibrator());

            try {
                Transaction.end(mixin, startTrx);
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }

        // Read back from the mixin after any add, so the reference returned is the mixin's own
        // child.
        calibrator = (BVenomBalanceFlowCalibrator) mixin.get("VenomFlowCalibrator");
        calibrator.lease();
        BFormat format = BFormat.make(
          lex.getText("NetworkBalanceView.FlowCalibratorName") + ' ' + mixin.getParent().getDisplayName(this.context));
        // Names the calibrator slot with lexicon text plus the device display name, so the user
        // can tell which device the calibrator belongs to.
        mixin.setDisplayName(mixin.getSlot("VenomFlowCalibrator").asProperty(), format, this.context);
        return calibrator;
    }

    private final void setToAuto(BVenomBalanceMixIn[] targets) {
        final BVenomBalanceProgressWorker worker = new BVenomBalanceProgressWorker(targets);
        // The progress dialog runs a worker over every selected mixin instead of setting them
        // here.
        BProgressDialog.open(this, lex.getText("NetworkBalanceView.ProgressDialogTitle"), worker);
    }

    /**
     * For each known type spec the agent list is checked first, and only then is the mixin of that
     * type fetched from the device.
     */
    private final BVenomBalanceMixIn getBalanceMixIn(BComponent dev) {
        BVenomBalanceMixIn m = null;
        AgentList agents = dev.getAgents();

        // Agents are checked in this order and the first match wins. A device carrying none of
        // them gives null.
        if (agents.get(LON_SPYDER_BALANCE_MIXIN_TYPESPEC) != null) {
            m = (BVenomBalanceMixIn) dev.getMixIn(
              Sys.getType(LON_SPYDER_BALANCE_MIXIN_TYPESPEC));
        } else if (agents.get(BACNET_SPYDER_BALANCE_MIXIN_TYPESPEC) != null) {
            m = (BVenomBalanceMixIn) dev.getMixIn(
              Sys.getType(BACNET_SPYDER_BALANCE_MIXIN_TYPESPEC));
        } else if (agents.get(LON_STRYKER_BALANCE_MIXIN_TYPESPEC) != null) {
            m = (BVenomBalanceMixIn) dev.getMixIn(
              Sys.getType(LON_STRYKER_BALANCE_MIXIN_TYPESPEC));
        } else if (agents.get(BACNET_STRYKER_BALANCE_MIXIN_TYPESPEC) != null) {
            m = (BVenomBalanceMixIn) dev.getMixIn(
              Sys.getType(BACNET_STRYKER_BALANCE_MIXIN_TYPESPEC));
        } else if (agents.get(TEST_BALANCE_MIXIN_TYPESPEC) != null) {
            m = (BVenomBalanceMixIn) dev.getMixIn(
              Sys.getType(TEST_BALANCE_MIXIN_TYPESPEC));
        } else { return null; }

        return m;
    }

    /**
     * True only while barjob exists, is alive and is in the running state. A null barjob counts as
     * not running.
     */
    private final boolean isZeroJobRunning() {
        if (barjob == null) { return false; }

        boolean notRunning = false;

        if (!barjob.isAlive() || barjob.getJobState() != BJobState.running) {
            notRunning = true;
        }

        return !notRunning;
    }

    /**
     * Formats one double property of a summary for a table cell. It applies the property's unit
     * conversion and precision facets. The conversion defaults to Nre.unitConversion and the
     * precision defaults to 2.
     */
    private final String displayValueOf(BComplex complex, Property property) {
        int defaultUnitConversion = Nre.unitConversion;
        double d = complex.getDouble(property);
        BFacets f = complex.getSlotFacets(property);
        BUnit base = (BUnit) f.getFacet("units");
        int precision = 2;
        // A units facet holding the null unit is treated the same as no units facet, which
        // disables conversion.
        if (base != null) { if (base.isNull()) { base = null; } }

        int unitconv = f.geti("unitConversion", defaultUnitConversion);
        precision = f.geti("precision", 2);
        BUnit unit = base;
        // A conversion value of 0 means the value is shown in its base unit. Otherwise it is
        // converted only when the conversion's desired unit differs from the base unit.
        if (unitconv != 0) {
            // We only attempt to do a conversion if there is an original unit.
            if (base != null) {
                BUnitConversion uc = BUnitConversion.make(unitconv);
                BUnit desired = uc.getDesiredUnit(base);
                if (desired != base) {
                    d = base.convertTo(desired, d);
                }
            }
        }
        //Format into double string
        DecimalFormat formatter = new DecimalFormat();
        formatter.setMaximumFractionDigits(precision);
        formatter.setMinimumFractionDigits(precision);
        formatter.setGroupingUsed(false);
        return (formatter.format(d));
    }

    ////////////////////////////////////////////////////////////////
    // BIExportableTableView
    ////////////////////////////////////////////////////////////////
    public BTable getExportTable() { return deviceTable; }

    /**
     * Runs in the constructor, before any load. lblCountValue and the lexicon must exist before
     * populateDeviceList and the header and button labels use them.
     */
    private final void initFields() {
        network = null;
        barjob = null;
        btnZero = btnBalance = btnDamper = btnReheat = btnSetToAutoMode = btnSelectAll = btnExport = null;
        exportBtnSubscriber = new ExportButtonSubscriber();
        devMgrSubscriber = new DeviceMgrViewSubscriber(this);
        deviceTable = null;
        dynamicTableModel = null;
        lblLogo = new BLabel();
        lblCountValue = new BLabel();
        lex = Lexicon.make("quariVo");
    }

    /**
     * Device cell of a row. Its toString builds the device path from the parent's slot path in the
     * same way as getDeviceName, and returns "" when the path is null.
     */
    public class TableMixinObject {
        private BVenomBalanceMixIn mixin;

        public String toString() {
            String path[] = ((BComponent) mixin.getParent()).getSlotPath().getNames();
            String deviceName = "";

            if (path == null) { return ""; }

            for (int i = 2; i < path.length; i++) { deviceName += path[i] + '/'; }

            return SlotPath.unescape(deviceName.substring(0, deviceName.length() - 1));
        }

        public BVenomBalanceMixIn getMixIn() { return mixin; }

        private final void initFields() { mixin = null; }

        public TableMixinObject(BVenomBalanceMixIn mi) { initFields(); mixin = mi; }
    }

    /**
     * Hooks mouse release so that selection changes made by clicking immediately update the button
     * states.
     */
    class BalanceTableController extends TableController {
        public void mouseReleased(BMouseEvent bmouseevent) {
            super.mouseReleased(bmouseevent);
            enableDisableButtons();
        }

        BalanceTableController() { }
    }

    /**
     * Selects every row and disables balance, because balance acts on only one device. Any
     * exception here is swallowed.
     */
    class SelectAllDevSubscriber extends WidgetSubscriber {
        public void actionPerformed(BWidgetEvent bwidgetevent) {
            try {
                dynamicTableModel.getSelection().selectAll();
                btnBalance.setEnabled(false);
            } catch (Exception exception) { }
        }

        public SelectAllDevSubscriber() { }
    }

    /**
     * Handles the zero, balance, damper, reheat and auto buttons. It checks in order for an empty
     * selection, then any down device, then any busy device. It dispatches only when all three
     * checks pass.
     */
    class DeviceMgrViewSubscriber extends WidgetSubscriber {
        private final boolean isSelectionBusy(BVenomBalanceMixIn mi[]) {
            if (mi == null) { return false; }

            for (int i = 0; i < mi.length; i++) {
                if (mi[i].getBalanceStatus() == BVenomBalanceStatusEnum.busy) { return true; }
            }
            return false;
        }

        private final boolean isSelectionDown(BVenomBalanceMixIn mi[]) {
            if (mi == null) { return false; }

            for (int i = 0; i < mi.length; i++) {
                if (mi[i].isDown()) { return true; }
            }
            return false;
        }

        public void actionPerformed(BWidgetEvent bwidgetevent) {
            try {
                BVenomBalanceMixIn[] targets = getSelectedMixIns();
                boolean isEmptySelection = false;

                if (targets == null) { isEmptySelection = true; } else if (targets.length == 0) {
                    isEmptySelection = true;
                }

                if (isEmptySelection) {
                    BDialog.info(bwidgetevent.getWidget(), lex.getText("NetworkBalanceView.SelectDevices"), lex.getText("NetworkBalanceView.NoDevicesSelected"));
                } else if (isSelectionDown(targets)) {
                    BDialog.error(bwidgetevent.getWidget(), lex.getText("NetworkBalanceView.SelectDevices"), lex.getText("NetworkBalanceView.DownDeviceSelected"));
                } else if (isSelectionBusy(targets)) {
                    BDialog.error(bwidgetevent.getWidget(), lex.getText("NetworkBalanceView.SelectDevices"), lex.getText("NetworkBalanceView.BusyDeviceSelected"));
                } else {
                    // The widget name is "btn" followed by the button index
                    String name = bwidgetevent.getWidget().getName();
                    // The name is "btn" plus the index, so substring(3) yields the index; for
                    // example "btn2" gives 2.
                    switch (Integer.parseInt(name.substring(3))) {
                        default:
                            break;

                        case 0:
                            // A multi-device zero asks for confirmation and stops unless confirm
                            // returns 4.
                            if (dynamicTableModel.getSelection().getRowCount() > 1) {
                                if (4 != BDialog.confirm(view, BDialog.TITLE_WARNING, lex.getText("NetworkBalanceView.MultiZeroMsg"))) {
                                    return;
                                }
                            }

                            btnZero.setEnabled(false);
                            // Zero is disabled at once. The job starts 50 ms later through the
                            // startZeroJob action, and handleComponentEvent re-enables zero when
                            // the job reports it is no longer running.
                            Clock.schedule(view, BRelTime.make(50L), startZeroJob, new BVenomBalanceZeroJob(targets));
                            break;

                        case 1:
                            // Balance uses only the first selected device. It asks for
                            // confirmation when that device is already balanced, or when it is
                            // neither zeroed nor balanced. It then replaces the current view with
                            // the device's flow calibrator.
                            BVenomBalanceMixIn mi = targets[0];

                            if (mi.getBalanceStatus() == BVenomBalanceStatusEnum.balanced) {
                                if (4 != BDialog.confirm(view, BDialog.TITLE_WARNING, lex.getText("NetworkBalanceView.AlreadyBalanced"))) {
                                    return;
                                }
                            }

                            if (mi.getBalanceStatus() != BVenomBalanceStatusEnum.zeroed && mi.getBalanceStatus() != BVenomBalanceStatusEnum.balanced) {
                                if (4 != BDialog.confirm(view, BDialog.TITLE_WARNING, lex.getText("NetworkBalanceView.NotZeroed"))) {
                                    return;
                                }
                            }

                            BVenomBalanceFlowCalibrator cal = BVenomBalanceNetworkView.this.initCalibrator(mi);
                            BOrd o = (BOrd) cal.getOrdInHost();
                            BIHyperlinkShell shell = (BIHyperlinkShell) getWbShell();
                            HyperlinkInfo hyperinfo = new HyperlinkInfo(o, BHyperlinkMode.replace);
                            shell.hyperlink(hyperinfo);
                            break;

                        case 2:
                            BVenomBalanceFlowOvrdDialog flowOvrdDlg = new BVenomBalanceFlowOvrdDialog(targets);
                            flowOvrdDlg.buildUI();
                            break;

                        case 3:
                            int idx = 0;

                            // Stops at the first target that supports reheat or peripheral heat.
                            // For targets [A without either, B with reheat], idx stops at 1, so
                            // the dialog opens with both targets.
                            for (; idx < targets.length
                              && !targets[idx].isReheatSupported()
                              && !targets[idx].isPeriphHeatSupported(); idx++) { }

                            if (idx == targets.length) {
                                BDialog.error(bwidgetevent.getWidget(), lex.getText("NetworkBalanceView.SelectDevices"), lex.getText("NetworkBalanceView.InvalidRPSelected"));
                                break;
                            }

                            BVenomBalanceRPDialog reheatPeriphDlg = new BVenomBalanceRPDialog(targets);
                            reheatPeriphDlg.buildUI();
                            break;

                        case 4:
                            BVenomBalanceNetworkView.this.setToAuto(targets);
                            break;
                    }
                }
            } catch (Exception e) {
                // Any failure in an action shows an error dialog and is then rethrown as a
                // RuntimeException.
                BDialog.error(view, "Error", e.getMessage(), e);
                throw new RuntimeException(e);
            }
        }

        private final void initFields() { base = null; }

        BComponent base;
        /**
         * This view is the owner of the confirm and error dialogs and the component on which
         * startZeroJob is scheduled.
         */
        private BVenomBalanceNetworkView view;

        public DeviceMgrViewSubscriber(BVenomBalanceNetworkView view) {
            initFields();
            this.view = view;
            base = (BComponent) view.getCurrentValue();
        }
    }

    class ExportButtonSubscriber extends WidgetSubscriber {
        public void actionPerformed(BWidgetEvent bwidgetevent) {
            // Export runs through the workbench shell's export command rather than inside this
            // view.
            BWbShell shell = (BWbShell) getShell();
            shell.getExportCommand().invoke();
        }

        ExportButtonSubscriber() { }
    }
}
