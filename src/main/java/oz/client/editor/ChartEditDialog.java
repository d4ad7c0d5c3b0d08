/*
 * Lets the user pick a chart type (a category row in the left list plus a series row in the right
 * list) and a show-data flag, then writes them to the selected chart shapes. loadData fills three
 * row-aligned lists from the DataProvider and then calls showSelection, which preselects the rows
 * and the checkbox from the first shape when all shapes agree. List-selection events refill the
 * series list and the text area. The OK button ends in applyChanges, which may also fire a
 * "ChangeComp" event with old and new values. setProvider and setSelection must be called before
 * loadData runs.
 */
package oz.client.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oz.BaseDialog;
import oz.IntList;
import oz.OZ;
import oz.ObjectList;
import oz.client.shape.ChartShape;
import oz.client.shape.chart.ChartFormat;
import oz.viewer.core.ViewerContext;
import oz.viewer.util.PropertyMap;
import oz.viewer.resource.DataProvider;
import oz.viewer.resource.MessageCatalog;
import oz.viewer.resource.SeriesData;
import oz.viewer.ui.common.Messages;

public class ChartEditDialog extends BaseDialog implements ActionListener, ListSelectionListener
{
	private JList seriesList;
	private JList chartList;
	private JTextArea valueArea;
	private JCheckBox showDataBox;

	private JButton okButton;
	private JButton cancelButton;

	/**
	 * Cleared by showSelection when the shapes differ in chart type or in the show-data flag;
	 * while both are false, applyChanges writes nothing. Picking a chart row sets sameType back to
	 * true, but nothing here resets sameData.
	 */
	private boolean sameType = true;
	private boolean sameData = true;

	/**
	 * Staging copies of the text area and checkbox, moved to and from the widgets by syncFields.
	 */
	private String savedValue;
	private boolean savedFlag;

	private ViewerContext host;

	private DataProvider provider;

	/**
	 * Row-aligned with chartKeys and chartList: entry k holds, for chart row k, the series items
	 * shown in seriesList (seriesValues) and the matching texts shown in valueArea (seriesLabels).
	 */
	private ObjectList seriesValues = new ObjectList(ObjectList.class);
	private ObjectList seriesLabels = new ObjectList(ObjectList.class);

	/**
	 * Category key parsed from each provider key, one per chartList row.
	 */
	private IntList chartKeys = new IntList();

	private ShapeCollection selection;

	public ChartEditDialog(ViewerContext host)
	{
		super(host.frame);
		this.host = host;

		setModal( true );
		setResizable(false);
		setLayout(null);
		setTitle(Messages.getString("chart.edit.title"));
		setSize(470, 300);

		Messages.placeDialog(this.host, this);

		chartList = new JList();
		chartList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		chartList.addListSelectionListener(this);

		seriesList = new JList();
		seriesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		seriesList.addListSelectionListener(this);

		JScrollPane pane = new JScrollPane(chartList);
		pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		pane.setBounds(10, 10, 145, 210);
		add(pane);

		pane = new JScrollPane(seriesList);
		pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		pane.setBounds(160, 10, 295, 140);
		add(pane);

		valueArea = new JTextArea();
		valueArea.setWrapStyleWord(true);
		valueArea.setLineWrap(true);
		valueArea.setEditable(false);
		valueArea.setBorder(BorderFactory.createLoweredBevelBorder());
		valueArea.setBounds(160, 155, 295, 62);
		add(valueArea);

		showDataBox = new JCheckBox();
		showDataBox.setText(MessageCatalog.getString("1166_3"));
		showDataBox.setBounds(10, 235, 120, 20);
		add(showDataBox);

		okButton = new JButton();
		okButton.setText(MessageCatalog.getString("60014"));
		okButton.setBounds(250, 235, 100, 25);
		okButton.addActionListener(this);
		add(okButton);

		cancelButton = new JButton();
		cancelButton.setText(MessageCatalog.getString("60015"));
		cancelButton.setBounds(355, 235, 100, 25);
		cancelButton.addActionListener(this);
		add(cancelButton);

		getRootPane().setDefaultButton(okButton);
	}

	public void setProvider(DataProvider provider)
	{
		this.provider = provider;
	}

	public void showSelection(ShapeCollection selection)
	{
		// Only the first shape decides which rows to preselect; the others can only clear sameType
		// or sameData by differing from it. Every entry is cast to ChartShape.
		ChartShape shape = (ChartShape) selection.get(0).getShape();
		int f = shape.getChartType();
		ChartFormat fmt = new ChartFormat();
		int category = fmt.getCategory(f);
		int chartIndex = -1;
		// This turns the category key into a chartList row. If no key matches, chartIndex stays
		// -1.
		for(int k = 0; k < chartKeys.size(); k++)
		{
			if(category == chartKeys.get(k))
			{
				chartIndex = k;
				break;
			}
		}
		// The sub type of the chart type picks the series row.
		int dataIndex = fmt.getSubType(f);
		boolean hasData = shape.isShowData();
		for(int k = 1; k < selection.size(); k++)
		{
			ChartShape c = (ChartShape) selection.get(k).getShape();
			if(sameType && f != c.getChartType())
			{
				sameType = false;
			}
			if(sameData && hasData != c.isShowData())
			{
				sameData = false;
			}
		}
		if(sameType)
		{
			if(chartIndex >= chartKeys.size())
			{
				return;
			}
			// When this changes the selected row, valueChanged fires at once, so onChartSelected
			// fills the series list and selects its row 0 first; the lines below then replace that
			// with the row for dataIndex.
			chartList.setSelectedIndex(chartIndex);
			if(chartIndex < 0 || dataIndex < 0)
			{
				return;
			}
			ObjectList series = (ObjectList) seriesValues.get(chartIndex);
			seriesList.removeAll();
			Vector v = new Vector();
			for(int k = 0; k < series.size(); k++)
			{
				v.add(series.get(k));
			}
			seriesList.setListData(v);
			if(dataIndex >= series.size())
			{
				return;
			}
			seriesList.setSelectedIndex(dataIndex);

			// syncFields(true) first copies the widgets into memory, so the checkbox keeps its
			// current state when syncFields(false) writes both back; only the text changes, to the
			// label of the chosen series.
			syncFields(true);
			ObjectList labels = (ObjectList) seriesLabels.get(chartIndex);
			savedValue = (String) labels.get(dataIndex);
			syncFields(false);
		}
		// Example: three shapes where only the second hides its data leave sameData false, so the
		// checkbox keeps whatever state it had.
		if(sameData)
		{
			syncFields(true);
			savedFlag = hasData;
			syncFields(false);
		}
	}

	private void syncFields(boolean toMemory)
	{
		if(toMemory)
		{
			savedValue = valueArea.getText();
			savedFlag = showDataBox.isSelected();
		}
		else
		{
			valueArea.setText(savedValue);
			showDataBox.setSelected(savedFlag);
		}
	}

	public void applyChanges(ShapeCollection selection)
	{
		if(!sameType && !sameData)
		{
			return;
		}
		int chartIndex = chartList.getSelectedIndex();
		int dataIndex = seriesList.getSelectedIndex();
		// Without both a chart row and a series row, the chart type is not written; the show-data
		// flag still is.
		boolean applyType = sameType && chartIndex >= 0 && dataIndex >= 0;
		// Only the show-data flag may still be written here.
		if(!applyType && !sameData)
		{
			return;
		}
		// Example: with chartKeys [10, 20], chart row 1 and series row 2 give getChartType(20, 2).
		// The 0 is a placeholder that is never written, since f is only used when applyType holds.
		int f = applyType ? new ChartFormat().getChartType(chartKeys.get(chartIndex), dataIndex) : 0;
		PropertyMap params = new PropertyMap();
		PropertyMap newvalue = new PropertyMap();
		PropertyMap oldvalue = new PropertyMap();
		// The event maps are filled only when host is set and events are enabled; the shapes are
		// changed either way.
		if(host != null && host.isEventEnabled())
		{
			params.put("reportname", host.reportName);
		}
		for(int k = 0; k < selection.size(); k++)
		{
			ChartShape c = (ChartShape) selection.get(k).getShape();
			// Entries in the collection whose shape is not itself selected are skipped.
			if(!c.isSelected())
			{
				continue;
			}
			if(host != null && host.isEventEnabled())
			{
				params.put("compname", c.getName());
			}
			if(applyType)
			{
				if(host != null && host.isEventEnabled())
				{
					oldvalue.put("charttype", c.getChartTypeName(c.getChartType()));
				}
				c.setChartType(f);
				if(host != null && host.isEventEnabled())
				{
					newvalue.put("charttype", c.getChartTypeName(c.getChartType()));
				}
			}
			if(sameData)
			{
				if(host != null && host.isEventEnabled())
				{
					oldvalue.put("showdata", OZ.toBoolean(c.getComponent().getAttributes().getShowData()));
				}
				// savedFlag, not the checkbox, is written; cancel copies the checkbox into it just
				// before calling this method.
				c.setShowData(savedFlag);
				if(host != null && host.isEventEnabled())
				{
					newvalue.putFlag("showdata", Boolean.valueOf(savedFlag), true);
				}
			}
		}
		if(host != null && host.isEventEnabled())
		{
			params.put("newvalue", newvalue);
			params.put("oldvalue", oldvalue);
			// One event per call, after all shapes are changed, carrying the serialized maps.
			host.fireEvent("ChangeComp", params.serialize());
		}
	}

	public void setSelection(ShapeCollection selection)
	{
		this.selection = selection;
	}

	@Override
	protected boolean loadData()
	{
		ObjectList keys = provider.getKeys();
		ObjectList names = provider.getNames();
		// Keys and names are walked in step, driven by the names iterator, so name k pairs with
		// key k; the key also fetches that row's SeriesData.
		Iterator ik = keys.iterator();
		Iterator in = names.iterator();
		Vector labels = new Vector();
		while(in.hasNext())
		{
			String key = (String) ik.next();
			String name = (String) in.next();
			chartKeys.add(OZ.parseInt(key));
			labels.add(name);
			SeriesData data = provider.getSeriesData(key);
			ObjectList values = data.getValues();
			seriesValues.add(values);
			ObjectList sl = data.getLabels();
			seriesLabels.add(sl);
		}
		chartList.setListData(labels);
		// Runs only after the lists are filled, since showSelection maps the chart type onto
		// chartKeys rows.
		showSelection(selection);
		return true;
	}

	/**
	 * Handler for the OK button: result 0, checkbox copied into savedFlag, changes applied, dialog
	 * hidden. The Cancel button instead sets result 1 and hides without applying.
	 */
	void cancel()
	{
		result = 0;
		savedFlag = showDataBox.isSelected();
		applyChanges(selection);
		setVisible(false);
	}

	void onChartSelected()
	{
		// Choosing a chart row by hand makes the type apply to all shapes, even ones that
		// differed.
		sameType = true;
		int index = chartList.getSelectedIndex();
		if(index < 0)
		{
			return;
		}
		ObjectList series = (ObjectList) seriesValues.get(index);
		seriesList.removeAll();
		Vector v = new Vector();
		for(int k = 0; k < series.size(); k++)
		{
			v.add(series.get(k));
		}
		seriesList.setListData(v);
		// Selecting series row 0 also fires onSeriesSelected, which loads the text for that row.
		seriesList.setSelectedIndex(0);
		syncFields(true);
		ObjectList labels = (ObjectList) seriesLabels.get(index);
		savedValue = (String) labels.get(0);
		syncFields(false);
	}

	void onSeriesSelected()
	{
		int chartIndex = chartList.getSelectedIndex();
		int dataIndex = seriesList.getSelectedIndex();
		// Both lists need a selected row; clearing either selection leaves the text area
		// unchanged.
		if(chartIndex < 0 || dataIndex < 0)
		{
			return;
		}
		else
		{
			syncFields(true);
			ObjectList labels = (ObjectList) seriesLabels.get(chartIndex);
			savedValue = (String) labels.get(dataIndex);
			syncFields(false);
		}
	}

	public void actionPerformed(ActionEvent evt)
	{
		if(evt.getSource() == okButton)
		{
			cancel();
		}
		else if(evt.getSource() == cancelButton)
		{
			result = 1;
			setVisible(false);
		}
	}

	public void valueChanged(ListSelectionEvent evt)
	{
		if(evt.getSource() == chartList)
		{
			onChartSelected();
		}
		else if(evt.getSource() == seriesList)
		{
			onSeriesSelected();
		}
	}
}
