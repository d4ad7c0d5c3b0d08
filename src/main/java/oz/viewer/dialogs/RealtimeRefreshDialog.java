/*
 * Non-modal dialog that drives periodic and one-off refreshes of a report view. setReport must be
 * called before the buttons are used: it binds the CanvasView, loads that report's refresh
 * interval into three text caches and shows them. Start parses the interval, stores it in the
 * report settings and runs a RefreshWorker. Stop cancels the worker, and Refresh reloads the data
 * once. When the viewer context has events enabled, each successful action fires a "Refresh" event
 * whose serialized property map carries type, hhmmss and reportname.
 */
package oz.viewer.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import oz.OZ;
import oz.viewer.app.MainFrame;
import oz.viewer.core.ViewerContext;
import oz.ExportException;
import oz.viewer.resource.MessageCatalog;
import oz.viewer.settings.ReportSettings;
import oz.viewer.task.RefreshWorker;
import oz.viewer.ui.common.Messages;
import oz.viewer.format.NumberParser;
import oz.viewer.util.PropertyMap;
import oz.viewer.canvas.CanvasView;

public class RealtimeRefreshDialog extends JDialog implements ActionListener
{
	protected MainFrame context;
	/**
	 * Interval values kept as typed strings. They feed both the field display and the parsing in
	 * startRefresh.
	 */
	private String hoursText;
	private String minutesText;
	private String secondsText;
	private int hours;
	private int minutes;
	private int seconds;
	private boolean active;
	CanvasView reportView;
	/**
	 * Null until the first successful start. stopTask clears it, but stopMonitoring keeps it.
	 */
	private RefreshWorker refreshTask;
	ViewerContext document;
	JTextField hoursField = new JTextField();
	JTextField minutesField = new JTextField();
	JTextField secondsField = new JTextField();
	JButton refreshButton = new JButton();
	JButton startButton = new JButton();
	JButton stopButton = new JButton();
	
	public RealtimeRefreshDialog( MainFrame context )
	{
		super( context.viewerContext.frame );
		this.context = context;
		this.hoursText = "0";
		this.minutesText = "0";
		this.secondsText = "0";
		this.document = context.getViewerContext();
		this.hours = 0;
		this.minutes = 0;
		this.seconds = 0;
		this.active = false;
		this.refreshTask = null;
		
		setModal( false );
		setResizable( false );
		setTitle( MessageCatalog.get( "32880" ) );
		setSize( 270, 120 );
		setLayout( null );
		
		JPanel intervalPanel = new JPanel();
		intervalPanel.setLayout( null );
		TitledBorder border = BorderFactory.createTitledBorder( Messages.groupBorder );
		border.setTitle( Messages.get( "realtime.dlg.period.label" ) );
		intervalPanel.setBorder( border );
		intervalPanel.setBounds( 10, 5, 245, 55 );
		int intervalY = 20;
		hoursField.setText( this.hoursText );
		hoursField.setBounds( 10, intervalY, 40, 20 );
		// 4 is SwingConstants.RIGHT, so the numbers are right-aligned.
		hoursField.setHorizontalAlignment( 4 );
		intervalPanel.add( hoursField );
		JLabel intervalLabel = new JLabel();
		intervalLabel.setText( Messages.get( "realtime.dlg.hour.label" ) );
		intervalLabel.setLabelFor( hoursField );
		intervalLabel.setBounds( 50, intervalY, 20, 20 );
		intervalPanel.add( intervalLabel );
		minutesField.setText( minutesText );
		minutesField.setBounds( 90, intervalY, 40, 20 );
		minutesField.setHorizontalAlignment( 4 );
		intervalPanel.add( minutesField );
		intervalLabel = new JLabel();
		intervalLabel.setText( Messages.get( "realtime.dlg.min.label" ) );
		intervalLabel.setLabelFor( minutesField );
		intervalLabel.setBounds( 130, intervalY, 20, 20 );
		intervalPanel.add( intervalLabel );
		secondsField.setText( secondsText );
		secondsField.setBounds( 170, intervalY, 40, 20 );
		secondsField.setHorizontalAlignment( 4 );
		intervalPanel.add( secondsField );
		intervalLabel = new JLabel();
		intervalLabel.setText( Messages.get( "realtime.dlg.sec.label" ) );
		intervalLabel.setLabelFor( secondsField );
		intervalLabel.setBounds( 210, intervalY, 240, 20 );
		intervalPanel.add( intervalLabel );
		add( intervalPanel );

		refreshButton.setText( Messages.get( "realtime.dlg.refresh.label" ) );
		refreshButton.addActionListener( this );
		refreshButton.setBounds( 12, 65, 95, 20 );
		add( refreshButton );
		startButton.setText( Messages.get( "realtime.dlg.start.label" ) );
		startButton.addActionListener( this );
		startButton.setBounds( 128, 65, 60, 20 );
		add( startButton );
		stopButton.setText( Messages.get( "realtime.dlg.stop.label" ) );
		stopButton.addActionListener( this );
		stopButton.setBounds( 193, 65, 60, 20 );
		// Starts disabled because no worker is running yet. setButtonsEnabled keeps this button
		// opposite to start and refresh.
		stopButton.setEnabled( false );
		add( stopButton );
		Messages.positionDialog( document, this, 150, 50 );
		getRootPane().setDefaultButton( startButton );
		Messages.initDialog( this );
	}
	
	public void refreshState()
	{
		syncFields( false );
		// This only ever disables the refresh button. A refreshable report leaves the button's
		// current state as it is.
		boolean enabled = reportView.getReport().isRefreshable();
		if ( !enabled )
		{
			refreshButton.setEnabled( false );
			reportView.setRefreshButton( refreshButton );
		}
	}
	
	public void syncFields( boolean save )
	{
		if ( save )
		{
			hoursText = hoursField.getText();
			minutesText = minutesField.getText();
			secondsText = secondsField.getText();
		}
		else
		{
			hoursField.setText( hoursText );
			minutesField.setText( minutesText );
			secondsField.setText( secondsText );
		}
	}
	
	public void startRefresh()
	{
		// Pulls the field text into the caches before parsing.
		syncFields( true );
		try
		{
			hours = NumberParser.parse( hoursText );
			minutes = NumberParser.parse( minutesText );
			seconds = NumberParser.parse( secondsText );
			// With 0, 0 and 30 the sum is 30 and the start proceeds. With 0, 0 and 0 it returns
			// without touching the settings or the buttons, which startMonitoring detects through
			// the stop button.
			if ( hours + minutes + seconds <= 0 )
			{
				return;
			}
		}
		catch ( ExportException cp )
		{
			// A parse failure also returns early with the buttons unchanged.
			return;
		}
		ReportSettings settings = reportView.getReportModel().getSettings();
		// The interval is written even when a running worker is kept below.
		settings.setRefreshInterval( hours, minutes, seconds );
		// A new worker is built only when none exists or the previous one has finished. A worker
		// that is still running is left in place.
		if ( refreshTask == null )
		{
			int partial = 0;
			int reportIdx = reportView.getReportIndex();
			refreshTask = new RefreshWorker( reportView, settings, reportIdx, document );
			refreshTask.start();
		}
		else if ( refreshTask != null && refreshTask.isFinished() )
		{
			int partial = 0;
			int reportIdx = reportView.getReportIndex();
			refreshTask = new RefreshWorker( reportView, settings, reportIdx, document );
			refreshTask.start();
		}
		// Running state: start and refresh are disabled and stop is enabled.
		setButtonsEnabled( false );
	}
	
	void setButtonsEnabled( boolean enabled )
	{
		startButton.setEnabled( enabled );
		stopButton.setEnabled( !enabled );
		refreshButton.setEnabled( enabled );
	}
	
	public void closeDialog()
	{
		stopTask();
		// Detaches this dialog from the view after the worker is cancelled.
		reportView.setRefreshDialog( null );
	}
	
	void stopTask()
	{
		if ( refreshTask != null )
		{
			refreshTask.cancel();
			// Cleared so the next start always builds a new worker.
			refreshTask = null;
		}
		setButtonsEnabled( true );
	}
	
	public void setReport( CanvasView report )
	{
		reportView = report;
		ReportSettings settings = report.getReportModel().getSettings();
		hoursText = String.valueOf( settings.getRefreshHours() );
		minutesText = String.valueOf( settings.getRefreshMinutes() );
		secondsText = String.valueOf( settings.getRefreshSeconds() );
		refreshState();
	}
	
	public void refreshOnce()
	{
		refreshButton.setEnabled( false );
		reportView.setRefreshButton( refreshButton );
		try
		{
			// If this throws, the error is reported and the method returns before the view is
			// updated or any event fires.
			reportView.refreshData( true );
		}
		catch ( Exception e )
		{
			OZ.SEND_ERROR( e.getMessage() );
			return;
		}
		reportView.updateView();
		if ( document != null && document.isEventEnabled() )
		{
			PropertyMap map = new PropertyMap();
			map.setValue( "type", "refresh" );
			// hhmmss is empty for a single refresh. Only the start event carries the interval.
			map.setValue( "hhmmss", "" );
			map.setValue( "reportname", document.getCurrentView().getReportModel().getSettings().getReportName() );
			document.fireEvent( "Refresh", map.serialize() );
		}
		new RefreshNotifier( this ).execute();
	}
	
	void startMonitoring()
	{
		// Set before startRefresh and cleared again if the start did not take effect.
		document.refreshRunning = true;
		startRefresh();
		// startRefresh leaves the stop button disabled when it returned early, on a zero interval
		// or a parse error. The button's state therefore shows whether the start went through.
		if ( !stopButton.isEnabled() )
		{
			document.refreshRunning = false;
			return;
		}
		if ( document != null && document.isEventEnabled() )
		{
			PropertyMap map = new PropertyMap();
			map.setValue( "type", "start" );
			// Uses the raw typed text, not the parsed numbers: fields holding "0", "5" and "0"
			// give "0:5:0".
			map.setValue( "hhmmss", hoursText + ":" + minutesText + ":" + secondsText );
			map.setValue( "reportname", document.getCurrentView().getReportModel().getSettings().getReportName() );
			document.fireEvent( "Refresh", map.serialize() );
		}
	}
	
	public void stopMonitoring()
	{
		// the finished worker is kept so that a later start can detect it
		if ( refreshTask != null )
		{
			refreshTask.cancel();
		}
		// Restores the idle button state right away, without waiting for the worker to end.
		setButtonsEnabled( true );
		document.refreshRunning = false;
		if ( document != null && document.isEventEnabled() )
		{
			PropertyMap map = new PropertyMap();
			map.setValue( "type", "stop" );
			map.setValue( "hhmmss", "" );
			map.setValue( "reportname", document.getCurrentView().getReportModel().getSettings().getReportName() );
			document.fireEvent( "Refresh", map.serialize() );
		}
	}

	public void actionPerformed( ActionEvent evt )
	{
		// Dispatch by source identity, with each button mapped to one handler.
		if ( evt.getSource() == stopButton )
		{
			stopMonitoring();
		}
		else if ( evt.getSource() == startButton )
		{
			startMonitoring();
		}
		else if ( evt.getSource() == refreshButton )
		{
			refreshOnce();
		}
	}
}
