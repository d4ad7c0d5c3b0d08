/*
 * Edits the "DM_ENCODING" attribute of the selected chart shapes through a two-entry combo box.
 * refreshControls fills the combo with two catalog strings and selects the one matching the
 * selected shape's attribute ("0" or "1") when every selected shape shares it. On commit,
 * applyChanges maps the chosen string back to "0" or "1", writes it to each selected shape and,
 * when viewer events are on, fires a "ChangeComp" event with old and new encodings. attachPreview
 * always hides the preview.
 */
package oz.client.chart.format;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import shared.ui.swing.combo.EncodingComboBox;
import oz.OZ;
import oz.client.editor.ShapeCollection;
import oz.client.shape.ChartLabelShape;
import oz.client.shape.ChartShape;
import oz.viewer.core.ViewerContext;
import oz.viewer.util.PropertyMap;
import oz.viewer.resource.MessageCatalog;
import oz.viewer.ui.common.Messages;

/**
 * 바코드 선택 포맷 패널
 */
public class QrEncodingPanel extends FormatPanelBase
{

	JComboBox encodingCombo;
	/**
	 * Holds the displayed catalog string, not the attribute code; transferData keeps it in step
	 * with the combo.
	 */
	String encodingValue = "";

	public QrEncodingPanel()
	{
		setLayout(null);

		JLabel encodingLabel = new JLabel();
		encodingLabel.setText(Messages.getMessage("chart.format.change.qr.encoding.label"));
		encodingLabel.setBounds(15,15,200,20);
		add(encodingLabel);
		
		encodingCombo = new EncodingComboBox();
		encodingLabel.setLabelFor(encodingCombo);
		encodingCombo.setBounds(215,15,200,20);
		add(encodingCombo);
	}

	@Override
	public String getTitle()
	{
		return Messages.getMessage("chart.format.change.barcodeqr");
	}

	@Override
	public boolean initialize()
	{
		if(initialized) return true;
		initialized = true;

		refreshControls();
		return true;
	}

	void refreshControls()
	{
		ChartFormatHost host = null;
		host = getHost();
		if(host == null) return;
		ChartShape selshape = host.getSelectedShape();
		if(selshape == null) return;

		// The list is rebuilt on each refresh, so it always holds exactly the two catalog entries
		// in this order.
		encodingCombo.removeAllItems();
		encodingCombo.addItem(MessageCatalog.getString("62010"));
		encodingCombo.addItem(MessageCatalog.getString("62011"));

		boolean same = true;

		/* multi-select에 대해 매 루프마다 공용설정 유무 체크! */
		ShapeCollection shapes = host.getShapes();
		for(int i = 0, sz = shapes.size(); i < sz; i++)
		{
			ChartLabelShape shape = (ChartLabelShape)shapes.get(i);
			if(!shape.isSelected()) continue;
			
			// Attribute values are compared as strings, so any selected shape whose value differs
			// from selshape's marks the selection as mixed.
			if (!selshape.getAttribute("DM_ENCODING").toString().equals(shape.getAttribute("DM_ENCODING").toString())){
				same = false;
			}
		}

		// Attribute "0" selects the first catalog entry and "1" the second; any other value keeps
		// the previous encodingValue.
		if(same) {
			String selEncodingStr = selshape.getAttribute("DM_ENCODING").toString();
			
			if (selEncodingStr.compareTo("0") == 0) encodingValue = MessageCatalog.getString("62010");
			else if (selEncodingStr.compareTo("1") == 0) encodingValue = MessageCatalog.getString("62011");
			
			Messages.setComboValue(encodingCombo, 0, encodingValue);
		}

		transferData(false);
	}

	void applyChanges()
	{
		ChartFormatHost host = getHost();
		if(host == null) return;
		transferData(true);

		PropertyMap<String, Object> pm = new PropertyMap<String, Object>();
		PropertyMap<String, Object> pmNew = new PropertyMap<String, Object>();
		PropertyMap<String, Object> pmOld = new PropertyMap<String, Object>();

		ViewerContext vc = host.viewer;
		boolean post = false;
		if(vc != null && vc.isEventEnabled())
		{
			post = true;
		}
		if(post)
		{
			pm.put("reportname", vc.reportName);
		}

		ShapeCollection shapes = host.getShapes();
		for(int i = 0, sz = shapes.size(); i < sz; i++)
		{
			ChartLabelShape shape = (ChartLabelShape)shapes.get(i);
			if(!shape.isSelected()) continue;

			shape.refresh();

			if(post)
			{
				pm.put("compname", shape.getName());
			}

			String attrName = "DM_ENCODING";
			String encodingValue = "0"; // UTF-8
			// Only the second catalog entry produces "1"; anything else, including an empty
			// selection, writes "0".
			if (this.encodingValue.compareTo(MessageCatalog.getString("62011")) == 0) encodingValue = "1";
								
			if(post)
			{
				// The event reports the encoding through getDataMatrixEncoding, with 0 shown as
				// "UTF-8" and any other value as "ANSI".
				pmOld.put("datamatrixencoding", shape.getDataMatrixEncoding() == 0 ? "UTF-8" : "ANSI");
			}
			if(!OZ.isEmpty(encodingValue))
			{
				shape.setAttribute(attrName, encodingValue);
			}
			if(post)
			{
				pmNew.put("datamatrixencoding", shape.getDataMatrixEncoding() == 0 ? "UTF-8" : "ANSI");
			}
		}

		if(post)
		{
			pm.put("newvalue", pmNew);
			pm.put("oldvalue", pmOld);

			vc.fireEvent("ChangeComp", pm.serialize());
		}
	}

	@Override
	public void commit()
	{
		if(!initialized) return;
		applyChanges();
	}

	@Override
	public boolean attachPreview()
	{
		ChartFormatHost host = null;
		host = getHost();
		if(host == null) return true;
		if(host.getPreview() == null) return true;
		// This panel has nothing to preview, so the shared preview is hidden while it is shown.
		host.getPreview().setVisible(false);
		return true;
	}

	protected void transferData(boolean fromControls)
	{
		if(fromControls)
		{
			// String.valueOf turns a null selection into the text "null", which applyChanges
			// treats like any string other than the second entry and maps to "0".
			encodingValue = String.valueOf(encodingCombo.getSelectedItem());
		}
		else
		{
			encodingCombo.setSelectedItem(encodingValue);
		}
	}
}
